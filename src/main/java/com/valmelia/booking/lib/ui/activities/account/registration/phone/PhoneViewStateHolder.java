/*
 * Gives the MVP library a new, empty PhoneViewState on each getViewState call, to serve as
 * PhonePresenter's view state.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.MvpView;

public class PhoneViewStateHolder extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PhoneViewState();
    }
}
