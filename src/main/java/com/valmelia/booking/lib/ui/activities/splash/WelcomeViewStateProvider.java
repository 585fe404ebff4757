/*
 * Moxy uses the returned SplashViewImpl to record WelcomePresenter's view commands and replay them
 * when the view attaches.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new SplashViewImpl, the view state of WelcomePresenter, each time getViewState is
 * called.
 */
public class WelcomeViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SplashViewImpl();
    }
}
