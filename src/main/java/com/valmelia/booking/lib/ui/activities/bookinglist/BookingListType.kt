/*
 * Names the two booking list tabs; CURRENT is declared first, so its ordinal is 0.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

/**
 * The two tabs of the booking list: active bookings and past ones.
 */
enum class BookingListType {
    CURRENT,
    HISTORY
}
