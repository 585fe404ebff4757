/*
 * Covers flight lookup for an airport pickup. The first test goes from the pickup time screen to
 * the flight screen, types a flight number and sets the landing day and time on three wheels. It
 * expects the backend's check to return the number and departure airport, which the pickup time
 * screen then shows along with the flight's delay. The second test types a number the backend does
 * not know and expects its error in the information line while the screen stays open. The helpers
 * build the arguments both tests share and enter text the way the screen sees keyboard input.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

public class FlightDetailsActivityTest extends AppTest {

    @Test
    public void aFlightCheckedByTheBackendIsLinkedToTheAirportPickup() throws Exception {
        signInAndSync();
        PickupTimeActivity pickupTime = Robolectric.buildActivity(PickupTimeActivity.class,
                PickupTimeActivity.createIntent(RuntimeEnvironment.getApplication(), gatwickPickupArgs())).setup().get();
        // Tapping the link wrapper starts the flight screen. Robolectric only records that start,
        // so the recorded intent is used to build the screen directly.
        pickupTime.findViewById(R.id.linkWrapper).performClick();
        Intent intent = shadowOf(pickupTime).getNextStartedActivity();
        FlightDetailsActivity activity = Robolectric.buildActivity(FlightDetailsActivity.class, intent).setup().get();

        // Typing goes through the keyboard helper below, so the screen sees the keyboard open and
        // close around the text.
        typeWithKeyboard(activity, activity.findViewById(R.id.editFlightNum), "EZY8452");
        // EZY8452 from Geneva lands at 18:40, 35 minutes late: tomorrow 18:40 on the calendar
        ((AbstractWheel) activity.findViewById(R.id.dayWheel)).setCurrentItem(1);
        ((AbstractWheel) activity.findViewById(R.id.hourWheel)).setCurrentItem(18);
        ((AbstractWheel) activity.findViewById(R.id.minuteWheel)).setCurrentItem(40);
        activity.findViewById(R.id.buttonSelect).performClick();
        // the tap is debounced on the main thread's clock
        waitFor(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("EZY8452", result.getStringExtra("flight_number"));
        assertEquals("Geneva", result.getStringExtra("departureAirport"));
        shadowOf(pickupTime).receiveResult(intent, Activity.RESULT_OK, result);
        assertTrue(((TextView) pickupTime.findViewById(R.id.summaryText)).getText().toString().startsWith("EZY8452, "));
        assertEquals("Your flight arrives from Geneva.", ((TextView) pickupTime.findViewById(R.id.warningText)).getText().toString());
        assertEquals("35 min late", ((TextView) pickupTime.findViewById(R.id.statusText)).getText().toString());
    }

    @Test
    public void aFlightTheBackendDoesNotKnowShowsItsErrorAndIsNotReturned() throws Exception {
        signInAndSync();
        FlightDetailsActivity activity = Robolectric.buildActivity(FlightDetailsActivity.class, FlightDetailsActivity.createIntent(
                RuntimeEnvironment.getApplication(), gatwickPickupArgs().getStop(), null)).setup().get();

        typeWithKeyboard(activity, activity.findViewById(R.id.editFlightNum), "XX999");
        activity.findViewById(R.id.buttonSelect).performClick();
        TextView information = activity.findViewById(R.id.information);
        // The error text arrives asynchronously, so the test waits for any text before comparing
        // it.
        waitFor(() -> information.getText().length() > 0);

        assertEquals("Flight XX999 is not known", information.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** The arguments the pickup screen opens the pickup time with for a pickup at Gatwick. */
    static PickupTimeArgs gatwickPickupArgs() {
        BookingStop stop = stop(BookingStop.StopType.PICKUP, "Gatwick Airport, Horley RH6 0NP", 51.1537, -0.1821);
        stop.setAlias("Gatwick Airport");
        stop.setSpecialPlaceType(22);
        // The second test uses only the stop from these arguments, passing it straight to the
        // flight screen's intent.
        return PickupTimeArgs.builder().pickupMode(true).stop(stop).holdOff(0).airport(true).time(1).showAsap(true).build();
    }

    /** Types into the field while the soft keyboard is up (the window's visible frame shrinks), then closes it. */
    private static void typeWithKeyboard(Activity activity, EditText field, String text) {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth(), height = root.getHeight();
        // Laying the root out at twice its height, while the window's visible frame stays as it
        // was, gives the keyboard-up state the javadoc describes. The global-layout dispatch lets
        // listeners see that state before the text is set.
        root.layout(0, 0, width, height * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        field.setText(text);
        // Restoring the height and dispatching again acts as the keyboard closing. The looper is
        // then idled so work posted by those listeners or by the text change gets to run.
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
