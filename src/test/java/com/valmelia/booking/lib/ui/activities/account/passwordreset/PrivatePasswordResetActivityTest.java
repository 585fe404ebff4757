/*
 * Resets a private user's password by SMS. The email typed on the auth private page must carry
 * over to the reset screen, whose Next sends the request. The code the backend texts to the user's
 * phone is read out of the message and entered on the reset screen's second page. Finishing must
 * open the pickup map with a private login, and the finally block restores the backend's old
 * password.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PrivatePasswordResetActivityTest extends AppTest {

    @Test
    public void aPrivateUserGetsANewPasswordBySmsAndIsLoggedInWithIt() throws Exception {
        backend.StandInBackend server = backend();
        try {
            AuthActivity login = Robolectric.buildActivity(AuthActivity.class, AuthActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
            View page = page(login, 0);
            ((EditText) page.findViewById(R.id.emailInput)).setText("alice@example.com");
            page.findViewById(R.id.resetPasswordLink).performClick();
            Activity reset = open(login, PrivatePasswordResetActivity.class);
            // The email comes across from the auth form and is not typed again on the reset
            // screen.
            assertEquals("alice@example.com", ((EditText) reset.findViewById(R.id.emailField)).getText().toString());
            reset.findViewById(R.id.nextButton).performClick();

            // The backend sends the SMS before it answers; the code page shows once the app has the answer.
            waitFor(() -> server.lastMessageTo("+447700900123") != null && server.lastMessageTo("+447700900123").contains("password is")
                    && ((SwitchViewPager) reset.findViewById(R.id.viewPager)).getCurrentItem() == 1);
            // The capture group holds only the digits after the fixed phrase, so group(1) is the
            // code without the surrounding text.
            Matcher code = Pattern.compile("password is (\\d+)").matcher(server.lastMessageTo("+447700900123"));
            code.find();
            ((EditText) reset.findViewById(R.id.passwordField)).setText(code.group(1));
            reset.findViewById(R.id.nextButton).performClick();

            awaitNext(reset, PickupScreenActivity.class);
            assertEquals(true, Injector.getInstance().inject(LoginManager.class).isLoggedInAs(Profile.PRIVATE));
        } finally {
            // This runs even if a step above fails, so the next login with the usual password
            // still works.
            server.setPassword("alice@example.com", "Passw0rd!");
        }
    }
}
