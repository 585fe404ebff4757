/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the billing address of a payment, which
 * the stand-in gateway does not check.
 */
package com.talrono.judokit.android.api.model.request

class Address private constructor() {

    class Builder {
        fun setLine1(line1: String?) = apply { }

        fun build() = Address()
    }
}
