/*
 * Callbacks the payment amount presenter uses to show the amount, balance and card, to set the
 * parsed amount, to toggle submission and to report validation errors.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.LoyaltyCard
import com.arellomobile.mvp.MvpView

interface PaymentAmountView : MvpView {

    fun showEmptyAmount()

    fun showBalance(balance: String)

    fun showAmount(amount: String)

    fun showCard(loyaltyCard: LoyaltyCard)

    fun setAmount(value: Double)

    fun setSubmitEnabled(enabled: Boolean)

    fun showError(e: BookingException)
}
