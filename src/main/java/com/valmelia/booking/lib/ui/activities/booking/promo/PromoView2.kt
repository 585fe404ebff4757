/*
 * Declares the screen callbacks the promo presenter drives through viewState: switching between
 * the edit form and the result panel, progress and apply-loading indicators, errors, and the
 * booking results returned to the caller.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Voucher

interface PromoView2 : com.arellomobile.mvp.MvpView {
    fun finishWithBooking(promo: Booking)

    fun showResultPanel()

    fun showApplyLoading()

    fun setCancelledResult(promo: Booking)

    fun showEditForm()

    fun close()

    fun showVoucher(voucher: Voucher)

    fun hideProgress()

    fun showError(error: BookingException)

    fun showProgress()

    fun showResultWithTransition()

    fun hideApplyLoading()
}
