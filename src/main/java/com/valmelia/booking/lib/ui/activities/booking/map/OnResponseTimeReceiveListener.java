/*
 * A single callback carrying a ResponseTimeRange, which may fire repeatedly, each time with the
 * newly received range.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.model.ResponseTimeRange;

/**
 * Told by the availability presenter about each response time it receives for an ASAP booking.
 */
public interface OnResponseTimeReceiveListener {

    void onResponseTimeReceived(ResponseTimeRange responseTimeRange);
}
