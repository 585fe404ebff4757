/*
 * Gives the MVP framework the view state it records add-credit-card view calls into, whenever it
 * asks for one.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new AddCreditCardViewState, the view state of AddCreditCardPresenter.
 */
public class AddCreditCardViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A fresh instance on each call, so no recorded commands carry over from an earlier view
        // state.
        return new AddCreditCardViewState();
    }
}
