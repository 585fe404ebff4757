/*
 * Walks the airport flow end to end. A flight-number search opens TransferFlightDetailsActivity,
 * and the chosen time goes back to AirportHomeActivity. The home screen then opens AddressActivity
 * with a booking whose pickup carries the flight data. Once a drop-off is chosen, the confirmed
 * booking is dated at the landing time. Its details screen enables the Ready view only after the
 * backend reports the e-gate passed, and tapping it must show as a check-in at the backend. Each
 * step waits on asynchronous work with waitFor.
 */
package com.valmelia.booking.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.resources.ResourceIds;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AirportHomeActivityTest extends AppTest {

    @Test
    public void anArrivingFlightIsBookedForItsLandingWithReadyAfterTheEgate() throws Exception {
        signInAndSync();
        AirportHomeActivity home = Robolectric.buildActivity(AirportHomeActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.editFlightNumber)).setText("BA117");
        home.findViewById(R.id.buttonSearch).performClick();
        // The search starts the flight screen; its intent both builds that screen and returns its
        // result to home.
        Intent intent = shadowOf(home).getNextStartedActivity();

        TransferFlightDetailsActivity flight = Robolectric.buildActivity(TransferFlightDetailsActivity.class, intent).setup().get();
        // The select button becomes enabled only once the flight data have loaded, so clicking
        // earlier would do nothing.
        waitFor(() -> flight.findViewById(R.id.button_select).isEnabled());
        ((AbstractWheel) flight.findViewById(R.id.time_wheel)).setCurrentItem(1); // the first may have landed up to two hours ago
        flight.findViewById(R.id.button_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(flight).getResultCode());

        // The flight result is handed back under the same intent, as the answer to that request.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, shadowOf(flight).getResultIntent());
        Intent address = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        Booking booking = address.getParcelableExtra(BaseActivity.EXTRA_BOOKING);
        BookingStop pickup = booking.getPickupStop();
        assertEquals("BA117", pickup.getFlightNumber());
        assertEquals("Heathrow Airport, Longford TW6 2GA", pickup.getAddress());
        assertEquals("New York JFK", pickup.getDepartureAirport());
        // The boolean extra extra_next_stop is passed as true when AddressActivity is opened.
        assertTrue(address.getBooleanExtra("extra_next_stop", false));

        // With a drop-off the transfer is booked for the landing time as an arrival, whose details
        // offer Ready once the passenger has passed the e-gate; Ready checks in at the backend.
        Date landing = (Date) shadowOf(flight).getResultIntent().getSerializableExtra("date");
        // placeResult, inherited from AppTest, builds the chosen place from a name and
        // coordinates, and it becomes the drop-off.
        shadowOf(home).receiveResult(address, Activity.RESULT_OK, placeResult("Oxford Circus, London W1B 3AG", 51.5154, -0.1410));
        Booking held = confirm(home);
        assertEquals(BookingStatus.BOOKED, held.getStatus());
        // The times are compared in whole minutes, milliseconds divided by 60000, so seconds are
        // ignored: 12:05:40 and 12:05:00 give the same value.
        assertEquals(landing.getTime() / 60000, held.getDate().getTime() / 60000);
        ActivityController<BookingDetailsActivity> screen = details(held.getRemoteId());
        BookingDetailsActivity details = screen.get();
        // The Ready control uses the view id ResourceIds.editTimeButton.
        View ready = details.findViewById(ResourceIds.editTimeButton);
        waitFor(ready::isShown);
        // The view is shown but disabled until the backend records the e-gate.
        assertFalse(ready.isEnabled());
        backend().passEgate(held.getRemoteId());
        screen.pause().resume(); // back on the screen, which asks for the booking's news
        waitFor(ready::isEnabled);
        tap(ready);
        // The edit-time container appearing is the sign that the tap went through.
        waitFor(() -> details.findViewById(ResourceIds.editTimeContainer).isShown());
        WsClient ws = Injector.getInstance().inject(WsClient.class);
        // The booking update is fetched with a first argument of 0, and the first item of the
        // first emission must be checked in.
        assertTrue(ws.getBookingUpdate(0, held.getRemoteId()).toBlocking().first().getFirst().isCheckedIn());
    }
}
