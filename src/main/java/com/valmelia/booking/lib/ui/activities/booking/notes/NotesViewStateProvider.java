/*
 * Moxy calls getViewState to get the object that records the Notes screen's view commands and
 * replays them.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new NotesViewState on each getViewState call.
 */
public class NotesViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // New each time.
        return new NotesViewState();
    }
}
