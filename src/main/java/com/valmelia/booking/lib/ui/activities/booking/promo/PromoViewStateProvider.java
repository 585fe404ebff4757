/*
 * Supplies the framework with the view state for the promo screen. Each getViewState call builds a
 * new PromoViewState, which then records and forwards the presenter's PromoView2 commands.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Provides the view state of {@link PromoActivity}.
 */
public class PromoViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        MvpViewState<PromoView2> viewState = new PromoViewState();
        return viewState;
    }
}
