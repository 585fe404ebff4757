/*
 * An exception that also exposes its constructor message and cause as detailsMessage and
 * throwable; either may be null.
 */
package com.valmelia.booking.payment.exceptions

/**
 * A payment that failed: the gateway's message, or the error that stopped the request.
 */
class PaymentException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    val detailsMessage: String? = message

    val throwable: Throwable? = cause
}
