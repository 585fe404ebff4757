/*
 * Holds a display copy of a booking stop's id, address and completion flag, built from a
 * BookingStop and compared field by field against one.
 */
package com.valmelia.booking.lib.model.ui

import com.valmelia.booking.lib.model.BookingStop

data class UiBookingStop(
        val remoteId: Long,
        val formattedAddress: String,
        val isCompleted: Boolean
) {
    object Factory {
        @JvmStatic
        fun fromStop(stop: BookingStop) = UiBookingStop(stop.remoteId, stop.formattedAddress, stop.isCompleted)
    }

    /**
     * A null stop gives false; otherwise all three fields must be equal.
     */
    fun matches(stop: BookingStop?): Boolean {
        // A stop without a remote id never matches
        return if (stop == null) false else
            this.remoteId == (stop.remoteId as Long?) &&
            this.formattedAddress == stop.formattedAddress &&
            this.isCompleted == stop.isCompleted
    }
}
