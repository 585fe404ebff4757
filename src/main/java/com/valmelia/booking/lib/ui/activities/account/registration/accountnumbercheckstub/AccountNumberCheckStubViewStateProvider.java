/*
 * Gives the MVP framework a new AccountNumberCheckStubViewState on each request, so the stub
 * screen gets a view state with no commands.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.MvpView;

public class AccountNumberCheckStubViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AccountNumberCheckStubViewState();
    }
}
