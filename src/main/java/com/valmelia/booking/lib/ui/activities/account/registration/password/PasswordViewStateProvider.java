/*
 * Gives the MVP library a new PasswordViewState on every call, the command queue between the
 * password presenter and its views.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.MvpView;

public class PasswordViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PasswordViewState();
    }
}
