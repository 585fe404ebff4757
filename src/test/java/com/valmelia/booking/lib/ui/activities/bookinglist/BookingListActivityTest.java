/*
 * Checks that a booking created for the account appears first in the current bookings list, with
 * its first stop and vehicle. It also checks that tapping the row starts the details screen for
 * that booking's id.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookingListActivityTest extends AppTest {

    @Test
    public void listShowsTheAccountsBookingAndTappingItOpensItsDetails() throws Exception {
        Booking created = createBooking("ALLOCATED");
        BookingListActivity activity = Robolectric.buildActivity(BookingListActivity.class,
                BookingListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView current = (RecyclerView) activity.findViewById(R.id.viewpager_bookings).findViewById(R.id.recycler_bookings);
        // Both the adapter count and the attached children are awaited: rows exist only after
        // layout, and getChildAt(0) needs a real view.
        waitFor(() -> current.getAdapter().getItemCount() > 1 && current.getChildCount() > 1);
        View row = current.getChildAt(0);
        assertEquals("1 Baker Street", ((TextView) row.findViewById(R.id.text_first_stop)).getText().toString());
        assertEquals("Saloon", ((TextView) row.findViewById(R.id.text_vehicle)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The extra is boxed to Long so assertEquals compares two objects. A missing extra gives 0
        // and fails the check.
        assertEquals(created.getRemoteId(), (Long) next.getLongExtra("extra_booking_id", 0));
    }
}
