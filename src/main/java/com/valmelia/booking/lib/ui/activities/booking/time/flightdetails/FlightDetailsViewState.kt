/*
 * The three display modes: nothing, a fixed list of formatted dates, or a calendar bounded by
 * start and end with a preselected day.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import java.util.Calendar

sealed class FlightDetailsViewState {
    object Empty : FlightDetailsViewState()

    class FormattedDates(val values: Array<String>, val enabled: Boolean) : FlightDetailsViewState() {

    }

    class Calendars(val start: Calendar, val selected: Calendar, val end: Calendar, val enabled: Boolean) : FlightDetailsViewState()

}
