/*
 * Test hook of the card-payment SDK stand-in (com.talrono.judokit). The stand-in gateway (see
 * JudoApiServiceFactory and JudoActivity) declines every payment, pre-authorisation and card
 * registration; only a test's own call to approve(...) makes it approve them, with the card given,
 * optionally after a 3-D Secure check that ThreeDSOneCardVerificationDialogFragment then passes.
 * decline() goes back to declining.
 */
package com.talrono.judokit.android

import com.talrono.judokit.android.api.model.response.CardToken

object JudoStandIn {

    @Volatile
    private var approvedCard: CardToken? = null

    @Volatile
    private var threeDSecure = false

    @JvmStatic
    @JvmOverloads
    fun approve(card: CardToken, askThreeDSecure: Boolean = false) {
        threeDSecure = askThreeDSecure
        approvedCard = card
    }

    @JvmStatic
    fun decline() {
        approvedCard = null
        threeDSecure = false
    }

    internal fun approvedCard(): CardToken? = approvedCard

    internal fun asksThreeDSecure(): Boolean = threeDSecure
}
