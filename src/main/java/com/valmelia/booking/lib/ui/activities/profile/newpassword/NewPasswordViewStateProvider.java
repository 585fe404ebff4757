/*
 * Moxy takes the state returned here to keep the new-password presenter's view commands and replay
 * them to a reattached view.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new NewPasswordViewState, the view state of NewPasswordPresenter, on every call.
 */
public class NewPasswordViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // Fresh per call; nothing is cached.
        return new NewPasswordViewState();
    }
}
