/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the consumer reference of a payment.
 */
package com.talrono.judokit.android.model

import java.io.Serializable
import java.util.UUID

class Reference private constructor(val consumerReference: String, val paymentReference: String) : Serializable {

    class Builder {
        private var consumerReference: String? = null
        private var paymentReference: String? = null

        fun setConsumerReference(reference: String?) = apply { consumerReference = reference }

        fun setPaymentReference(reference: String?) = apply { paymentReference = reference }

        fun build() = Reference(
            requireNotNull(consumerReference) { "consumerReference cannot be null" },
            paymentReference ?: UUID.randomUUID().toString()
        )
    }
}
