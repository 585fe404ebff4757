/*
 * Supplies a new ConfirmationCodeViewState whenever the MVP framework requests one, so each call
 * returns a separate instance.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.MvpView;

public class ConfirmationCodeViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ConfirmationCodeViewState();
    }
}
