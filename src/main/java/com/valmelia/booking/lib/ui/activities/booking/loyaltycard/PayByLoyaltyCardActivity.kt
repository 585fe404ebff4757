/*
 * Lets the user choose how much to pay from a loyalty card. onCreate wires the amount field and
 * buttons to a PaymentAmountPresenter and gives it the card, the preset amount and the total price
 * from the intent. The presenter answers through the PaymentAmountView methods below. Submitting
 * goes through onAmountEntered, and setAmount ends the screen by returning the amount as RESULT_OK
 * under EXTRA_LOYALTY_CARD_AMOUNT.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.utils.errors.RxTransformers
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder
import com.valmelia.booking.lib.utils.view.placeCursorAtEnd
import com.valmelia.booking.lib.utils.view.setUpToolbar
import com.valmelia.booking.lib.utils.view.setVisible
import com.valmelia.booking.resources.ResourceIds
import com.valmelia.booking.resources.StringResourceIds
import com.valmelia.booking.resources.ViewResourceIds
import com.valmelia.booking.activity.ViewCacheBase

class PayByLoyaltyCardActivity : ViewCacheBase(), PaymentAmountView {

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, and onCreate reads
     * it directly, so it must be set before onCreate reaches that read.
     */
    lateinit var payByLoyaltyCardPresenter : PaymentAmountPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResourceIds.activity_pay_by_loyalty_card)

        val toolbar = findViewById<EchoToolbar>(ResourceIds.echoToolbar)
        setUpToolbar(toolbar, StringResourceIds.payByLoyaltyCardTitle)

        val etAmount = findViewById<EditText>(ResourceIds.editLoyaltyCardAmount)

        // The keyboard "done" action submits the entered amount
        com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(etAmount) { it != null && it.actionId() == EditorInfo.IME_ACTION_DONE }
            .subscribe {
                payByLoyaltyCardPresenter.onAmountEntered(etAmount.text.toString())
            }

        // RxBinding's textChanges emits the current text on subscribe, so updateSubmitState runs
        // once for the initial field and then on every edit.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(etAmount)
            .subscribe {
                payByLoyaltyCardPresenter.updateSubmitState(etAmount.text.toString())
            }

        com.jakewharton.rxbinding.view.RxView.clicks(findViewById<Button>(ResourceIds.buttonClear)).compose(RxTransformers.defaultTransformer()).subscribe {
            payByLoyaltyCardPresenter.clearAmount()
        }

        // The done button submits the same text as the keyboard done action.
        com.jakewharton.rxbinding.view.RxView.clicks(findViewById<Button>(ResourceIds.buttonDone)).compose(RxTransformers.defaultTransformer()).subscribe {
            payByLoyaltyCardPresenter.onAmountEntered(etAmount.text.toString())
        }

        com.jakewharton.rxbinding.view.RxView.clicks(findViewById<ImageView>(ResourceIds.imageLoyaltyCard)).compose(RxTransformers.defaultTransformer()).subscribe {
            payByLoyaltyCardPresenter.showLoyaltyCard()
        }

        val presenter = payByLoyaltyCardPresenter
        val loyaltyCard = intent.getParcelableExtra<LoyaltyCard?>(EXTRA_LOYALTY_CARD)

        loyaltyCard?.let {
            // The presenter is set up only when a card was passed; missing amount or price extras
            // default to 0.0.
            val amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0.0)
            val price = intent.getDoubleExtra(EXTRA_PRICE, 0.0)
            val formatter = BookingFormatterHolder.getInstance().formatUtilities
            presenter.setup(it, amount, price, formatter)
        }
    }

    override fun showEmptyAmount() {
        val etAmount = findViewById<EditText>(ResourceIds.editLoyaltyCardAmount)
        // Null text empties the field, and the cursor goes to the end so the user can keep typing.
        etAmount.setText(null)
        etAmount.placeCursorAtEnd()
    }

    override fun showBalance(formatCurrency: String) {
        findViewById<TextView>(ResourceIds.textBalance).text = formatCurrency
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        findViewById<Button>(ResourceIds.buttonDone).isEnabled = enabled
    }

    override fun showAmount(formatCurrency: String) {
        val etAmount = findViewById<EditText>(ResourceIds.editLoyaltyCardAmount)
        etAmount.setText(formatCurrency)
        etAmount.placeCursorAtEnd()
    }

    /**
     * Puts the resolved message into the warning container and makes it visible.
     */
    override fun showError(bookingException: BookingException) {
        findViewById<TextView>(ResourceIds.information).text = ErrorMessageResolver().getErrorMessage(bookingException)
        findViewById<View>(ResourceIds.containerWarning).setVisible(true)
    }

    /**
     * Opens the read-only card details screen for this card.
     */
    override fun showCard(loyaltyCard: LoyaltyCard) {
        startActivity(LoyaltyCardInfoActivity.createIntent(this, loyaltyCard))
    }

    /**
     * Hands the amount back to the starting activity and closes this one.
     */
    override fun setAmount(amount: Double) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LOYALTY_CARD_AMOUNT, amount))
        finish()
    }

    companion object {

        private const val EXTRA_LOYALTY_CARD = "extra_loyalty_card"
        private const val EXTRA_AMOUNT = "extra_amount"
        private const val EXTRA_PRICE = "extra_price"
        /**
         * This key is public so that the starting activity can read the result extra.
         */
        const val EXTRA_LOYALTY_CARD_AMOUNT = "extra_loyalty_card_amount"

        @JvmStatic
        fun createIntent(context: Context, loyaltyCard: LoyaltyCard, amount: Double, totalPrice: Double): Intent {
            return Intent(context, PayByLoyaltyCardActivity::class.java)
                .putExtra(EXTRA_LOYALTY_CARD, loyaltyCard as Parcelable)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra(EXTRA_PRICE, totalPrice)
        }
    }
}
