/*
 * Loads the active loyalty card from the database on an IO thread and pushes its program name and
 * formatted balance to the view on the main thread. The loaded card is kept, so a later
 * showLoyaltyCard call can hand it to the view.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.valmelia.booking.lib.log.ApplicationLog
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.utils.format.BookingFormatter as FormatUtilities
import com.arellomobile.mvp.MvpPresenter
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LoyaltyCardPresenter : MvpPresenter<LoyaltyCardView>() {

    private lateinit var bookingDataBaseHelper: BookingDatabaseHelper

    private lateinit var formatUtilities: FormatUtilities

    private lateinit var loyaltyCard: LoyaltyCard

    /**
     * Must run before loadLoyaltyCard, because both fields are lateinit and are read there.
     */
    fun setDependencies(bookingDataBaseHelper: BookingDatabaseHelper, formatUtilities: FormatUtilities) {
        this.bookingDataBaseHelper = bookingDataBaseHelper
        this.formatUtilities = formatUtilities
    }

    fun loadLoyaltyCard() {
        bookingDataBaseHelper.loadActiveLoyaltyCardAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loyaltyCard ->
                    viewState.setHasCard(loyaltyCard != null)
                    // A null result still reaches the view through setHasCard(false) above. The
                    // card field, program name and balance are then left untouched.
                    if(loyaltyCard != null) {
                        this.loyaltyCard = loyaltyCard
                        viewState.showProgramName(loyaltyCard.programName)
                        viewState.showBalance(formatUtilities.formatCurrency(loyaltyCard.balance))
                    }
                }, ErrorLogger)
    }

    fun showLoyaltyCard() {
        viewState.showCard(loyaltyCard)
    }

    /**
     * Load failures are only logged, and the view gets no call in that case.
     */
    object ErrorLogger : Action1<Throwable> {
        override fun call(error: Throwable) {
            ApplicationLog.d("LoyaltyCardPresenter", "couldn't load loyalty card", error)
        }
    }
}
