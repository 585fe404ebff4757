/*
 * Callbacks from the two booking tabs, split by tab except for clicks, which both share.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import com.valmelia.booking.lib.model.Booking

interface BookingListListener {
    fun onHistoryScrolled()
    fun onCurrentViewReady()
    fun onCurrentScrolled()
    fun onBookingClicked(booking: Booking)
    fun onHistoryViewReady()
}
