package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub;

import app.presenters.ViewStateProvider;
import app.presenters.viewstate.MvpViewState;
import app.presenters.MvpView;

public class AccountNumberCheckStubViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // Returns a new AccountNumberCheckStubViewState on each call.
        return new AccountNumberCheckStubViewState();
    }
}
