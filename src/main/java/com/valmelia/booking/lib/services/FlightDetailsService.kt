/*
 * Wraps two flight lookups from WsClient, reshaping each reply and logging an analytics event for
 * success or failure. For flight dates, the response first gets per-airport calendars added, then
 * its formatted date array is built from those calendars, so the two map steps must keep that
 * order. Flight validation sends the date as a local-date string, turns the reply into a
 * ValidateFlight and logs an extra event when a warning comes back. Both streams end in toSingle,
 * so callers get one result or one error.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.lib.log.EventLog
import com.valmelia.booking.lib.model.ValidateFlight
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.toCalendars
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.toFormattedDates
import com.valmelia.booking.lib.utils.BundleBuilder
import com.valmelia.booking.lib.utils.format.BookingFormatter
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder
import rx.Single
import java.util.Date
import javax.inject.Inject

class FlightDetailsService @Inject constructor(private val wsClient: WsClient) {
    /**
     * Taken once from the shared holder at construction and reused both to format the request date
     * and to fill event parameters.
     */
    private val formatUtilities: BookingFormatter = BookingFormatterHolder.getInstance().formatter

    /**
     * Mutates and returns the same response: each airport with a departure name adds its dates as
     * calendars under that name, airports without a name are skipped, and a null airport list
     * leaves the response untouched.
     */
    private fun parseCalendars(response: FlightDatesResponse): FlightDatesResponse {
        response.airports?.forEach { fd ->
            val departureAirportName = fd.departureAirportName
            if (departureAirportName != null) {
                response.addCalendars(toCalendars(fd.dates?.toList()), departureAirportName)
            }
        }
        return response
    }

    fun getFlightDates(flightNumber: String, airport: String?): Single<FlightDatesResponse> {
        return wsClient
                .getFlightDates(flightNumber, airport)
                .map { parseCalendars(it) }
                .map { response ->
                    response.formattedDates = toFormattedDates(response.calendars).toTypedArray()
                    response
                }
                .doOnNext { _ ->
                    EventLog.logEvent("FlightDetails", BundleBuilder()
                            .putString("success", "true")
                            .putString("flight_number", flightNumber)
                            .getParams())
                }
                .doOnError { _ ->
                    EventLog.logEvent("FlightDetails", BundleBuilder()
                            .putString("success", "false")
                            .putString("flight_number", flightNumber)
                            .putString("error", "remote")
                            .getParams())
                }
                .toSingle()
    }

    fun validateFlightDetails(flightNumber: String, date: Date, airportName: String?): Single<ValidateFlight> {
        return wsClient
                .validateFlightDetails(flightNumber, formatUtilities.formatLocalDate(date), airportName)
                .map { response -> ValidateFlight(response.warning, response.first) }
                .doOnNext { response ->
                    EventLog.logEvent("FlightLandingTime", BundleBuilder()
                            .putString("success", "true")
                            .putString("landing_time", formatUtilities.formatLocalDate(date))
                            .putString("flight_number", flightNumber)
                            .getParams())

                    // When a warning is present, the second event puts the arrival airport from
                    // the flight record beside the airport name the caller passed in, under the
                    // flight_checker_pu and current_pu keys.
                    if (response.warning != null) {
                        EventLog.logEvent("FlightPUChange", BundleBuilder()
                                .putString("flight_number", flightNumber)
                                .putString("landing_time", formatUtilities.formatLocalDate(date))
                                .putParcelable("flight_checker_pu", response.flightRecord.arrivalAirport)
                                .putString("current_pu", airportName)
                                .getParams())
                    }
                }
                .doOnError { _ ->
                    EventLog.logEvent("FlightLandingTime", BundleBuilder()
                            .putString("success", "false")
                            .putString("flight_number", flightNumber)
                            .putString("landing_time", formatUtilities.formatLocalDate(date))
                            .putString("error", "remote")
                            .getParams())
                }
                .toSingle()
    }
}
