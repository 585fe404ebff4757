/*
 * Carries a flight's status, departure airport name, nullable arrival address and integer delay;
 * Java serialization needs FlightStatus and Address to be serializable too.
 */
package com.valmelia.booking.lib.network.http.response

import com.google.gson.annotations.SerializedName
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.FlightStatus

import java.io.Serializable

/**
 * Gson reads flightStatus from the JSON key "flightStatus2", not "flightStatus".
 */
data class FlightValidationRecord(
    @SerializedName("flightStatus2")
    val flightStatus: FlightStatus,
    val departureAirportName: String,
    val arrivalAirport: Address?,
    val flightDelay: Int
) : Serializable
