package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import app.presenters.ViewStateProvider;
import app.presenters.viewstate.MvpViewState;
import app.presenters.MvpView;

public class ConfirmationCodeViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ConfirmationCodeViewState();
    }
}
