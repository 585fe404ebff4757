/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the gateway's consumer of a payment.
 */
package com.talrono.judokit.android.api.model.response

data class Consumer(
    val consumerToken: String? = null,
    val yourConsumerReference: String? = null
)
