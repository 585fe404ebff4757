package com.valmelia.booking.lib.ui.activities.account.auth;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies the view state for the auth screen. Every call returns a new AuthViewState.
 */
public class AuthViewStateHost extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AuthViewState();
    }
}
