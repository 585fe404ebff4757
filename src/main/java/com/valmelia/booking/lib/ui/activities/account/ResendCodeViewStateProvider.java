/*
 * Moxy view state provider: each call returns a new ResendCodeViewState, so no command queue is
 * shared between presenters.
 */
package com.valmelia.booking.lib.ui.activities.account;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new ResendCodeViewState, the view state of ResendCodePresenter.
 */
public class ResendCodeViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ResendCodeViewState();
    }
}
