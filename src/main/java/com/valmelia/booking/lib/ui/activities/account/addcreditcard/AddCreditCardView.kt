/*
 * Display contract for a card-entry form: a presenter drives it by marking each field (number,
 * expiry, security code, name, postcode) valid or in error, showing the scanned card and its type,
 * and toggling the save button, the form, progress and loading.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard

import com.valmelia.booking.resources.view.BaseView
import com.valmelia.booking.lib.model.CreditCard
import io.card.payment.CardType

interface AddCreditCardView : BaseView {
	fun showCard(outCard: CreditCard)
	fun setCardNumberValid(valid: Boolean)
	fun setExpiryValid(valid: Boolean)
	fun showCardNumberError(errorMsg: String)
	fun clearForm()
	fun setSecurityCodeValid(valid: Boolean)
	fun setSaveButtonEnabled(valid: Boolean)
	fun showSecurityCodeError(errorMsg: String)
	fun showExpiryError(errorMsg: String)
	fun setProgressVisible(visible: Boolean)
	fun showNameError(errorMsg: String)
	fun showMessage(messageId: Int)
	fun showCardType(scanResult: CardType)
	fun setPostcodeValid(valid: Boolean)
	fun setNameValid(valid: Boolean)
	fun setFormEnabled(enabled: Boolean)
	fun setLoading(loading: Boolean)
}
