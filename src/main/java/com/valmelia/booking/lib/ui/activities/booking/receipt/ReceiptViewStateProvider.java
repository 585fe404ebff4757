/*
 * The Moxy library asks this for the object that records receipt view commands and replays them to
 * attached views.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new ReceiptViewState, the view state of ReceiptPresenter, on every call.
 */
public class ReceiptViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // New on each call.
        return new ReceiptViewState();
    }
}
