/*
 * Edits a booker through the booker editor. The passenger's phone with a +44 prefix must show only
 * its national part. Picking a country changes the prefix, and the selector's result is supplied
 * directly as a Country in the data extra. Submit must return a Passenger with the new name and
 * the new prefix joined to the typed national number.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookerEditorActivityTest extends AppTest {

    @Test
    public void theBookerGetsANameAndAPhoneInAnotherCountry() throws Exception {
        Passenger passenger = new Passenger();
        passenger.setFullName("Alice Walker");
        passenger.setPhone("+447700900123");
        Intent intent = BookerEditorActivity.newIntent(RuntimeEnvironment.getApplication(), passenger);
        BookerEditorActivity activity = Robolectric.buildActivity(BookerEditorActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.booker_phone);
        // The +44 prefix is split off, leaving the ten national digits in the field.
        assertEquals("7700900123", phone.getText().toString());

        activity.findViewById(R.id.booker_country_container).performClick();
        // Idling lets the tap start the selector before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryCodeSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // The selector activity is never built; receiveResult hands the editor a France country in
        // the data extra as if it had been picked there.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("data", new Country("France", "+33", "FR")));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.booker_name)).setText("Claire Martin");
        phone.setText("612345678");
        activity.findViewById(R.id.booker_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Passenger booker = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals("Claire Martin", booker.getFullName());
        // The +33 from the picked country joined to the typed 612345678 gives +33612345678.
        assertEquals("+33612345678", booker.getPhone());
    }
}
