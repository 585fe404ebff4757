package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;


/**
 * Supplies a new ConfirmBookingAnalyticsViewState each time the MVP library asks this provider for
 * a view state.
 */
public class ConfirmBookingViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ConfirmBookingAnalyticsViewState();
    }
}
