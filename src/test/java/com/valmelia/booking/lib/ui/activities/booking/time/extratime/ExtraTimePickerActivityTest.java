/*
 * Checks the hold-off chooser for an airport pickup. The pickup time screen is opened for a pickup
 * stop that has a special place type and the airport flag, and it shows the default minutes after
 * landing. Tapping that line starts the picker with those minutes. The value picked there comes
 * back as a result and replaces the line on the pickup time screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExtraTimePickerActivityTest extends AppTest {

    @Test
    public void theChosenWaitAfterLandingIsShownOnThePickupTime() throws Exception {
        signInAndSync();
        BookingStop heathrow = stop(BookingStop.StopType.PICKUP, "Heathrow Airport, Longford TW6 2GA", 51.47, -0.4543);
        heathrow.setSpecialPlaceType(22);
        PickupTimeActivity pickupTime = Robolectric.buildActivity(PickupTimeActivity.class, PickupTimeActivity.createIntent(RuntimeEnvironment.getApplication(),
                PickupTimeArgs.builder().pickupMode(true).stop(heathrow).airport(true).time(1).showAsap(true).build())).setup().get();
        TextView holdOff = pickupTime.findViewById(R.id.editText);
        // the seed's default hold-off
        assertEquals("Pickup 10 min after landing", holdOff.getText().toString());

        holdOff.performClick();
        Intent intent = shadowOf(pickupTime).getNextStartedActivity();
        // The default of -1 makes a missing extra fail instead of passing as zero.
        assertEquals(10, intent.getIntExtra("minutes", -1));
        ExtraTimePickerActivity activity = Robolectric.buildActivity(ExtraTimePickerActivity.class, intent).setup().get();
        ((AbstractWheel) activity.findViewById(R.id.wheel)).setCurrentItem(3);
        activity.findViewById(R.id.confirmButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(30, shadowOf(activity).getResultIntent().getIntExtra("minutes", -1));
        // The picker's own result intent is handed back under the intent that started it, as the
        // framework does when the picker returns.
        shadowOf(pickupTime).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("Pickup 30 min after landing", holdOff.getText().toString());
    }
}
