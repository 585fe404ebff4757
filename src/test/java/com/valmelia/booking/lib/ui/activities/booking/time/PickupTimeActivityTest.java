/*
 * Follows a pickup booked for later, from the map screen to a booking held by the backend. The
 * pickup screen is opened with location already granted and moved to a known place. Once the place
 * name shows, it starts the pickup time screen. The time chosen there for the next day is returned
 * and fed back into the pickup screen. It is then carried on the booking into the drop-off address
 * step and finally kept on the booking the backend books.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.android.gms.maps.SupportMapFragment;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.lib.ui.view.EchoSearchView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PickupTimeActivityTest extends AppTest {

    @Test
    public void aLaterPickupTimeIsReturnedToThePickupScreen() throws Exception {
        signInAndSync();
        // Location allowed before: a request still open would take the screen's first result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PickupScreenActivity pickup = Robolectric.buildActivity(PickupScreenActivity.class).setup().get();
        PickupScreenFragment screen = (PickupScreenFragment) pickup.getSupportFragmentManager().findFragmentByTag(PickupScreenFragment.TAG);
        // The map fragment is a child of the pickup fragment, so it is found through that
        // fragment's child manager rather than the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) screen.getChildFragmentManager().findFragmentByTag(PickupScreenFragment.TAG_MAP_FRAGMENT);
        moveToPaddington(mapFragment);
        // The button answers once the map's place has been looked up.
        EchoSearchView search = pickup.findViewById(R.id.searchView);
        waitFor(() -> search.getSearchText().startsWith("Praed"));
        pickup.findViewById(R.id.pickupLaterButton).performClick();
        Intent intent = awaitNext(pickup, PickupTimeActivity.class);

        PickupTimeActivity activity = Robolectric.buildActivity(PickupTimeActivity.class, intent).setup().get();
        TimePickerView picker = activity.findViewById(R.id.timePickerView);
        ((AbstractWheel) picker.findViewById(R.id.dayWheel)).setCurrentItem(1);
        // The expected time is read from the picker before the tap, from the same state the button
        // returns.
        Date tomorrow = picker.get();
        activity.findViewById(R.id.setTimeButton).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BookingDate date = shadowOf(activity).getResultIntent().getParcelableExtra("date");
        assertFalse(date.isAsap());
        // The picker sets day, hour and minute; seconds come from the clock at each read.
        assertEquals(tomorrow.getTime() / 60000, date.getDate().getTime() / 60000);
        // The default of -1 makes a missing extra fail, so 0 proves the hold-off was sent as zero.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("hold_off", -1));
        // The pickup screen books for that time and goes on to the drop-off address.
        shadowOf(pickup).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Intent next = shadowOf(pickup).getNextStartedActivity();
        // The next started activity must be the address screen, with the booking carried in the
        // EXTRA_BOOKING extra.
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        Booking booking = next.getParcelableExtra(BaseActivity.EXTRA_BOOKING);
        assertEquals(tomorrow.getTime() / 60000, booking.getBookingDate().getDate().getTime() / 60000);
        // With a drop-off the booking is confirmed and the backend books it for that time.
        shadowOf(pickup).receiveResult(next, Activity.RESULT_OK, placeResult("Oxford Circus, London W1B 3AG", 51.5154, -0.1410));
        Booking held = confirm(pickup);
        assertEquals(BookingStatus.BOOKED, held.getStatus()); // not allocated at once as an ASAP one
        assertEquals(tomorrow.getTime() / 60000, held.getBookingDate().getDate().getTime() / 60000);
    }
}
