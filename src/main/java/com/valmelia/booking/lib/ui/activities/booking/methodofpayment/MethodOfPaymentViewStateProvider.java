/*
 * The Moxy MVP library calls getViewState to get the object that queues this screen's view
 * commands and replays them.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new MethodOfPaymentViewState on each call.
 */
public class MethodOfPaymentViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // Never reused.
        return new MethodOfPaymentViewState();
    }
}
