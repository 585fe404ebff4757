/*
 * Checks that PasswordConfirmationActivity, opened by a signed-in user, refuses a wrong password.
 * After continue is tapped and the main looper is drained, the warning text must read
 * wrongPasswordError and the activity must still be open.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordConfirmationActivityTest extends AppTest {

    @Test
    public void wrongPasswordIsRefusedWithAWarning() throws Exception {
        signIn();
        PasswordConfirmationActivity activity = Robolectric.buildActivity(PasswordConfirmationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.passwordInput)).setText("NotMyPassword");
        activity.findViewById(R.id.continueButton).performClick();
        // Drains what the click posted, so the warning has been set before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.wrongPasswordError), ((TextView) activity.findViewById(R.id.warningText)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
