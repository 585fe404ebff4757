/*
 * Fragment counterpart of the add-card activity: openThreeDsRegistration asks resultHandler to
 * launch checkout, and the returned payment result is routed to one of three open callbacks.
 * Registration success voids the pre-auth through moneyBackService with the optional paymentId.
 */
package com.valmelia.booking.ui.addcard

import android.content.Intent
import com.valmelia.booking.lib.log.ApplicationLog
import com.valmelia.booking.lib.services.PreAuthVoidType
import com.valmelia.booking.payment.model.PaymentRequest
import com.valmelia.booking.payment.model.PaymentSuccess
import com.valmelia.booking.resources.StringResourceIds
import com.valmelia.booking.activity.BaseMvpFragment
import rx.schedulers.Schedulers

abstract class AddCardFragment : BaseMvpFragment(), CardRegistrationHost, PaymentRequest {

    open val paymentId: Long? = null

    open fun onCardError() {
        ApplicationLog.c(TAG, "Error on add card")
    }

    /**
     * Subscribed on the io scheduler with empty handlers, so this returns at once and a failed
     * void is not rethrown.
     */
    open fun onCardRegistered(paymentSuccess: PaymentSuccess) {
        //Need to void pre-auth result
        moneyBackService
            .preAuthVoid(paymentSuccess, paymentId, PreAuthVoidType.REGISTER_CARD)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
        ApplicationLog.h(TAG, "Add card success")
    }

    open fun onCardDeclined(declinedMessage: String?) {
        ApplicationLog.c(TAG, "Declined on add card")
    }

    protected fun openThreeDsRegistration() {
        ApplicationLog.h(TAG, "Open 3ds registration screen")
        resultHandler.launchCheckout(this, REQUEST_CODE_3DS_REGISTRATION)
    }

    /**
     * Whatever requestCode arrives, the launch uses REQUEST_CODE_3DS_REGISTRATION, so the result
     * is always handled by the branch in onActivityResult.
     */
    override fun launchForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, REQUEST_CODE_3DS_REGISTRATION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            REQUEST_CODE_3DS_REGISTRATION -> {
                val result = resultHandler.parsePaymentResult(intent)

                // Only the getTimeout() code together with resultSuccess true counts as
                // registered. isDeclined true declines under any code, and other results fall to
                // onCardError.
                if (resultCode == resultHandler.getTimeout() && result?.paymentSuccess?.resultSuccess == true) {
                    onCardRegistered(result!!.paymentSuccess!!)
                } else if (resultCode == resultHandler.getResultCode() || result?.isDeclined == true) {
                    onCardDeclined(result?.message)
                } else {
                    onCardError()
                }
            }
        }
    }

    /**
     * Falls back to the declined_register_card string when no message came with the decline.
     */
    protected fun getDeclinedMessage(declinedMessage: String?): String {
        return declinedMessage ?: getString(StringResourceIds.declined_register_card)
    }

    companion object {
        private val TAG = AddCardFragment::class.java.simpleName
        private const val REQUEST_CODE_3DS_REGISTRATION = 19234
    }
}
