/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): payment currencies.
 */
package com.talrono.judokit.android.model

enum class Currency {
    GBP, EUR, USD
}
