package com.valmelia.booking.lib.model

import com.valmelia.booking.lib.network.http.response.Warning

/**
 * Container class for fare response
 */
data class GetPriceResponse(val booking: Booking, val warning: Warning?)
