/*
 * Moxy asks this provider for the view state of AccountActivationPresenter; it reuses
 * RegistrationFinishViewState, because the presenter declares nothing beyond
 * RegistrationFinishPresenter.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFinishViewState;

/**
 * Returns a new RegistrationFinishViewState for AccountActivationPresenter on every call.
 */
public class AccountActivationViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegistrationFinishViewState();
    }
}
