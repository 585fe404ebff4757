/*
 * Enum of flight-check sources. lookup and findByName match a name to a constant exactly and
 * case-sensitively, and null or unknown names such as "flight_view" give UNAVAILABLE.
 */
package com.valmelia.booking.lib.model

enum class FlightCheckType {
    FLIGHT_VIEW, FLIGHT_STATS, UNAVAILABLE;

    companion object {
        @JvmStatic
        fun lookup(name: String?): FlightCheckType {
            return findByName(name)
        }

        fun findByName(name: String?): FlightCheckType {
            if (null != name) {
                return values().firstOrNull { it.name == name } ?: UNAVAILABLE
            }
            return UNAVAILABLE
        }
    }
}
