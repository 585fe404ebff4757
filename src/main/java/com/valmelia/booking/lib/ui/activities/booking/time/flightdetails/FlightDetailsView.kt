/*
 * Lists the screen operations the presenter calls through viewState: toggling submit, switching
 * between FlightDetailsViewState modes, showing errors, warnings and the departure airport,
 * selecting a date by position, and handing the chosen flight on through showFlightDetails.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.resources.view.BaseView
import java.util.Date

interface FlightDetailsView: BaseView {

    fun setSubmitEnabled(enabled: Boolean)

    fun setState(state: FlightDetailsViewState)

    fun showFlightNumber(flightNumber: String?)

    fun showBookingError(e: BookingException)

    /**
     * The presenter passes isCheckFlight as true only when the name is not null or blank.
     */
    fun showDepartureAirport(name: String?, isCheckFlight: Boolean)

    /**
     * position indexes the presenter's calendars list from the last date lookup.
     */
    fun selectDate(position: Int)

    fun showWarning(positiveText: String,
                    negativeText: String,
                    message: String?)

    fun showFlightDetails(flightNumber: String,
                          flightDate: Date?,
                          flightStatus: FlightStatus?,
                          arrivalAddress: Address?,
                          departureAirportName: String?,
                          delay: Int)

    fun resetState()

    fun hideDatesLoading()

    fun hideCalendar()

    fun clearDates()

    fun showUnavailableWarning()
}
