/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): what a Judo configuration is for.
 */
package com.talrono.judokit.android.model

enum class PaymentWidgetType {
    CARD_PAYMENT, PRE_AUTH, REGISTER_CARD
}
