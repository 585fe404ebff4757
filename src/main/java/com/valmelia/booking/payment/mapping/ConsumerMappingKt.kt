/*
 * Maps the judokit Consumer to a PaymentConsumer, copying only its consumer token.
 */
package com.valmelia.booking.payment.mapping

import com.talrono.judokit.android.api.model.response.Consumer
import com.valmelia.booking.payment.model.PaymentConsumer

fun Consumer.toPaymentConsumer() = PaymentConsumer(
    consumerToken = this.consumerToken
)
