/*
 * Static entry point that passes each analytics event and its optional parameters straight to
 * ApplicationLog.logEvent.
 */
package com.valmelia.booking.lib.log

import com.valmelia.booking.lib.utils.BundleParams

object EventLog {
    @JvmStatic
    fun logEvent(event: String, params: BundleParams?) {
        ApplicationLog.logEvent(event, params)
    }
}
