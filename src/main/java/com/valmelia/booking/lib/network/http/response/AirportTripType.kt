/*
 * Two-value enum that tells an arrival trip apart from a departure trip.
 */
package com.valmelia.booking.lib.network.http.response

enum class AirportTripType {
    ARRIVAL,
    DEPARTURE
}
