/*
 * Checks how ErrorMessageResolver turns a BookingException into user text. A custom message wins,
 * and otherwise the first code picks the string. AuthenticationException always gets one fixed
 * string. The helpers load the expected strings from the Robolectric application and append codes
 * to the exception's own code list.
 */
package com.valmelia.booking.lib.exception;

import static org.junit.Assert.assertEquals;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ErrorMessageResolverTest extends AppTest {

    private final ErrorMessageResolver resolver = new ErrorMessageResolver();

    /**
     * Expected text comes from the app's resources rather than literals, so a change to a string
     * does not break the assertion.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Codes are appended to the list that getCodes returns, in argument order, so the first
     * argument becomes the first code.
     */
    private static BookingException withCodes(BookingException e, int... codes) {
        for (int code : codes) {
            e.getCodes().add(code);
        }
        return e;
    }

    @Test
    public void theFirstCodeGivesTheMessage() {
        // With codes 1005 then 1006, only 1005 decides the text and the second code plays no part.
        assertEquals(text(R.string.M1), resolver.getErrorMessage(withCodes(new ValidationException(), 1005, 1006)));
        assertEquals(text(R.string.o1), resolver.getErrorMessage(withCodes(new CommunicationException(), 503)));
    }

    @Test
    public void aCustomMessageWinsOverTheCodes() {
        // The message given to the constructor is returned unchanged even though a code is also
        // present.
        assertEquals("Card declined", resolver.getErrorMessage(withCodes(new BookingException("Card declined"), 1005)));
    }

    @Test
    public void anAuthenticationErrorHasOneMessageWhateverItsCodes() {
        assertEquals(text(R.string.b2), resolver.getErrorMessage(withCodes(new AuthenticationException(), 1005)));
        // An AuthenticationException with no codes at all gets the same string.
        assertEquals(text(R.string.b2), resolver.getErrorMessage(new AuthenticationException()));
    }
}
