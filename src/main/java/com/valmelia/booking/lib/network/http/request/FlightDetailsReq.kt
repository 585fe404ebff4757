/*
 * Sends a single flight number under the JSON key "flightNumber".
 */
package com.valmelia.booking.lib.network.http.request

import com.google.gson.annotations.SerializedName

data class FlightDetailsReq(@SerializedName("flightNumber") val flightNumber: String)
