/*
 * Moxy provider that returns a new AddCreditCardResultViewState on each call, so each presenter
 * instance gets its own command queue.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new AddCreditCardResultViewState, the view state of AddCreditCardPresenter2.
 */
public class AddCreditCardPresenter2ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddCreditCardResultViewState();
    }
}
