/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the outcome of a payment.
 */
package com.talrono.judokit.android.model

sealed class JudoPaymentResult {

    data class Success(val result: JudoResult) : JudoPaymentResult()

    data class Error(val error: JudoError) : JudoPaymentResult()

    data class UserCancelled(val error: JudoError = JudoError.userCancelled()) : JudoPaymentResult()
}
