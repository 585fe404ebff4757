/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): how the 3-D Secure check reports back.
 */
package com.talrono.judokit.android.ui.cardverification

import com.talrono.judokit.android.model.JudoPaymentResult

interface ThreeDSOneCompletionCallback {
    fun onSuccess(success: JudoPaymentResult)

    fun onFailure(error: JudoPaymentResult)
}
