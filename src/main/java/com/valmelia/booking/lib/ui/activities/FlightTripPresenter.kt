/*
 * Presenter that looks up a flight number through WsClient and lets the user pick an airport trip
 * and one of its dates. setup must run first, because it sets the lateinit client.
 * loadFlightDetails stores the returned trips and then either shows an error, takes the only trip,
 * or asks the view to choose. That choice comes back through selectArrivalTrip or
 * selectDepartureTrip. showTripDetails turns the chosen trip's dates into calendars, which
 * onDateSelected later indexes. One request subscription is kept, and it is cancelled before each
 * new load and on destroy.
 */
package com.valmelia.booking.lib.ui.activities

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.response.AirportTrip
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.toCalendar as parseCalendar
import com.valmelia.booking.lib.utils.format.BookingFormatter as FormatUtilities
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder as FormatUtilitiesFactory
import com.valmelia.booking.lib.utils.unsubscribeQuietly
import com.valmelia.booking.resources.StringResourceIds
import com.arellomobile.mvp.MvpPresenter
import java.util.Calendar
import java.util.Date
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FlightTripPresenter : MvpPresenter<FlightTripView>() {

    /**
     * Fetched once when the presenter is constructed and reused for every date label.
     */
    private val formatUtilities = FormatUtilitiesFactory.getInstance().getFormatter()

    private lateinit var wsClient: WsClient
    private var flightSubscription: Subscription? = null
    private lateinit var trips: List<AirportTrip>

    /**
     * Date from an earlier choice, used to preselect a matching calendar; null matches none.
     */
    private var selectedDate: Date? = null

    private lateinit var airportTrip: AirportTrip

    private lateinit var calendars: List<Calendar>

    fun setup(wsClient: WsClient, flightNumber: String, selectedDate: Date?) {
        this.wsClient = wsClient
        this.selectedDate = selectedDate
        viewState.showFlightNumber(flightNumber)

        // An empty flight number skips the request, so trips stays unset until a later load
        // succeeds.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(flightNumber)) {
            loadFlightDetails(flightNumber)
        }
    }

    fun selectArrivalTrip() {
        // If no trip of this type exists, the call leaves the current trip and view unchanged.
        val chosenTrip = trips.firstOrNull { it.type == AirportTripType.ARRIVAL }
        if (chosenTrip != null) {
            airportTrip = chosenTrip
            showTripDetails()
        }
    }

    fun selectDepartureTrip() {
        val chosenTrip = trips.firstOrNull { it.type == AirportTripType.DEPARTURE }
        if (chosenTrip != null) {
            airportTrip = chosenTrip
            showTripDetails()
        }
    }

    fun loadFlightDetails(flightNumber: String) {
        // Cancelling the earlier request keeps a late response from overwriting trips.
        unsubscribeQuietly(flightSubscription)
        flightSubscription = wsClient.flightDetails(flightNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    viewState.showLoading()
                }
                .doOnEach {
                    viewState.hideLoading()
                }.subscribe({
            trips = it.trips

            // For example, zero trips shows an error with no cause, one is shown at once, and two
            // make the view offer "from airport" and "to airport".
            when (trips.size) {
                0 -> viewState.showError(BookingException())
                1 -> {
                    airportTrip = trips[0]
                    showTripDetails()
                }
                else -> {
                    val title = FormatUtilities.getString(StringResourceIds.transfer_for, flightNumber)
                    viewState.showFlightChoice(title, FormatUtilities.getString(StringResourceIds.from_airport), FormatUtilities.getString(StringResourceIds.to_airport))
                }
            }
        }, {
            viewState.showError(BookingException(it))
        })
    }

    private fun showTripDetails() {
        // Calendars keep the order of the trip's dates and match the labels one to one, so an
        // index from the view maps straight back.
        calendars = airportTrip.dates.map { it.date }.map { parseCalendar(it) }
        val labels = calendars.map { formatUtilities.dateTimeWithSuffix(it.time, false, true) }
        viewState.showCalendars(labels)
        viewState.showTransferLabel(FormatUtilities.getString(if (airportTrip.type == AirportTripType.ARRIVAL) StringResourceIds.transfer_from else StringResourceIds.transfer_to))
        viewState.showDateLabel(FormatUtilities.getString(if (airportTrip.type == AirportTripType.ARRIVAL) StringResourceIds.arrival_date_label else StringResourceIds.departure_date_label))
        viewState.setAddressText(airportTrip.meetingPlace.formattedAddress)
        viewState.setContinueEnabled(true)

        // Date equality is exact to the millisecond; with no match, indexOfFirst gives -1, which
        // is passed to the view as is.
        val matchingIndex = calendars.indexOfFirst { it.time == selectedDate }
        viewState.setSelectedCalendar(matchingIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeQuietly(flightSubscription)
    }

    /**
     * calendar is an index into the list built by the last showTripDetails; an index outside it
     * throws.
     */
    fun onDateSelected(calendar: Int, flightNumber: String) {
        val selectedDate = calendars[calendar].time
        viewState.showTripSelection(flightNumber, selectedDate, airportTrip.meetingPlace, airportTrip.type, airportTrip.counterpartAirport)
    }
}
