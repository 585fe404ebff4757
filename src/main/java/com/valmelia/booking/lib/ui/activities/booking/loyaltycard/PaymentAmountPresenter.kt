/*
 * Holds the amount a user wants to pay from a loyalty card and checks typed input against the
 * card's balance, its minimum payment and a maximum given by the caller. setup fills the state and
 * the initial view, and it must come first because the card and formatter are lateinit.
 * onAmountEntered then parses and validates the input, and either sets the amount on the view or
 * shows an error.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.valmelia.booking.lib.exception.ValidationException
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.utils.format.BookingFormatter as FormatUtilities
import com.valmelia.booking.resources.StringResourceIds
import com.arellomobile.mvp.MvpPresenter
import java.text.ParseException

class PaymentAmountPresenter : MvpPresenter<PaymentAmountView>() {

    lateinit var loyaltyCard: LoyaltyCard

    lateinit var formatUtilities: FormatUtilities

    private var amount: Double = 0.toDouble()

    private var maxAmount: Double = 0.toDouble()

    fun setup(loyaltyCard: LoyaltyCard, amount: Double, maxAmount: Double, formatUtilities: FormatUtilities) {
        this.loyaltyCard = loyaltyCard
        this.amount = amount
        this.maxAmount = maxAmount
        this.formatUtilities = formatUtilities
        // Zero is treated as no amount yet, so the field is shown empty rather than as a formatted
        // zero.
        if (amount == 0.0) {
            viewState.showEmptyAmount()
        } else {
            viewState.showAmount(formatUtilities.formatCurrencyWithoutSymbol(amount))
        }
        viewState.showBalance(formatUtilities.formatCurrency(loyaltyCard.balance))
    }

    fun showLoyaltyCard() {
        viewState.showCard(loyaltyCard)
    }

    fun clearAmount() {
        viewState.setAmount(0.0)
    }

    fun onAmountEntered(amountText: String) {
        try {
            // A ParseException leaves amount unchanged. On a ValidationException, amount already
            // holds the rejected value.
            amount = FormatUtilities.getCurrencyFromString(amountText)
            validateAmount()
            viewState.setAmount(amount)
        } catch (e: ParseException) {
            viewState.showError(ValidationException(FormatUtilities.string(StringResourceIds.invalidAmount)))
        } catch (e: ValidationException) {
            viewState.showError(e)
        }
    }

    /**
     * Checks run in the order balance, minimum, maximum, and the first failure wins. With balance
     * 50, minimum 10, maximum 30 and amount 40, the first two checks pass and the maximum check
     * throws.
     */
    @Throws(ValidationException::class)
    private fun validateAmount() {
        if (amount > loyaltyCard.balance) {
            throw ValidationException(FormatUtilities.string(StringResourceIds.amountExceedsBalance))
        }
        if (amount < loyaltyCard.minimumPayment) {
            throw ValidationException(FormatUtilities.string(StringResourceIds.amountBelowMinimumPayment))
        }
        if (amount > maxAmount) {
            throw ValidationException(FormatUtilities.string(StringResourceIds.amountExceedsMaximum))
        }
    }

    fun updateSubmitState(input: String) {
        // Input made only of whitespace counts as blank and disables submit.
        viewState.setSubmitEnabled(!input.isBlank())
    }
}
