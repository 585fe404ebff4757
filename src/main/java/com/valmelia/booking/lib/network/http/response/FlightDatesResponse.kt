/*
 * Holds the per-airport dates sent by the server alongside values that the app derives from them.
 * The @Transient fields are left out of serialisation.
 */
package com.valmelia.booking.lib.network.http.response

import java.util.Calendar

/**
 * Nearest dates of a flight per departure airport. The calendars, the departure airport name and
 * the formatted dates are filled in on the app side from the airports' dates.
 */
class FlightDatesResponse {
    val airports: List<AirportDates>? = null

    @Transient
    var calendars: List<Calendar> = emptyList()
        private set

    @Transient
    var departureAirportName: String? = null
        private set

    /**
     * Unlike the other two derived fields, this one has a public setter.
     */
    @Transient
    var formattedDates: Array<String>? = null

    /**
     * Appends calendars rather than replacing them, so repeated calls accumulate: one call with
     * three calendars and a second with two leave five. The airport name is overwritten, so only
     * the name from the last call is kept.
     */
    fun addCalendars(calendars: List<Calendar>, departureAirportName: String) {
        this.calendars = this.calendars + calendars
        this.departureAirportName = departureAirportName
    }

    class AirportDates(val departureAirportName: String?, val dates: List<String>?)
}
