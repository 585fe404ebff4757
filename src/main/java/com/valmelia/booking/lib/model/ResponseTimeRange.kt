/*
 * Response time with an optional lower bound, rendered as text for display.
 */
package com.valmelia.booking.lib.model

import java.io.Serializable

data class ResponseTimeRange(val responseTime: Int?,
                             val responseTimeLower: Int?) : Serializable {
    /**
     * A missing or equal lower bound prints the single value, so (10, 10) gives "10"; otherwise
     * the lower bound comes first, so (10, 5) gives "5-10".
     */
    override fun toString() = if (responseTimeLower == null || responseTime == responseTimeLower)
        responseTime.toString()
    else "$responseTimeLower-$responseTime"
}
