/*
 * Presenter that adds stops to a booking and hands the updated booking to its view. The booking
 * arrives through onBookingCreated and the card manager through setCreditCardManager. Both
 * lateinit fields must be set before any stop is added, or Kotlin throws on first access. An
 * airport stop also overwrites the booking's date, trip type and workflow type. A place chosen as
 * pickup or drop goes through addStop, which also passes the booking to
 * invalidateBookingMethodOfPayment.
 */
package com.valmelia.booking.lib.ui.activities

import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.AddressPlace
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.BookingDate
import com.valmelia.booking.lib.model.BookingStop
import com.valmelia.booking.lib.model.JobWorkflowType
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.services.BookingBusinessLogic
import com.valmelia.booking.lib.services.CreditCardManager
import com.valmelia.booking.lib.ui.activities.booking.map.OnBookingCreateListener
import com.valmelia.booking.lib.utils.format.BookingFormatter as FormatUtilities
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder as FormatUtilitiesFactory
import com.valmelia.booking.lib.utils.getStopType as toStopType
import com.valmelia.booking.resources.StringResourceIds
import com.arellomobile.mvp.MvpPresenter
import java.util.Date

class AirportBookingPresenter : MvpPresenter<AirportBookingView>(), OnBookingCreateListener {

    private lateinit var booking: Booking

    private lateinit var creditCardManager: CreditCardManager

    fun setCreditCardManager(creditCardManager: CreditCardManager) {
        this.creditCardManager = creditCardManager
    }

    fun addAirportStop(date: Date, flightNumber: String, arrivalAirport: Address, counterpartAirport: String, airportTripType: AirportTripType) {
        // The stop type comes from the trip type via toStopType, and the airport address is
        // wrapped as the stop's place.
        val stop = BookingBusinessLogic.createStop(booking, AddressPlace(arrivalAirport), airportTripType.toStopType())
        booking.bookingDate = BookingDate(date)
        booking.tripType = airportTripType
        stop.flightNumber = flightNumber
        stop.scheduledLandingDate = date
        stop.departureAirport = counterpartAirport
        // Only departures get generated notes, built from the flight number and the date formatted
        // by the shared formatter with its flag set to true.
        if (airportTripType == AirportTripType.DEPARTURE) {
            stop.notes = FormatUtilities.getString(StringResourceIds.departure_flight_notes, flightNumber, FormatUtilitiesFactory.getInstance().getFormatter().dateTimeText(date, true))
        }
        booking.jobWorkflowType = JobWorkflowType.AIRPORT_FLIGHT_NUMBER

        // A pickup is shown as stop number 1, anything else as 2, and isPickup also goes into the
        // view's final parameter.
        viewState.showStop(booking, if (stop.isPickup) 1 else 2, stop.isPickup)
    }

    fun onFlightNumberChanged(flightNumber: String) {
        // Enabled only when the text holds a non-whitespace character, so both "" and "   "
        // disable submit.
        viewState.setSubmitEnabled(!flightNumber.isBlank())
    }

    override fun onBookingCreated(booking: Booking) {
        this.booking = booking
    }

    fun onPickupSelected(place: Place) {
        addStop(place, BookingStop.StopType.PICKUP)
    }

    fun onDropSelected(place: Place) {
        addStop(place, BookingStop.StopType.DROP)
    }

    /**
     * Shared by pickup and drop selection; the created stop is not kept here, since the view is
     * given the whole booking again.
     */
    private fun addStop(place: Place, stopType: BookingStop.StopType) {
        BookingBusinessLogic.createStop(booking, place, stopType)
        BookingBusinessLogic.invalidateBookingMethodOfPayment(booking, creditCardManager)
        viewState.showBooking(booking)
    }
}
