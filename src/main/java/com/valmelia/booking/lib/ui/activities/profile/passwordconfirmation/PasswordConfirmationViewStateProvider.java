/*
 * Moxy asks this provider for the object that queues the password-confirmation presenter's view
 * commands and replays them when its view reattaches.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new PasswordConfirmationViewState, the view state of PasswordConfirmationPresenter, on every call.
 */
public class PasswordConfirmationViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // New each call, so no state object is shared.
        return new PasswordConfirmationViewState();
    }
}
