/*
 * Maps an airport trip direction to a stop type: ARRIVAL yields PICKUP, every other value DROP.
 */
@file:JvmName("StopTypeMapperKt")

package com.valmelia.booking.lib.utils

import com.valmelia.booking.lib.model.BookingStop
import com.valmelia.booking.lib.network.http.response.AirportTripType

fun AirportTripType.getStopType(): BookingStop.StopType =
        if (this == AirportTripType.ARRIVAL) BookingStop.StopType.PICKUP
        else BookingStop.StopType.DROP
