/*
 * Checks that moving the pickup map makes the search field show the address at the new map centre.
 * The test reaches the map fragment through the pickup fragment's child manager, using both
 * fragments' tags. It moves the camera, then waits for the looked-up address to appear.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import static org.junit.Assert.assertEquals;


import com.google.android.gms.maps.SupportMapFragment;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.view.EchoSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PickupScreenTest extends AppTest {

    @Test
    public void movingTheMapPicksTheAddressThere() throws Exception {
        signInAndSync();
        PickupScreenActivity activity = Robolectric.buildActivity(PickupScreenActivity.class).setup().get();
        PickupScreenFragment screen = (PickupScreenFragment) activity.getSupportFragmentManager().findFragmentByTag(PickupScreenFragment.TAG);
        SupportMapFragment mapFragment = (SupportMapFragment) screen.getChildFragmentManager().findFragmentByTag(PickupScreenFragment.TAG_MAP_FRAGMENT);
        moveToPaddington(mapFragment);
        EchoSearchView search = activity.findViewById(R.id.searchView);
        // The lookup runs asynchronously, so the test waits for the expected street prefix before
        // comparing the whole line.
        waitFor(() -> search.getSearchText().startsWith("Praed"));
        assertEquals("Praed Street, London W2 1HQ", search.getSearchText());
    }
}
