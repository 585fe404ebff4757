/*
 * Declares what a payment provider exposes to booking code: charging or pre-authorising a card
 * from PaymentParams, launching checkout under a request code, turning the returned Intent into a
 * PaymentResult, and voiding a payment. Charging, pre-authorising and authorising report back
 * through onRequested, onSuccess and onFailure lambdas instead of return values, while voiding
 * returns an Rx Observable.
 */
package com.valmelia.booking.payment

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.valmelia.booking.payment.exceptions.PaymentException
import com.valmelia.booking.payment.model.PaymentParams
import com.valmelia.booking.payment.model.PaymentRequest
import com.valmelia.booking.payment.model.PaymentRequestResult
import com.valmelia.booking.payment.model.PaymentResult
import com.valmelia.booking.payment.model.PaymentSuccess
import com.valmelia.booking.payment.model.VoidResponse
import java.math.BigDecimal
import rx.Observable

interface PaymentService {
    fun getTimeout(): Int

    fun getRequestCode(): Int

    fun getResultCode(): Int

    /**
     * executePayment and executePreAuthPayment take the same parameters and callbacks.
     */
    fun executePayment(paymentParams: PaymentParams,  onRequested: (PaymentRequestResult) -> Unit,
                               onSuccess: (PaymentSuccess) -> Unit, onFailure: (PaymentException) -> Unit
    )

    fun executePreAuthPayment(paymentParams: PaymentParams,  onRequested: (PaymentRequestResult) -> Unit,
                 onSuccess: (PaymentSuccess) -> Unit, onFailure: (PaymentException) -> Unit,)
    fun launchCheckout(tap: PaymentRequest, requestCode: Int)

    /**
     * Takes the PaymentRequestResult type that the execute methods pass to onRequested, and hands
     * a DialogFragment back to the caller through onResultLauncherRequest.
     */
    fun authorizePayment(  paymentRequest: PaymentRequestResult,onResultLauncherRequest: (DialogFragment) -> Unit,
                           onSuccess: (PaymentSuccess) -> Unit, onFailure: (PaymentException) -> Unit
    )

    /**
     * Both the incoming Intent and the returned result are nullable, so callers must handle a null
     * PaymentResult.
     */
    fun parsePaymentResult(data: Intent?): PaymentResult?

    fun voidPayment(orderId: String?, merchantId: Long?, currencyCode: String?, amount: BigDecimal?, reason: String?) : Observable<VoidResponse>
}
