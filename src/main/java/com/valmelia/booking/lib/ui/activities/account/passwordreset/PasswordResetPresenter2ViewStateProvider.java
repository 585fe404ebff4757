/*
 * Each call returns a new PasswordResetViewState, so PasswordResetPresenter2 gets the same
 * commands and strategies as PasswordResetPresenter, with an empty queue of its own.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new PasswordResetViewState, the view state of PasswordResetPresenter2.
 */
public class PasswordResetPresenter2ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PasswordResetViewState();
    }
}
