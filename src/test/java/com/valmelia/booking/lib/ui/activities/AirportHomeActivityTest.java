package com.valmelia.booking.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AirportHomeActivityTest extends AppTest {

    @Test
    public void anArrivingFlightBecomesThePickupAndTheDropOffIsAskedFor() throws Exception {
        signInAndSync();
        AirportHomeActivity home = Robolectric.buildActivity(AirportHomeActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.editFlightNumber)).setText("BA117");
        home.findViewById(R.id.buttonSearch).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();

        TransferFlightDetailsActivity flight = Robolectric.buildActivity(TransferFlightDetailsActivity.class, intent).setup().get();
        waitFor(() -> flight.findViewById(R.id.button_select).isEnabled());
        flight.findViewById(R.id.button_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(flight).getResultCode());

        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, shadowOf(flight).getResultIntent());
        Intent address = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        Booking booking = address.getParcelableExtra(BaseActivity.EXTRA_BOOKING);
        BookingStop pickup = booking.getPickupStop();
        assertEquals("BA117", pickup.getFlightNumber());
        assertEquals("Heathrow Airport, Longford TW6 2GA", pickup.getAddress());
        assertEquals("New York JFK", pickup.getDepartureAirport());
        assertTrue(address.getBooleanExtra("extra_next_stop", false));
    }
}
