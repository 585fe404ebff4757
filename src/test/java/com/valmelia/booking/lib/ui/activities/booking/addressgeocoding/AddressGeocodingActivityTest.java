/*
 * Checks that the geocoding screen turns the coordinates passed in its intent into an address
 * shown in its field. Tapping done must then return a place with that description and the same
 * latitude.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Place;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddressGeocodingActivityTest extends AppTest {

    @Test
    public void thePointOnTheMapIsGeocodedAndReturned() throws Exception {
        signIn();
        // Paddington Station
        AddressGeocodingActivity activity = Robolectric.buildActivity(AddressGeocodingActivity.class, AddressGeocodingActivity.intent(
                RuntimeEnvironment.getApplication(), "Address", new LatLng(51.5154, -0.1755), false)).setup().get();
        EditText address = activity.findViewById(R.id.addressField);
        // The field is read only after done becomes enabled, which the test takes as the end of
        // the lookup.
        waitFor(() -> activity.findViewById(R.id.doneButton).isEnabled());
        assertEquals("Praed Street, London W2 1HQ", address.getText().toString());

        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Place place = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals("Praed Street, London W2 1HQ", place.getDescription());
        // The latitude is compared as a double with a tolerance of 1e-6 against the value passed
        // in the intent.
        assertEquals(51.5154, place.getLatitude(), 1e-6);
    }
}
