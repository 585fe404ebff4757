/*
 * Drives a flight-details screen: it takes a flight number, finds candidate flight dates, lets the
 * user pick one and validates the flight before passing it on to the view. initialize must run
 * first, since it sets the service and the properties provider that later calls and the lazy
 * isFlightStats check read. onFlightNumberChanged either asks FlightDetailsService for a list of
 * dates or, in FLIGHT_STATS mode or when the checker is unavailable, falls back to an open
 * calendar from now to a year ahead. The chosen date is kept in selectedDate, which validateFlight
 * sends with the number and airport, and results and failures reach the view through viewState.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import com.arellomobile.mvp.MvpPresenter

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.CommunicationException
import com.valmelia.booking.lib.log.EventLog
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.FlightCheckType
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse
import com.valmelia.booking.lib.network.http.response.Warning
import com.valmelia.booking.lib.services.BookingPropertiesProvider
import com.valmelia.booking.lib.services.FlightDetailsService
import com.valmelia.booking.lib.utils.BundleBuilder
import com.valmelia.booking.lib.utils.TimeUtils
import com.valmelia.booking.lib.utils.errors.withIoAndMainThread as ioToMainThread
import com.valmelia.booking.lib.utils.format.BookingFormatter
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder
import com.valmelia.booking.resources.AppConfig
import java.util.Calendar
import java.util.Date

class FlightDetailsPresenter : MvpPresenter<FlightDetailsView>() {

    companion object

    private lateinit var flightDetailsService: FlightDetailsService
    private lateinit var propertiesProvider: BookingPropertiesProvider
    private lateinit var formatUtilities: BookingFormatter

    private lateinit var airportName: String
    private var landingTime: Date? = null
    private var flightNumber: String? = null
    private var arrivalAddress: Address? = null
    /**
     * Set from the properties in initialize or by a PROBLEM_WITH_FLIGHT_CHECKER failure; once
     * true, date lookups and flight validation no longer call the service.
     */
    private var flightCheckUnavailable: Boolean = false

    private var flightDates: FlightDatesResponse? = null
    private var departureAirportName: String? = null
    /**
     * Dates from the last getFlightDates reply; positions coming from or going to the view
     * (selectDate, onCalendarSelected) index into this list.
     */
    private var calendars: List<Calendar> = emptyList()
    /**
     * Date sent by validateFlight and confirmFlightAction; while it is null, both do nothing.
     */
    private var selectedDate: Date? = null

    private var flightDelay: Int = 0
    private var flightStatus: FlightStatus? = null

    /**
     * Evaluated on first use, so propertiesProvider must already be set by initialize; the result
     * then stays fixed for this presenter.
     */
    private val isFlightStats by lazy { propertiesProvider.flightCheckStatus == FlightCheckType.FLIGHT_STATS }

    private fun selectNearestDate() {
        val targetDate = landingTime ?: return
        var selectedDateIndex: Int? = null
        // Every index is checked with no early exit, so if several dates fall inside the window
        // the last one wins; with landing at 14:00 and dates 10:00 and 14:00, index 1 is chosen.
        calendars.indices.forEach { i ->
            if (TimeUtils.minutesBetween(calendars[i].time, targetDate) < 1) {
                selectedDateIndex = i
            }
        }
        // With no match the view is not told to select anything and the earlier selection (the
        // first date) stays.
        selectedDateIndex?.let {
            viewState.selectDate(it)
            selectedDate = calendars[it].time
        }
    }

    private fun handleError(error: BookingException) {
        viewState.resetState()
        viewState.showError(error)
        viewState.setSubmitEnabled(false)
    }

    private fun showEmptyState() {
        viewState.clearDates()
        viewState.setState(FlightDetailsViewState.Empty)
        viewState.setSubmitEnabled(false)
    }

    private fun showBookingError(error: BookingException) {
        viewState.resetState()
        viewState.hideCalendar()
        viewState.showBookingError(error)
    }

    private fun showDefaultDates() {
        viewState.resetState()
        if (flightCheckUnavailable) {
            viewState.showUnavailableWarning()
        }
        val currentCalendar = Calendar.getInstance(AppConfig.getInstance().timeZone).apply { time = Date() }

        // A null selectedDate makes ?.before yield null, which is not false, so it also falls back
        // to now; a date from yesterday is replaced by now, while a future date is kept.
        val selected =
                if (selectedDate?.before(Date()) != false) Date()
                else selectedDate!!
        val selectedCalendar = Calendar.getInstance(AppConfig.getInstance().timeZone).apply { time = selected }


        // The picker range runs from now to exactly one year later in the configured time zone.
        val maxCalendar = Calendar.getInstance(AppConfig.getInstance().timeZone).apply {
            time = Date()
            add(Calendar.YEAR, 1)
        }
        selectedDate = selected
        // The last flag is true only when a departure airport name is known and not blank.
        viewState.setState(FlightDetailsViewState.Calendars(currentCalendar, selectedCalendar, maxCalendar, !departureAirportName.isNullOrBlank()))
        viewState.setSubmitEnabled(true)
    }

    private fun handleFailure(failure: Throwable) {
        if (failure is CommunicationException) {
            // && binds tighter than ||. A network error alone hides the calendar, but 400/403 only
            // does so when the CollectionUtils.isNotEmpty check on codes also passes.
            if (failure.isNetworkError || org.apache.commons.collections4.CollectionUtils.isNotEmpty(failure.codes)
                    && (failure.code == 400 || failure.code == 403)) {
                showBookingError(failure)
                viewState.setSubmitEnabled(false)
            } else {
                // A flight-checker failure is shown but not fatal: the flag makes later number
                // changes and validateFlight bypass the service, and showDefaultDates leaves
                // submit enabled on the open calendar.
                if (failure.originalType == "PROBLEM_WITH_FLIGHT_CHECKER") {
                    flightCheckUnavailable = true
                    showBookingError(failure)
                    showDefaultDates()
                } else {
                    handleError(failure)
                }
            }
        } else {
            // Any other throwable is wrapped in BookingException, so the view always receives that
            // one error type.
            handleError(BookingException(failure))
        }
    }

    /**
     * Logs the flight number, landing time, the arrival address from the last validation and the
     * current airport name together with the given action.
     */
    private fun trackFlightAction(action: String) {
        val params = BundleBuilder()
                .putString("flight_number", flightNumber)
                .putString("landing_time", formatUtilities.formatLocalDate(landingTime))
                .putParcelable("flight_checker_pu", arrivalAddress)
                .putString("current_pu", airportName)
                .putString("action", action)
                .getParams()
        EventLog.logEvent("FlightPUChangeAction", params)
    }

    fun trackAction(action: String) {
        trackFlightAction(action)
    }

    fun confirmFlightAction(action: String) {
        trackFlightAction(action)
        // Properties are copied to locals so Kotlin can smart-cast them to non-null for the call
        // below.
        val flightNumber = flightNumber
        val selectedDate = selectedDate
        if (flightNumber != null && selectedDate != null) {
            // Unlike the direct path in validateFlight, this hands on the arrival address taken
            // from the validation reply.
            viewState.showFlightDetails(flightNumber, selectedDate, flightStatus, arrivalAddress, departureAirportName, flightDelay)
        }
    }

    fun validateFlight() {
        val flightNumber = flightNumber ?: return
        val selectedDate = selectedDate ?: return
        // With the checker unavailable, the flight is passed on unvalidated, using whatever
        // status, delay and departure name are currently held.
        if (flightCheckUnavailable) {
            viewState.showFlightDetails(flightNumber, selectedDate, flightStatus, null, departureAirportName, flightDelay)
            return
        }
        // Progress is shown on subscribe and hidden after success or failure alike.
        flightDetailsService
                .validateFlightDetails(flightNumber, selectedDate, airportName)
                .ioToMainThread()
                .doOnSubscribe { viewState.showProgress() }
                .doAfterTerminate { viewState.hideProgress() }
                .subscribe({ flightRecord ->
                    flightRecord.flightRecord.run {
                        // The validated record's status, arrival airport, delay and departure name
                        // replace the presenter's values, and the departure name is shown again.
                        val flightStatus = flightStatus
                        this@FlightDetailsPresenter.flightStatus = flightStatus
                        arrivalAddress = arrivalAirport
                        this@FlightDetailsPresenter.flightDelay = flightDelay
                        this@FlightDetailsPresenter.departureAirportName = departureAirportName
                        viewState.showDepartureAirport(this@FlightDetailsPresenter.departureAirportName, !this@FlightDetailsPresenter.departureAirportName.isNullOrBlank())
                    }
                    // A warning is put to the user instead of continuing; without one, the flight
                    // goes straight to showFlightDetails with a null arrival address.
                    val warning: Warning? = flightRecord.warning
                    if (warning != null) {
                        viewState.showWarning(
                                warning.positiveButton,
                                warning.negativeButton,
                                warning.warningMessage
                        )
                    } else {
                        viewState.showFlightDetails(flightNumber, selectedDate, flightStatus, null, departureAirportName, flightDelay)
                    }
                }, { failure ->
                    handleFailure(failure)
                })
    }

    fun onFlightNumberChanged(flightNumber: String?) {
        this.flightNumber = flightNumber
        // A null number, or one the StringUtils.isBlank check matches, clears the form and sends no
        // request.
        flightNumber ?: run {
            viewState.setState(FlightDetailsViewState.Empty)
            viewState.setSubmitEnabled(false)
            return
        }
        if (org.apache.commons.lang3.StringUtils.isBlank(flightNumber)) {
            viewState.setState(FlightDetailsViewState.Empty)
            viewState.setSubmitEnabled(false)
            return
        }
        // FLIGHT_STATS mode and an unavailable checker need no date list, so the user picks from
        // the open calendar instead.
        if (isFlightStats || flightCheckUnavailable) {
            showDefaultDates()
        } else {
            flightDetailsService
                    .getFlightDates(flightNumber, airportName)
                    .ioToMainThread()
                    .doOnSubscribe { showEmptyState() }
                    .doAfterTerminate { viewState.hideDatesLoading() }
                    .subscribe({ flightDates ->
                        this@FlightDetailsPresenter.flightDates = flightDates

                        calendars = flightDates.calendars
                        departureAirportName = flightDates.departureAirportName

                        viewState.resetState()
                        viewState.hideCalendar()
                        // The first date is the default; selectNearestDate below may replace it
                        // with the one matching landingTime. An empty list leaves selectedDate
                        // null, so submit is enabled yet validateFlight returns early.
                        selectedDate = calendars.getOrNull(0)?.time
                        val departureAvailable = !departureAirportName.isNullOrBlank()
                        viewState.showDepartureAirport(departureAirportName, departureAvailable)

                        // A missing formattedDates array is shown as an empty list.
                        viewState.setState(FlightDetailsViewState.FormattedDates(flightDates.formattedDates ?: emptyArray(), departureAvailable))
                        viewState.setSubmitEnabled(true)

                        departureAirportName = flightDates.departureAirportName
                        selectNearestDate()
                    }, { failure ->
                        handleFailure(failure)
                    })
        }
    }

    fun initialize(flightDetailsService: FlightDetailsService,
                   propertiesProvider: BookingPropertiesProvider,
                   airportName: String,
                   flightNumber: String?,
                   landingTime: Date?,
                   departureAirportName: String?) {
        // These must be set before the onFlightNumberChanged call at the end, which uses the
        // service and, through isFlightStats, the properties provider.
        this.flightDetailsService = flightDetailsService
        this.propertiesProvider = propertiesProvider

        this.airportName = airportName
        this.landingTime = landingTime
        // landingTime seeds selectedDate, so showDefaultDates keeps it as long as it is still in
        // the future.
        this.selectedDate = landingTime

        this.flightNumber = flightNumber
        this.departureAirportName = departureAirportName

        formatUtilities = BookingFormatterHolder.getInstance().getFormatter()

        viewState.showFlightNumber(flightNumber)
        viewState.showDepartureAirport(departureAirportName, !departureAirportName.isNullOrBlank())

        // Set before the first onFlightNumberChanged so that the initial load already respects it.
        flightCheckUnavailable = propertiesProvider.flightCheckStatus == FlightCheckType.UNAVAILABLE

        onFlightNumberChanged(flightNumber)
    }

    /**
     * Logs the back action with the current flight number and always returns true.
     */
    fun onBackPressed(): Boolean {
        val params = BundleBuilder()
                .putString("action", "back")
                .putString("flight_number", flightNumber)
                .getParams()
        EventLog.logEvent("FlightDetails", params)
        return true
    }

    fun onDateChanged(date: Date) {
        selectedDate = date
    }

    fun onCalendarSelected(position: Int) {
        // A position outside calendars sets selectedDate to null, after which validateFlight does
        // nothing.
        selectedDate = calendars.getOrNull(position)?.time
    }

}
