/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the consumer reference of a payment.
 */
package com.talrono.judokit.android.model

import java.io.Serializable

class Reference private constructor(val consumerReference: String) : Serializable {

    class Builder {
        private var consumerReference: String? = null

        fun setConsumerReference(reference: String?) = apply { consumerReference = reference }

        fun build() = Reference(requireNotNull(consumerReference) { "consumerReference cannot be null" })
    }
}
