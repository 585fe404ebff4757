/*
 * Base activity for card registration that reads the returned payment result and routes it to one
 * of three open callbacks. On success it voids the pre-auth through moneyBackService with the
 * subclass's paymentId, which defaults to null.
 */
package com.valmelia.booking.ui.addcard

import android.content.Intent
import com.valmelia.booking.lib.log.ApplicationLog
import com.valmelia.booking.lib.services.PreAuthVoidType
import com.valmelia.booking.payment.model.PaymentSuccess
import com.valmelia.booking.resources.StringResourceIds
import com.valmelia.booking.activity.ViewCacheBase
import rx.schedulers.Schedulers

abstract class AddCardActivity : ViewCacheBase(), CardRegistrationHost {

    open val paymentId: Long? = null

    open fun onCardError() {
        ApplicationLog.c(TAG, "Error on add card")
    }

    /**
     * Fire-and-forget: the void runs on the io scheduler with empty handlers, so its outcome is
     * ignored and its errors are not rethrown.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            REQUEST_CODE_REGISTER_CARD -> {
                val result = resultHandler.parsePaymentResult(intent)

                // Success needs both the getTimeout() code and resultSuccess true. For example,
                // that code with isDeclined true and no success still goes to onCardDeclined, and
                // a null result with a code other than getResultCode() ends in onCardError.
                if (resultCode == resultHandler.getTimeout() && result?.paymentSuccess?.resultSuccess == true) {
                    onCardRegistered(result!!.paymentSuccess!!)
                } else if (resultCode == resultHandler.getResultCode() || result?.isDeclined == true) {
                    onCardDeclined(result?.message)
                } else {
                    onCardError()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    protected fun getDeclinedMessage(declinedMessage: String?): String {
        return declinedMessage ?: getString(StringResourceIds.declined_register_card)
    }

    companion object {
        private val TAG = AddCardActivity::class.java.simpleName
        private const val REQUEST_CODE_REGISTER_CARD = 19999
    }
}
