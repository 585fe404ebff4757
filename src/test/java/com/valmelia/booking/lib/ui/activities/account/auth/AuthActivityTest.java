/*
 * Logs in through the auth screen's form pages against the backend prepared by backend(). Page 0
 * takes an email and a password, and page 1 also takes an account number. A successful submit is
 * judged by the pickup map being started and by the login manager's state afterwards. A failed one
 * is judged by the server's message appearing in the form's error text, with no activity started.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AuthActivityTest extends AppTest {

    @Test
    public void aPrivateUserLogsInAndLandsOnThePickupMap() throws Exception {
        backend();
        // With the plain intent the test fills page 0, the form that has no account number input.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, AuthActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
        View page = page(activity, 0);
        ((EditText) page.findViewById(R.id.emailInput)).setText("alice@example.com");
        ((EditText) page.findViewById(R.id.passwordInput)).setText("Passw0rd!");
        page.findViewById(R.id.submitButton).performClick();

        awaitNext(activity, PickupScreenActivity.class);
        assertEquals(true, Injector.getInstance().inject(LoginManager.class).isLoggedInAs(Profile.PRIVATE));
    }

    @Test
    public void aBusinessUserLogsInWithTheAccountNumber() throws Exception {
        backend();
        // createIntent(context, true, true) is followed by filling page 1, the form that carries
        // the account number input.
        Intent intent = AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, true);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        View page = page(activity, 1);
        ((EditText) page.findViewById(R.id.accountNumberInput)).setText("B1001");
        ((EditText) page.findViewById(R.id.emailInput)).setText("bob@acme.example");
        ((EditText) page.findViewById(R.id.passwordInput)).setText("Passw0rd!");
        page.findViewById(R.id.submitButton).performClick();

        awaitNext(activity, PickupScreenActivity.class);
        // The account number typed into the form is what the current user's authentication info
        // must hold after the login.
        assertEquals("B1001", Injector.getInstance().inject(LoginManager.class).getCurrentUser().getAuthenticationInfo().getAccountNumber());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorUnderTheForm() throws Exception {
        backend();
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, AuthActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
        View page = page(activity, 0);
        ((EditText) page.findViewById(R.id.emailInput)).setText("alice@example.com");
        ((EditText) page.findViewById(R.id.passwordInput)).setText("wrong-one");
        page.findViewById(R.id.submitButton).performClick();

        TextView error = page.findViewById(R.id.errorText);
        // The server's answer arrives after the click returns, so the error text is awaited before
        // it is compared. The expected string is the server's own wording, shown unchanged.
        waitFor(() -> error.getText().length() > 0);
        assertEquals("Wrong login or password", error.getText().toString());
        // Null means the failed submit started no activity at all, so the pickup map was not
        // reached either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
