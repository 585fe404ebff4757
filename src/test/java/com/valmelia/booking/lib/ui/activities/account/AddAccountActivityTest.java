/*
 * Checks that a user already signed in with the private profile can add the business account on
 * top of it. The add screen is built with the flag true, and its login button leads to the auth
 * screen. The test fills and submits that screen's business page, index 1, which carries the
 * account number field. Once the pickup map starts, the login manager must report both profiles
 * and the typed account number for the current user.
 */
package com.valmelia.booking.lib.ui.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddAccountActivityTest extends AppTest {

    @Test
    public void aSignedInPrivateUserAddsTheBusinessAccount() throws Exception {
        signIn();
        Activity add = Robolectric.buildActivity(AddAccountActivity.class,
                AddAccountActivity.intent(RuntimeEnvironment.getApplication(), true)).setup().get();
        add.findViewById(R.id.loginButton).performClick();
        // The auth screen is built from the intent the add screen actually started, so any extras
        // the add screen put on it reach the login.
        Intent loginIntent = awaitNext(add, AuthActivity.class);
        AuthActivity login = Robolectric.buildActivity(AuthActivity.class, loginIntent).setup().get();
        View page = page(login, 1);
        ((EditText) page.findViewById(R.id.accountNumberInput)).setText("B1001");
        ((EditText) page.findViewById(R.id.emailInput)).setText("bob@acme.example");
        ((EditText) page.findViewById(R.id.passwordInput)).setText("Passw0rd!");
        page.findViewById(R.id.submitButton).performClick();

        awaitNext(login, PickupScreenActivity.class);
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        // Both profile checks together show that the business login was added next to the private
        // sign-in from signIn(), not in its place.
        assertTrue(loginManager.isLoggedInAs(Profile.PRIVATE));
        assertTrue(loginManager.isLoggedInAs(Profile.BUSINESS));
        assertEquals("B1001", loginManager.getCurrentUser().getAuthenticationInfo().getAccountNumber());
    }
}
