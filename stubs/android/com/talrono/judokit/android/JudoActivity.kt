/*
 * Stand-in for the card-payment SDK's checkout screen (com.talrono.judokit): takes the Judo options
 * under JUDO_OPTIONS (a card registration in the app), has the stand-in gateway answer (StandInGateway: declined unless a test
 * approved through JudoStandIn) and finishes with the JudoResult under JUDO_RESULT and result code
 * PAYMENT_SUCCESS, PAYMENT_DECLINED or PAYMENT_ERROR.
 */
package com.talrono.judokit.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talrono.judokit.android.api.factory.StandInGateway
import com.talrono.judokit.android.api.model.response.Receipt
import com.talrono.judokit.android.model.JudoResult

class JudoActivity : Activity() {

    companion object {
        const val JUDO_OPTIONS = "com.talrono.judokit.android.options"
        const val JUDO_RESULT = "com.talrono.judokit.android.result"

        const val PAYMENT_SUCCESS = 2
        const val PAYMENT_ERROR = 4
        const val PAYMENT_DECLINED = 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        val judo = intent.getSerializableExtra(JUDO_OPTIONS) as? Judo
        if (judo == null) {
            finishWith(PAYMENT_ERROR, JudoResult(result = "Error", message = "No Judo options"))
            return
        }
        val consumerReference = judo.reference?.consumerReference
        val amount = judo.amount?.amount
        val currency = judo.amount?.currency?.name
        // The checkout screen runs a 3-D Secure check itself when the gateway asks for one.
        var receipt = StandInGateway.checkout(judo.paymentWidgetType.name, amount, currency, consumerReference)
        if (receipt.is3dSecureRequired()) {
            receipt = StandInGateway.complete3dSecure(receipt.receiptId!!)
        }
        when (receipt.result) {
            Receipt.RESULT_SUCCESS -> finishWith(PAYMENT_SUCCESS, receipt.toJudoResult())
            Receipt.RESULT_DECLINED -> finishWith(PAYMENT_DECLINED, receipt.toJudoResult())
            else -> finishWith(PAYMENT_ERROR, receipt.toJudoResult())
        }
    }

    private fun finishWith(resultCode: Int, result: JudoResult) {
        setResult(resultCode, Intent().putExtra(JUDO_RESULT, result))
        finish()
    }
}
