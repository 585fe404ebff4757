/*
 * Gives Moxy a new PayByLoyaltyCardViewState on each getViewState call; that state queues and
 * forwards PaymentAmountView calls.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PayByLoyaltyCardViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new PayByLoyaltyCardViewState();
	}
}
