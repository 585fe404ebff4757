/*
 * Inputs passed to executePayment and executePreAuthPayment; this model is not Parcelable.
 */
package com.valmelia.booking.payment.model

data class PaymentParams(
    val consumerReference: String,
    val priceForPayment: Double,
    val cardToken: String,
    val billingAddress: String?
)
