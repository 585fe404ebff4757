/*
 * Splits bookings into active and inactive groups and orders each group by booking date.
 * sortedBookings puts the active group ahead of the inactive one. Each group is a filtered list,
 * sorted with an instance of this comparator whose direction flips the date order of
 * compareBookingDates.
 */
package com.valmelia.booking.lib.utils.comparators;

import com.valmelia.booking.lib.model.Booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Multiplies the date comparison by direction. Only the static helpers create instances, because
 * the constructor is private.
 */
public class BookingSorter implements Comparator<Booking> {
    // 1 keeps the date order of compareBookingDates, -1 reverses it
    private final int direction;

    private BookingSorter(int direction) {
        this.direction = direction;
    }

    public static List<Booking> sortActiveFirst(List<Booking> bookings) {
        List<Booking> sortedBookings = CollectionsKt.filter(bookings, Booking::isActive);
        // Direction -1 reverses the later-first order, so active bookings run earliest first and a
        // null date sorts after every dated one.
        Collections.sort(sortedBookings, new BookingSorter(-1));
        return sortedBookings;
    }

    public static List<Booking> sortInactiveFirst(List<Booking> bookings) {
        List<Booking> sortedBookings = CollectionsKt.filter(bookings, b -> !b.isActive());
        // Direction 1 keeps the later-first order, so inactive bookings run newest first and null
        // dates come before dated ones.
        Collections.sort(sortedBookings, new BookingSorter(1));
        return sortedBookings;
    }

    public static List<Booking> withStops(List<Booking> bookings) {
        List<Booking> withStops = new ArrayList<>();
        for (Booking booking : bookings) {
            // Keeps only bookings with a non-empty stop list, in their input order.
            if (booking.getStops().size() != 0)
                withStops.add(booking);
        }
        return withStops;
    }

    /**
     * Before direction is applied, later dates come first, since rhs.compareTo(lhs) is positive
     * when lhs is earlier. A null lhs date returns -1, or 0 when the rhs date is also null.
     */
    private int compareBookingDates(Booking lhs, Booking rhs) {
        Date lhsTime = lhs.getBookingDate().getDate();
        if (lhsTime != null) {
            Date rhsTime = rhs.getBookingDate().getDate();
            return rhsTime != null ? rhsTime.compareTo(lhsTime) : 1;
        }
        return rhs.getBookingDate().getDate() == null ? 0 : -1;
    }

    @Override
    public int compare(Booking lhs, Booking rhs) {
        return compareBookingDates(lhs, rhs) * direction;
    }

    public static List<Booking> sortedBookings(List<Booking> bookings) {
        List<Booking> sortedBookings = new ArrayList<>();
        sortedBookings.addAll(sortActiveFirst(bookings));
        // Both calls filter the same input, so each booking appears once, in the group its
        // isActive value selects.
        sortedBookings.addAll(sortInactiveFirst(bookings));
        return sortedBookings;
    }
}
