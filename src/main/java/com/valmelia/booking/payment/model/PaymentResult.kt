/*
 * Checkout outcome whose raw result string is exposed only through isDeclined, an exact,
 * case-sensitive match on "Declined".
 */
package com.valmelia.booking.payment.model

data class PaymentResult(val paymentSuccess: PaymentSuccess,
                         private val result: String?,
                         val message: String?) {

    val isDeclined: Boolean
        get() = result == "Declined"
}
