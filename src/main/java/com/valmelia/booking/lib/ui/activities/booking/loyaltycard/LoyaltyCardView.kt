/*
 * View contract that the loyalty card presenter drives: whether a card exists, its program name,
 * its formatted balance and the card itself.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.valmelia.booking.lib.model.LoyaltyCard
import com.arellomobile.mvp.MvpView

interface LoyaltyCardView : MvpView {

    fun showProgramName(programName: String)

    fun showCard(loyaltyCard: LoyaltyCard)

    fun showBalance(balance: String)

    fun setHasCard(hasCard: Boolean)
}
