/*
 * Gives the MVP framework the view state that records password reminder view calls, whenever it
 * asks for one.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new RemindPasswordViewState, the view state of PasswordReminderPresenter.
 */
public class PasswordReminderViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A fresh instance on each call, so no recorded commands are shared between view states.
        return new RemindPasswordViewState();
    }
}
