/*
 * Checks that WelcomeActivity, started without calling signIn, shows the sign-in button and that
 * tapping it starts AuthActivity, as read from the shadow's record of started activities.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void signedOutUserIsOfferedTheLogin() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View signIn = activity.findViewById(R.id.sign_in_button);

        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        // Gives null when nothing was started, so the next line then fails with a
        // NullPointerException rather than an assertion message.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }
}
