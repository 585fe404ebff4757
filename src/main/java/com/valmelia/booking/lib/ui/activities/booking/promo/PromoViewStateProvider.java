package com.valmelia.booking.lib.ui.activities.booking.promo;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Provides the view state of {@link PromoActivity}.
 */
public class PromoViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        // Each call returns a new PromoViewState.
        a<PromoView2> viewState = new PromoViewState();
        return viewState;
    }
}
