package com.valmelia.booking.lib.ui.activities.booking.rating;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Provides the view state of the rating screen.
 */
public class RateViewStateProvider extends k {

    public RateViewStateProvider() {
    }

    @Override
    public a<? extends g_2> getViewState() {
        // Each call returns a new RatingViewState.
        return new RatingViewState();
    }
}
