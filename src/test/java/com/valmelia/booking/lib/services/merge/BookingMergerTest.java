/*
 * Merges a server copy of a booking over a stored one through MergeProcessor. It checks that the
 * rating-screen flag and receipt id, set only on the local copy, survive the merge. The local
 * booking is saved first, so the merge finds an existing row with the same id.
 */
package com.valmelia.booking.lib.services.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import java.util.Collections;

import org.junit.Test;

public class BookingMergerTest extends AppTest {

    @Test
    public void aServerBookingKeepsTheLocalRatingAndReceipt() throws Exception {
        BookingDatabaseHelper db = Injector.getInstance().inject(BookingDatabaseHelper.class);
        Booking local = booking(700L, BookingStatus.COMPLETED);
        local.setShowedRatingScreen(true);
        local.setReceiptId("R-700");
        db.saveBooking(local);

        Booking fromServer = booking(700L, BookingStatus.COMPLETED);
        // The first list is empty and the second holds the one server booking; the int result is
        // read as a set of bits.
        int changed = new MergeProcessor(db).merge(Booking.class, Collections.emptyList(),
                Collections.singletonList(fromServer));

        Booking merged = db.findBooking(700L);
        // The flag and receipt id stay as stored, even though the server copy never had them set.
        assertTrue(merged.isShowedRatingScreen());
        assertEquals("R-700", merged.getReceiptId());
        // Only bit 4 of the result must be set; the other bits are not checked.
        assertEquals(4, changed & 4);
    }
}
