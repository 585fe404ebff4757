/*
 * Creates a new AccountNumberCheckViewState each time the MVP framework asks for one, so every
 * request gets its own command queue.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.MvpView;

public class AccountNumberCheckViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AccountNumberCheckViewState();
    }
}
