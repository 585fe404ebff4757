/*
 * Hands Moxy an ExtrasViewState to record view calls in. A new instance per call means no two
 * presenters share a queue.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new ExtrasViewState on each getViewState call.
 */
public class BookingExtrasViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ExtrasViewState();
    }
}
