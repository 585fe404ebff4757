/*
 * The Moxy library calls getViewState for the object that stores ReferencesView commands and
 * replays them when a view attaches.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new view state of ReferencesView (the class ReferencesViewImpl) on each call.
 */
public class ReferencesViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A new ReferencesViewImpl on each call.
        return new ReferencesViewImpl();
    }
}
