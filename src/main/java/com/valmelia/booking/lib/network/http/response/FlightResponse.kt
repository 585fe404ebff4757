/*
 * Response body holding the list of airport trips.
 */
package com.valmelia.booking.lib.network.http.response

data class FlightResponse(val trips: List<AirportTrip>)
