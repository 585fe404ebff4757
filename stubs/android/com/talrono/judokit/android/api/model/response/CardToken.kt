/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): a registered card as the gateway returns
 * it.
 */
package com.talrono.judokit.android.api.model.response

data class CardToken(
    val lastFour: String? = null,
    val endDate: String? = null,
    val token: String? = null,
    val type: Int = 0
)
