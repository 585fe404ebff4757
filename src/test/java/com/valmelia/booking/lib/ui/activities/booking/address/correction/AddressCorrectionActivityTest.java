/*
 * Checks that the address correction screen opens with the address passed in its intent.
 * Submitting an edited address must finish with RESULT_OK and the edited text as the string data
 * extra.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddressCorrectionActivityTest extends AppTest {

    @Test
    public void theCorrectedAddressIsReturned() throws Exception {
        signIn();
        AddressCorrectionActivity activity = Robolectric.buildActivity(AddressCorrectionActivity.class,
                AddressCorrectionActivity.createIntent(RuntimeEnvironment.getApplication(), "221 Baker Street")).setup().get();
        EditText field = activity.findViewById(R.id.edit_address);
        // The field is filled in from createIntent's address argument.
        assertEquals("221 Baker Street", field.getText().toString());

        field.setText("221B Baker Street, London NW1 6XE");
        activity.findViewById(R.id.button_submit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is the field's text as typed, not the address that came in with the intent.
        assertEquals("221B Baker Street, London NW1 6XE", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
