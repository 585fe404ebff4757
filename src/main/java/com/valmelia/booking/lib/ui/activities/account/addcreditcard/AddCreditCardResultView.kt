/*
 * Contract for the screen that reports a card-adding outcome: success, cancellation or error text.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard

import com.arellomobile.mvp.MvpView

interface AddCreditCardResultView : MvpView {
	fun onSuccess()
	fun showCancelled()
	fun showError2(errorMsg: String)
}
