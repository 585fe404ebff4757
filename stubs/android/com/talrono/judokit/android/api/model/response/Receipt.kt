/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the gateway's receipt of a payment, and
 * how the SDK turns it into a 3-D Secure check or a payment result. Only a receipt whose result is
 * "Success" is a successful payment; any other ("Declined") is an error with the receipt's message.
 */
package com.talrono.judokit.android.api.model.response

import android.content.res.Resources
import com.talrono.judokit.android.model.JudoError
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.JudoResult
import com.talrono.judokit.android.ui.cardverification.model.CardVerificationModel
import java.math.BigDecimal

data class Receipt(
    val receiptId: String? = null,
    val type: String? = null,
    val result: String? = null,
    val message: String? = null,
    val amount: BigDecimal? = null,
    val currency: String? = null,
    val cardDetails: CardToken? = null,
    val consumer: Consumer? = null,
    val acsUrl: String? = null,
    val md: String? = null,
    val paReq: String? = null
) {
    fun is3dSecureRequired() = result == RESULT_REQUIRES_3DS

    fun toJudoResult() = JudoResult(receiptId, result, message, amount, currency, cardDetails, consumer)

    companion object {
        const val RESULT_SUCCESS = "Success"
        const val RESULT_DECLINED = "Declined"
        const val RESULT_REQUIRES_3DS = "Requires 3D Secure"
    }
}

fun Receipt.toCardVerificationModel() = CardVerificationModel(
    receiptId = receiptId ?: "",
    acsUrl = acsUrl,
    md = md,
    paReq = paReq
)

fun JudoApiCallResult<Receipt>.toJudoPaymentResult(resources: Resources): JudoPaymentResult = when (this) {
    is JudoApiCallResult.Success -> {
        val receipt = data
        when {
            receipt == null -> JudoPaymentResult.Error(JudoError.requestFailed())
            receipt.result == Receipt.RESULT_SUCCESS -> JudoPaymentResult.Success(receipt.toJudoResult())
            else -> JudoPaymentResult.Error(
                JudoError(JudoError.DECLINED, receipt.message ?: receipt.result ?: JudoError.REQUEST_FAILED_MESSAGE)
            )
        }
    }
    is JudoApiCallResult.Failure -> JudoPaymentResult.Error(
        error ?: JudoError(JudoError.REQUEST_FAILED, throwable?.message ?: JudoError.REQUEST_FAILED_MESSAGE)
    )
    else -> JudoPaymentResult.Error(JudoError.requestFailed())
}
