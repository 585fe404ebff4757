package com.valmelia.booking.lib.ui.activities.booking.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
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
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        // Paddington Station
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5154, -0.1755), 16));
        EchoSearchView search = activity.findViewById(R.id.searchView);
        for (int i = 0; i < 100 && !search.getSearchText().startsWith("Praed"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Praed Street, London W2 1HQ", search.getSearchText());
    }
}
