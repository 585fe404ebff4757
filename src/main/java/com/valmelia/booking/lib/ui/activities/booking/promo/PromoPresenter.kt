/*
 * Reprices the booking whenever a voucher is pushed into voucherPublish and tells the view how to
 * react. init stores the booking and price service and must run first, since the pipeline reads
 * both. applyPromoCode and submitCurrentVoucher then emit a voucher or null, and each emission
 * calls the price service on the io scheduler and handles the result on the main thread.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo

import com.valmelia.booking.R
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ValidationException
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.GetPriceResponse
import com.valmelia.booking.lib.model.Voucher
import com.valmelia.booking.lib.services.PriceService
import com.valmelia.booking.lib.utils.format.BookingFormatter
import rx.Notification
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class PromoPresenter : com.arellomobile.mvp.MvpPresenter<PromoView2>() {
    companion object {
        private val OnNextFilter = Func1<Notification<Voucher>, Boolean> { it.isOnNext }
        private val BookingFromPriceMapper = Func1<GetPriceResponse, Booking> { it.booking }
    }

    private lateinit var priceService: PriceService
    private val voucherPublish: PublishSubject<Notification<Voucher>> = PublishSubject.create()
    private lateinit var subscription: Subscription
    private var booking: Booking? = null

    fun init(inputMode: Boolean, priceService: PriceService, booking: Booking?) {
        if (booking == null) {
            // Without a booking there is nothing to price, so the screen closes and no
            // subscription is made.
            viewState.close()
            return
        }
        this.booking = booking
        this.priceService = priceService

        subscribe()

        // For example, inputMode false with an existing voucher shows the result panel for that
        // voucher, and every other combination opens the edit form.
        if (inputMode || booking.voucher == null) {
            viewState.showEditForm()
        } else {
            viewState.showResultPanel()
            viewState.showVoucher(booking.voucher)
        }
    }

    private fun subscribe() {
        // Drops any earlier subscription, so calling init again does not price each voucher twice.
        if (::subscription.isInitialized) subscription.unsubscribe()
        // The pipeline sets the voucher on the stored booking itself, so the booking keeps the
        // last submitted voucher even when pricing fails. A ValidationException thrown in the
        // success callback reaches handleException through RxJava's error path.
        subscription = voucherPublish.filter(OnNextFilter).subscribe { notification ->
            Observable.just(notification.value)
                .map { voucher ->
                    booking!!.also { it.voucher = voucher }
                }
                .doOnNext { viewState.showApplyLoading() }
                .observeOn(Schedulers.io())
                .compose(priceService.getPrice())
                .map(BookingFromPriceMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { pricedBooking ->
                    when (pricedBooking.voucher.state) {
                        // NONE means the voucher was cleared, so the repriced booking becomes the
                        // cancelled result and the edit form comes back.
                        Voucher.State.NONE -> {
                            viewState.hideProgress()
                            viewState.setCancelledResult(pricedBooking)
                            viewState.showResultWithTransition()
                            viewState.hideApplyLoading()
                        }
                        // OK means the voucher was applied, so the screen finishes with the priced
                        // booking, and any other state counts as an invalid code.
                        Voucher.State.OK -> {
                            viewState.finishWithBooking(pricedBooking)
                        }
                        else -> throw ValidationException(BookingFormatter.string(R.string.promo_code_invalid))
                    }
                }, Action1 { throwable -> handleException(throwable) })
        }
    }

    fun submitCurrentVoucher() {
        viewState.showProgress()
        // A null voucher removes the promo from the booking when it is priced.
        voucherPublish.onNext(Notification.createOnNext(null))
    }

    fun applyPromoCode(promoCode: String) {
        voucherPublish.onNext(Notification.createOnNext(Voucher(promoCode, null, null, null, null, null)))
    }

    private fun handleException(throwable: Throwable) {
        viewState.hideProgress()
        viewState.hideApplyLoading()
        viewState.showError(BookingException(throwable))
    }
}
