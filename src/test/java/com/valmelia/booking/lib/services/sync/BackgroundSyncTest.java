/*
 * Checks two things about syncing. First, launching the app with a signed-in user loads that
 * user's booking, saved addresses and cards into the local database, and a booking status changed
 * on the backend is picked up after the home screen is paused and resumed. Second, a sync
 * statistic written to a string map and read back gives the same revision. The status checks go
 * through await, which polls the database while running the main looper.
 */
package com.valmelia.booking.lib.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BackgroundSyncTest extends AppTest {

    @Test
    public void theLaunchSyncLoadsTheAccountAndTheReturnFromBackgroundPicksUpAChangedBooking() throws Exception {
        signIn();
        Booking order = booking(0, BookingStatus.BOOKED);
        // Clears the remote id before creating the booking, so the id read from the result is the
        // one the backend returns.
        order.setRemoteId(null);
        Booking created = Injector.getInstance().inject(WsClient.class).createBooking(order);
        // The id is unboxed to a primitive long here, so a null id in the result throws at this
        // point.
        long id = created.getRemoteId();
        BookingDatabaseHelper db = Injector.getInstance().inject(BookingDatabaseHelper.class);

        // setup() takes the welcome screen through create, start and resume. Its launch sync runs
        // from there, and it starts the home screen checked next.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());
        // Polls until the stored booking has the same status the backend gave it. This shows the
        // launch sync wrote the booking.
        assertEquals(created.getStatus(), await(db, id, created.getStatus()));
        assertFalse(db.getDao(SpecialAddress.class).queryForAll().isEmpty());
        assertFalse(db.getDao(CreditCard.class).queryForAll().isEmpty());

        // The status changes only after the launch sync has finished. Only a later sync can bring
        // ARRIVED into the database.
        backend().setBookingStatus(id, "ARRIVED");
        ActivityController<PickupScreenActivity> screen = Robolectric.buildActivity(PickupScreenActivity.class, home).setup();
        // Pausing, moving the main looper clock three seconds and resuming acts as a return from
        // background.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.resume();
        assertEquals(BookingStatus.ARRIVED, await(db, id, BookingStatus.ARRIVED));
    }

    @Test
    public void aBusinessRevisionReadBackIsTheOneStored() {
        SyncStatistic written = new SyncStatistic(), read = new SyncStatistic();
        written.setBusinessActive(true);
        written.setRevisionOfNewestBooking(5000);
        Map<String, String> storage = new HashMap<>();
        written.write(storage);
        read.read(storage);
        // The read statistic is marked synced before its active revision is asked for. Given the
        // business flag and revision 5000 that were written, the test expects 5000 back.
        read.setBookingsSynced(true);
        assertEquals(5000, read.getActiveRevision());
    }

    /** The stored status of the booking once it is the one awaited, or after ten seconds. */
    private static BookingStatus await(BookingDatabaseHelper db, long remoteId, BookingStatus awaited) throws Exception {
        BookingStatus status = null;
        // At most 100 passes of 100 ms, which is the ten seconds in the doc comment. The loop ends
        // early once the status equals the awaited one.
        for (int i = 0; i < 100 && status != awaited; i++) {
            Thread.sleep(100);
            // Runs the main looper's pending tasks between polls, so work posted by the screens
            // can complete.
            shadowOf(Looper.getMainLooper()).idle();
            // Reset on every pass. A booking that has disappeared from the database gives null
            // instead of a stale status.
            status = null;
            for (Booking b : db.getDao(Booking.class).queryForAll()) {
                // Calling equals on the boxed id keeps stored bookings whose remote id is null
                // from throwing; they just don't match.
                if (Long.valueOf(remoteId).equals(b.getRemoteId())) status = b.getStatus();
            }
        }
        return status;
    }
}
