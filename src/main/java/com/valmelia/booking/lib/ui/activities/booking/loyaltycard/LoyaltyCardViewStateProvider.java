/*
 * Gives Moxy a new LoyaltyCardViewState on each getViewState call; that object is the queue
 * between a presenter and its LoyaltyCardView.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class LoyaltyCardViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new LoyaltyCardViewState();
	}
}
