/*
 * Supplies the view state for RegistrationPickupView. Every getViewState call returns a new
 * RegistrationFinishViewState, so calls share no recorded commands.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class RegistrationFinishStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegistrationFinishViewState();
    }
}
