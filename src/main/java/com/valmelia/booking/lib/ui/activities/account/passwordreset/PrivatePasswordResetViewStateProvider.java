/*
 * Each call builds a new PrivatePasswordResetViewState with an empty command queue. The activity
 * and SmsCodeFragment share the presenter, so they also share this one queue.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new PrivatePasswordResetViewState, the view state of PrivatePasswordResetPresenter.
 */
public class PrivatePasswordResetViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PrivatePasswordResetViewState();
    }
}
