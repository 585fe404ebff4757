package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import app.presenters.ViewStateProvider;
import app.presenters.viewstate.MvpViewState;
import app.presenters.MvpView;

/**
 * Builds a new AccountNumberCheckViewState on every call; no instance is reused.
 */
public class AccountNumberCheckViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AccountNumberCheckViewState();
    }
}
