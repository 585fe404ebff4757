/*
 * Supplies the framework with the view state for the rating screen, building a new RatingViewState
 * instance on every getViewState call.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.ViewStateProvider;


/**
 * Provides the view state of the rating screen.
 */
public class RateViewStateProvider extends ViewStateProvider {

    public RateViewStateProvider() {
    }

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RatingViewState();
    }
}
