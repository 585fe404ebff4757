/*
 * Gives the MVP library a fresh AddressCorrectionViewState on each getViewState call, the state
 * that queues the correction screen's commands.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AddressCorrectionViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AddressCorrectionViewState();
    }
}
