/*
 * Opens the map picker from the address screen and checks that the address under the moved map is
 * returned. The booking's remote id is cleared before the address screen is built. The intent
 * started by the map button builds the map activity, whose map fragment is moved by
 * moveToPaddington. Confirm is tapped once the search text shows the looked-up street and the
 * button is enabled.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.SupportMapFragment;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.view.EchoSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddressMapActivityTest extends AppTest {

    @Test
    public void theAddressUnderTheMovedMapIsReturnedOnConfirm() throws Exception {
        signIn();
        Booking booking = booking(0, BookingStatus.PENDING);
        booking.setRemoteId(null);
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class,
                AddressActivity.createIntent(RuntimeEnvironment.getApplication(), booking, null, 2, true)).setup().get();
        addresses.findViewById(R.id.mapButton).performClick();
        Intent intent = shadowOf(addresses).getNextStartedActivity();
        assertEquals(AddressMapActivity.class.getName(), intent.getComponent().getClassName());
        AddressMapActivity activity = Robolectric.buildActivity(AddressMapActivity.class, intent).setup().get();
        // The fragment is found by the map_fragment tag, so a change to that tag in the activity
        // breaks this lookup.
        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map_fragment");
        moveToPaddington(mapFragment);
        EchoSearchView search = activity.findViewById(R.id.searchView);
        // The wait covers both the looked-up street text and the enabled confirm button, so the
        // tap happens only after the lookup has finished.
        waitFor(() -> search.getSearchText().startsWith("Praed") && activity.findViewById(R.id.confirmButton).isEnabled());
        activity.findViewById(R.id.confirmButton).performClick();
        // Idling lets work posted to the main thread finish before the result code and the extra
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Place place = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals("Praed Street, London W2 1HQ", place.getDescription());
    }
}
