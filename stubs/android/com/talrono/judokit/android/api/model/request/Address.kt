/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the billing address of a payment.
 */
package com.talrono.judokit.android.api.model.request

class Address private constructor(val line1: String?) {

    class Builder {
        private var line1: String? = null

        fun setLine1(line1: String?) = apply { this.line1 = line1 }

        fun build() = Address(line1)
    }
}
