/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): a payment with a registered card's token.
 */
package com.talrono.judokit.android.api.model.request

class TokenRequest private constructor(
    val amount: String?,
    val currency: String?,
    val yourConsumerReference: String?,
    val cardToken: String?
) {

    class Builder {
        private var amount: String? = null
        private var currency: String? = null
        private var yourConsumerReference: String? = null
        private var cardToken: String? = null

        fun setJudoId(judoId: String?) = apply { }

        fun setAmount(amount: String?) = apply { this.amount = amount }

        fun setCurrency(currency: String?) = apply { this.currency = currency }

        fun setYourConsumerReference(reference: String?) = apply { yourConsumerReference = reference }

        fun setYourPaymentReference(reference: String?) = apply { }

        fun setCardToken(token: String?) = apply { cardToken = token }

        fun setAddress(address: Address?) = apply { }

        fun build() = TokenRequest(
            amount, currency, yourConsumerReference, cardToken
        )
    }
}
