/*
 * Saves a booking through BookingDatabaseHelper and reads it back by id, checking that both stops
 * were stored and that the pickup and last drop come back with their addresses.
 */
package com.valmelia.booking.lib.store.database;

import static org.junit.Assert.assertEquals;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.services.Injector;

import org.junit.Test;

public class BookingDaoTest extends AppTest {

    @Test
    public void aBookingIsStoredWithItsStopsAndReadBack() throws Exception {
        BookingDatabaseHelper db = Injector.getInstance().inject(BookingDatabaseHelper.class);
        // booking is a helper inherited from AppTest; the read-back below expects the booking it
        // builds to have two stops.
        db.saveBooking(booking(501L, BookingStatus.BOOKED));

        Booking read = db.findBooking(501L);
        assertEquals(2, read.getStops().size());
        assertEquals("1 Baker Street", read.getPickupStop().getAddress());
        assertEquals("Heathrow Terminal 5", read.getLastDrop().getAddress());
    }
}
