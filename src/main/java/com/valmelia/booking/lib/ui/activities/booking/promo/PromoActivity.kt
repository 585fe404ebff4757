/*
 * Hosts the promo-code screen: it reads the booking and mode from its launch Intent, wires the
 * promo field, the Apply button and the cancel text to the presenter, and renders whatever the
 * presenter asks for through PromoView2. The layout must be set before injectViews looks views up,
 * and both must happen before presenter.init. Results go back to the caller as a Booking under the
 * "data" extra, with RESULT_OK when a voucher is accepted and RESULT_CANCELED when the voucher is
 * cleared.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.inject.Inject
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent
import com.valmelia.booking.R
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Voucher
import com.valmelia.booking.lib.services.PriceService
import com.valmelia.booking.activity.ViewCacheBase
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.ui.view.ProgressButton
import com.valmelia.booking.lib.utils.errors.RxTransformers
import com.valmelia.booking.lib.utils.fadeIn
import com.valmelia.booking.lib.utils.fadeOut
import com.valmelia.booking.lib.utils.format.BookingFormatter
import com.valmelia.booking.lib.utils.view.setUpToolbar
import org.apache.commons.lang3.StringUtils
import rx.functions.Func1

class PromoActivity : ViewCacheBase(), PromoView2 {
    companion object {
        private const val INPUT_MODE = "input_mode"
        private const val EXTRA_VOUCHER = "extra_voucher"

        @JvmStatic
        fun createIntent(context: Context, inputMode: Boolean, booking: Booking?): Intent {
            // The booking is stored only if it is Parcelable; otherwise the extra holds null, and
            // the presenter closes the screen when it starts.
            return Intent(context, PromoActivity::class.java).apply {
                putExtra(INPUT_MODE, inputMode)
                putExtra(EXTRA_VOUCHER, booking as? Parcelable)
            }
        }
    }

    //Dependencies
    @Inject
    private lateinit var priceService: PriceService

    /**
     * Must be assigned before onCreate calls presenter.init, or reading this lateinit property
     * throws.
     */
    lateinit var presenter: PromoPresenter

    private val errorFormatter = ErrorMessageResolver()

    private fun injectViews() {
        setUpToolbar(findViewById<EchoToolbar>(R.id.toolbar), R.string.ac_promo_title)

        val tvEnable = findViewById<TextView>(R.id.text_cancel)
        tvEnable.text = getString(R.string.bm_cancel)

        // Blank input is dropped before it reaches the presenter, so text like "   " never
        // triggers a request, while non-blank text is sent untrimmed.
        RxView.clicks(findViewById<ProgressButton>(R.id.action_apply))
            .compose(RxTransformers.clicksTransformer())
            .filter {
                !((findViewById<EditText>(R.id.edit_promo)) as EditText).text.isBlank()
            }
            .subscribe {
                presenter.applyPromoCode(((findViewById<EditText>(R.id.edit_promo)) as EditText).text.toString())
            }

        // Asks the presenter to reprice the booking with no voucher.
        RxView.clicks(tvEnable)
            .compose(RxTransformers.clicksTransformer())
            .subscribe { presenter.submitCurrentVoucher() }

        // The apply button is enabled only while the promo field has text
        RxTextView.textChangeEvents(findViewById<EditText>(R.id.edit_promo))
            .map(VoucherTextMapper)
            .subscribe { ((findViewById<ProgressButton>(R.id.action_apply)) as Button).isEnabled = it }
    }

    /**
     * isNotBlank is false for empty or whitespace-only text, so "  " keeps the Apply button
     * disabled.
     */
    private object VoucherTextMapper : Func1<TextViewTextChangeEvent, Boolean> {
        override fun call(t: TextViewTextChangeEvent) = StringUtils.isNotBlank(t.text())
    }

    override fun showProgress() {
        findViewById<FrameLayout>(R.id.progress_group).visibility = View.VISIBLE
    }

    override fun showError(error: BookingException) {
        // The warning stays visible, because nothing in this class hides it again.
        findViewById<View>(R.id.warning_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.information).text = errorFormatter.getErrorMessage(error)
    }

    override fun showVoucher(voucher: Voucher) {
        findViewById<TextView>(R.id.text_promo).text = voucher.promoCode
        findViewById<TextView>(R.id.text_description).text = voucher.description
        findViewById<TextView>(R.id.text_valid_to).text = BookingFormatter.voucherValidUntil(voucher)
        findViewById<TextView>(R.id.text_discount).text = BookingFormatter.voucherDiscount(voucher)
    }

    override fun setCancelledResult(promo: Booking) {
        // Sets the result without finishing, so the caller receives this repriced booking whenever
        // the screen later closes, unless finishWithBooking replaces it first.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("data", promo as? Parcelable))
    }

    override fun hideApplyLoading() {
        findViewById<ProgressButton>(R.id.action_apply).setState(0)
    }

    override fun showApplyLoading() {
        findViewById<ProgressButton>(R.id.action_apply).setState(1)
    }

    override fun showResultPanel() {
        findViewById<ConstraintLayout>(R.id.root_edit).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.root_result).visibility = View.VISIBLE
    }

    override fun finishWithBooking(promo: Booking) {
        // Unlike setCancelledResult, this closes the screen at once.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", promo as? Parcelable))
        finish()
    }

    override fun hideProgress() {
        findViewById<FrameLayout>(R.id.progress_group).visibility = View.GONE
    }

    override fun showEditForm() {
        findViewById<EditText>(R.id.edit_promo).requestFocus()
        findViewById<ConstraintLayout>(R.id.root_edit).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.root_result).visibility = View.GONE
    }

    override fun close() {
        finish()
    }

    override fun showResultWithTransition() {
        // Returns to the edit form with an animation: the promo field gets focus, the edit form
        // fades in and the result panel fades out.
        findViewById<EditText>(R.id.edit_promo).requestFocus()
        fadeIn(findViewById<ConstraintLayout>(R.id.root_edit))
        fadeOut(findViewById<ConstraintLayout>(R.id.root_result))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_promo)
        // injectViews needs the layout already set, because it finds every view by id.
        injectViews()

        // inputMode defaults to true when the extra is missing, and the voucher extra is read back
        // as a Booking, or null if it is absent.
        val inputMode = intent.getBooleanExtra(INPUT_MODE, true)
        val voucher = intent.getParcelableExtra<Parcelable>(EXTRA_VOUCHER) as Booking?
        presenter.init(inputMode, priceService, voucher)
    }
}
