/*
 * View contract for the airport booking screen: showing one stop or the whole booking, and
 * toggling submit.
 */
package com.valmelia.booking.lib.ui.activities

import com.valmelia.booking.lib.model.Booking
import com.arellomobile.mvp.MvpView

interface AirportBookingView : MvpView {
    fun showStop(booking: Booking, stopNumberToDisplay: Int, final: Boolean)

    fun setSubmitEnabled(enabled: Boolean)

    fun showBooking(booking: Booking)
}
