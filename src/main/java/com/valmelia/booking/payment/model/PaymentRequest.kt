/*
 * Implementers start the intent; the caller later matches the result by requestCode.
 */
package com.valmelia.booking.payment.model

import android.content.Intent

/**
 * A screen that can start the payment screen and receive its result.
 */
interface PaymentRequest {
    fun launchForResult(intent: Intent, requestCode: Int)
}
