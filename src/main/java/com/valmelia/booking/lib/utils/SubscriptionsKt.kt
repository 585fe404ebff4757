/*
 * Unsubscribes only when the subscription is non-null and still active, so callers may pass null
 * or repeat the call.
 */
package com.valmelia.booking.lib.utils

import rx.Subscription

/**
 * Simple method that verifies Subscription instance and unsubscribe it if
 * event source is not already unsubscribed.
 *
 * @param subscription Subscription instance to handle.
 */
fun unsubscribeQuietly(subscription: Subscription?) {
    if (subscription != null && !subscription.isUnsubscribed) {
        subscription.unsubscribe()
    }
}
