/*
 * Stand-in for the card-payment SDK (com.talrono.judokit, not served by any registry): the amount
 * of a payment, as text in its currency.
 */
package com.talrono.judokit.android.model

import java.io.Serializable

class Amount private constructor(val amount: String, val currency: Currency) : Serializable {

    class Builder {
        private var amount: String? = null
        private var currency: Currency? = null

        fun setAmount(amount: String?) = apply { this.amount = amount }

        fun setCurrency(currency: Currency?) = apply { this.currency = currency }

        fun build(): Amount = Amount(
            requireNotNull(amount) { "amount cannot be null" },
            requireNotNull(currency) { "currency cannot be null" }
        )
    }
}
