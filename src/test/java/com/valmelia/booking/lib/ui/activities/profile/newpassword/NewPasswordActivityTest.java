/*
 * Drives the change-password flow end to end. A signed-in user opens the profile editor and taps
 * the change-password row, and the test checks that the started intent targets
 * NewPasswordActivity. It then builds that activity from the same intent, enters a new password,
 * saves, and waits for the activity to finish. It asserts RESULT_OK, the confirmation toast and
 * the new password stored on the backend account. The finally block sets the account back to
 * "Passw0rd!" when the backend holds anything else, so the shared account ends that way even when
 * an assertion fails.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewPasswordActivityTest extends AppTest {

    @Test
    public void newPasswordFromTheProfileEditorReachesTheBackend() throws Exception {
        signIn();
        ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class).setup().get();
        // Runs the work the editor posted during setup, so the change-password row is ready before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.changePasswordContainer).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(NewPasswordActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so the activity gets whatever extras the editor put in
        // it.
        NewPasswordActivity activity = Robolectric.buildActivity(NewPasswordActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.passwordInput)).setText("N3wPassw0rd!");
        try {
            activity.findViewById(R.id.saveButton).performClick();
            // Finishing marks the end of the save, and the three assertions below rely on it
            // having happened.
            waitFor(() -> activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(activity.getString(R.string.passwordChangedMessage), ShadowToast.getTextOfLatestToast());
            assertEquals("N3wPassw0rd!", backend().account("alice@example.com").get("password").getAsString());
        } finally {
            // Reads the backend rather than trusting the test's own steps, so the reset runs only
            // when the password actually changed, including after a failed assertion.
            if (!"Passw0rd!".equals(backend().account("alice@example.com").get("password").getAsString())) {
                Injector.getInstance().inject(WsClient.class).changePassword("alice@example.com", "N3wPassw0rd!", "Passw0rd!", "Passw0rd!");
            }
        }
    }
}
