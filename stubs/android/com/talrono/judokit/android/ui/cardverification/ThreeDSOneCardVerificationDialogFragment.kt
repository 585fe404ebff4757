/*
 * Stand-in for the card-payment SDK's 3-D Secure dialog (com.talrono.judokit). The issuer's page is
 * absent: the dialog shows a plain view and, once shown, completes the check with the gateway
 * service that made the payment (the stand-in gateway passes it only while a test's approval
 * holds, see JudoStandIn). A Success result goes to onSuccess, any other to onFailure; cancelling
 * the dialog reports UserCancelled.
 */
package com.talrono.judokit.android.ui.cardverification

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.api.model.response.JudoApiCallResult
import com.talrono.judokit.android.api.model.response.Receipt
import com.talrono.judokit.android.api.model.response.toJudoPaymentResult
import com.talrono.judokit.android.model.JudoError
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.ui.cardverification.model.CardVerificationModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ThreeDSOneCardVerificationDialogFragment(
    private val cardVerificationModel: CardVerificationModel,
    private val apiService: JudoApiService,
    private val callback: ThreeDSOneCompletionCallback
) : DialogFragment() {

    private var started = false
    private var reported = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { minimumHeight = 1 }

    override fun onResume() {
        super.onResume()
        if (started) return
        started = true
        apiService.complete3dSecure(cardVerificationModel.receiptId)
            .enqueue(object : Callback<JudoApiCallResult<Receipt>> {
                override fun onResponse(
                    call: Call<JudoApiCallResult<Receipt>>,
                    response: Response<JudoApiCallResult<Receipt>>
                ) {
                    val body = response.body() ?: JudoApiCallResult.Failure(response.code())
                    report(body.toJudoPaymentResult(resources))
                }

                override fun onFailure(call: Call<JudoApiCallResult<Receipt>>, t: Throwable) {
                    report(JudoPaymentResult.Error(JudoError(JudoError.REQUEST_FAILED, t.message ?: JudoError.REQUEST_FAILED_MESSAGE)))
                }
            })
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        report(JudoPaymentResult.UserCancelled())
    }

    private fun report(result: JudoPaymentResult) {
        if (reported) return
        reported = true
        if (isAdded) dismissAllowingStateLoss()
        if (result is JudoPaymentResult.Success) callback.onSuccess(result) else callback.onFailure(result)
    }
}
