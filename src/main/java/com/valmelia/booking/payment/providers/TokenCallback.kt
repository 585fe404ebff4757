package com.valmelia.booking.payment.providers

import android.util.Log
import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.api.model.response.JudoApiCallResult
import com.talrono.judokit.android.api.model.response.Receipt
import com.talrono.judokit.android.api.model.response.toCardVerificationModel
import com.talrono.judokit.android.api.model.response.toJudoPaymentResult
import com.talrono.judokit.android.model.JudoPaymentResult
import com.valmelia.booking.payment.exceptions.PaymentException
import com.valmelia.booking.payment.model.PaymentParams
import com.valmelia.booking.payment.model.PaymentRequestResult
import com.valmelia.booking.payment.model.PaymentSuccess
import com.valmelia.booking.payment.model.Required3dsData
import com.talrono.judokit.android.api.model.request.TokenRequest
import kotlin.reflect.KFunction2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Коллбек запроса платежа по токену
 *
 * @param service сервис платежа. [JudoApiService]
 * @param provider сервис провайдера. [PaymentProvider]
 * @param paymentParams параметры платежа. [PaymentParams]
 * @param tokenCall вызов токена. [tokenCall]
 * @param onRequired3ds лямбда для требования 3DS. [onRequired3ds]
 * @param onSuccess лямбда для выполнения платежа. [onSuccess]
 * @param onFailed лямбда для фейла. [onFailed]
 */
class TokenCallback(
    val service: JudoApiService,
    val provider: PaymentProvider,
    val paymentParams: PaymentParams,
    val tokenCall: KFunction2<JudoApiService, TokenRequest, Call<JudoApiCallResult<Receipt>>>,
    val onRequired3ds: (PaymentRequestResult) -> Unit,
    val onSuccess: (PaymentSuccess) -> Unit,
    val onFailed: (PaymentException) -> Unit
): Callback<JudoApiCallResult<Receipt>> {
    /**
     * Получает ошибку вызова
     *
     * @param call вызов. [Call]
     * @param t ошибка. [Throwable]
     */
    override fun onFailure(call: Call<JudoApiCallResult<Receipt>>, t: Throwable) {
        // Network or conversion errors end up here rather than in onResponse.
        Log.d("JUDOTEST", "OPLATA UPALA(((", t)
        // The original throwable is kept as the cause. No message is set.
        onFailed(PaymentException(cause = t))
    }

    /**
     * Принимает ответ
     *
     * @param call вызов. [Call]
     * @param response ответ. [Response]
     */
    override fun onResponse(call: Call<JudoApiCallResult<Receipt>>, response: Response<JudoApiCallResult<Receipt>>) {
        // Retrofit returns a null body for non-2xx responses. Null is then reported through
        // onFailed.
        when (val result = response.body()) {
            is JudoApiCallResult.Success -> {
                // The data may be null, and only an explicit true asks for 3DS. The caller then
                // has to start authorizePayment with this data.
                if (result.data?.is3dSecureRequired() == true) {
                    onRequired3ds(
                        Required3dsData(service, result.data!!.toCardVerificationModel())
                    )
                } else {
                    // The conversion uses the app resources for its messages. The result is then
                    // routed by PaymentProvider.dispatchResult.
                    dispatchResult(result.toJudoPaymentResult(provider.context.resources))
                }
            }

            is JudoApiCallResult.Failure -> {
                dispatchResult(result.toJudoPaymentResult(provider.context.resources))
            }

            null -> {
                onFailed(PaymentException(cause = IllegalStateException("HTTP ${response.code()}")))
            }
        }
    }

    /**
     * Обрабатывает результат платежа
     *
     * @param result результат платежа. [JudoPaymentResult]
     */
    private fun dispatchResult(result: JudoPaymentResult): Unit =
        provider.dispatchResult(result = result, onSuccess = onSuccess, onFailed = onFailed)
}
