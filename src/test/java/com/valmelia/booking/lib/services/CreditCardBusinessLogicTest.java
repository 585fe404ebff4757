/*
 * Checks CreditCardBusinessLogic. validateCreditCard gathers every failing rule into one
 * ValidationException. The standalone checks test the number's length, the security code's length
 * against the card type, and the expiry. Expiry dates are built relative to the current month, so
 * the tests do not go stale over time.
 */
package com.valmelia.booking.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.CreditCardType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class CreditCardBusinessLogicTest extends AppTest {

    /**
     * Shifts the current time by whole months: a negative count gives a past date and zero gives
     * now.
     */
    private static Date monthsFromNow(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    private static CreditCard card(String number, CreditCardType type, Date expiry, String cvv) {
        CreditCard card = new CreditCard();
        card.setNumber(number);
        card.setType(type);
        card.setHolderName("Jane Smith");
        card.setExpirationDate(expiry);
        card.setSecureCode(cvv);
        return card;
    }

    @Test
    public void aGoodCardPasses() throws Exception {
        // The test passes when no exception is thrown; both boolean flags are passed as true.
        CreditCardBusinessLogic.validateCreditCard(
                card("4111111111111111", CreditCardType.VISA_DELTA, monthsFromNow(12), "123"), true, true);
    }

    @Test
    public void badNumberExpiryAndCvvAreCollectedIntoOneError() {
        try {
            // The number differs from the good card only in its last digit, the expiry is a month
            // back and the security code has two digits. All failures come back in one list, 1008,
            // 1010, 1011, 1045, rather than the check stopping at the first.
            CreditCardBusinessLogic.validateCreditCard(
                    card("4111111111111112", CreditCardType.VISA_DELTA, monthsFromNow(-1), "12"), true, true);
            fail("the card passed");
        } catch (ValidationException e) {
            assertEquals(Arrays.asList(1008, 1010, 1011, 1045), e.getCodes());
        }
    }

    @Test
    public void numberLengthAndCvvLengthFollowTheCardType() {
        // A 15-digit number passes, and the same number one digit shorter fails.
        assertTrue(CreditCardBusinessLogic.ccNumberIsValid("378282246310005"));
        assertFalse(CreditCardBusinessLogic.ccNumberIsValid("37828224631000"));
        // A four-digit code fits AMEX but is rejected for VISA_DELTA.
        assertTrue(CreditCardBusinessLogic.cvvMatchesType("1234", CreditCardType.AMEX));
        assertFalse(CreditCardBusinessLogic.cvvMatchesType("1234", CreditCardType.VISA_DELTA));
        // A date in the current month counts as valid, and one in the previous month does not.
        assertTrue(CreditCardBusinessLogic.ccExpiryDateIsValid(monthsFromNow(0)));
        assertFalse(CreditCardBusinessLogic.ccExpiryDateIsValid(monthsFromNow(-1)));
    }
}
