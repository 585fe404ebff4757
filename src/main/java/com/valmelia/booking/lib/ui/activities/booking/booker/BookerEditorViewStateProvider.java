/*
 * Hooks the booker editor into Moxy's view-state lookup. Every call builds its own instance, so
 * two callers never share one queue of saved commands.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new BookerEditorViewState on each getViewState call.
 */
public class BookerEditorViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookerEditorViewState();
    }
}
