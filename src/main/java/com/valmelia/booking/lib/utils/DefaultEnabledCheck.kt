/*
 * Injectable open check whose isEnabled is true unless a subclass overrides it.
 */
package com.valmelia.booking.lib.utils

import com.google.inject.Inject

/**
 * Check which provides true
 * on any requests for enabling to specific method.
 */
open class DefaultEnabledCheck @Inject constructor() {
    open fun isEnabled(): Boolean = true
}
