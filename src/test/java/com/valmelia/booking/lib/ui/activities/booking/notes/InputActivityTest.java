/*
 * Checks that the driver-notes input screen starts with the text from its intent and returns the
 * edited text with the spaces at both ends removed. The result comes back as a string under "data"
 * with RESULT_OK.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InputActivityTest extends AppTest {

    @Test
    public void notesForTheDriverComeBackTrimmed() throws Exception {
        Intent intent = InputActivity.newIntent(RuntimeEnvironment.getApplication(), "Notes for the driver", "Ring");
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.notesInput);
        assertEquals("Ring", input.getText().toString());

        input.setText("  Ring the bell twice, please  ");
        // Text-change handling is posted to the main looper, so the looper is idled before save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ring the bell twice, please", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
