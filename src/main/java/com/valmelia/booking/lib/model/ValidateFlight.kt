/*
 * Pairs a flight validation record with the optional warning returned alongside it.
 */
package com.valmelia.booking.lib.model

import com.valmelia.booking.lib.network.http.response.FlightValidationRecord
import com.valmelia.booking.lib.network.http.response.Warning

data class ValidateFlight(
	val warning: Warning?,
	val flightRecord: FlightValidationRecord
)
