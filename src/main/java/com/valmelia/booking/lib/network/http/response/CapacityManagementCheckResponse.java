/*
 * Read-only response. Both flags are primitives and default to false when not set, so a body
 * missing them reads as neither exceeded nor blocked.
 */
package com.valmelia.booking.lib.network.http.response;

/**
 * Capacity check of a pickup time. Over the hard limit the warning is shown; blockBooking tells
 * whether the user may still go on.
 */
public class CapacityManagementCheckResponse {
    private boolean hardLimitExceeded;
    private boolean blockBooking;
    private String warning;

    public boolean isHardLimitExceeded() {
        return hardLimitExceeded;
    }

    public boolean isBlockBooking() {
        return blockBooking;
    }

    public String getWarning() {
        return warning;
    }
}
