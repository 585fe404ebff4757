/*
 * Converts between Calendar lists and display strings with the shared BookingFormatter: calendars
 * are formatted through dateTimeWithSuffix, and strings are parsed back into Calendars in the
 * app's configured time zone, with a null string list giving an empty list.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import com.valmelia.booking.lib.utils.format.BookingFormatterHolder
import com.valmelia.booking.resources.AppConfig
import java.util.Calendar

private val formatUtilities = BookingFormatterHolder.getInstance().formatter

fun toFormattedDates(calendars: List<Calendar>): List<String> {
    return calendars.map {
        formatUtilities.dateTimeWithSuffix(it.time, false, true)
    }
}

fun toCalendars(dates: List<String>?): List<Calendar> {
   return  dates?.map {
        toCalendar(it)
    } ?: emptyList<Calendar>()
}

fun toCalendar(it: String): Calendar {
    val date = formatUtilities.parseDate(it)
    val calendar = Calendar.getInstance(AppConfig.getInstance().timeZone)
    calendar.time = date
    return calendar
}
