/*
 * Moxy calls getViewState to get the object that records the profile editor presenter's view
 * commands and replays them when a view attaches.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new ProfileEditorViewState, the view state of ProfileEditorPresenter, on every call.
 */
public class ProfileEditorViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        // A new instance on every call, so no state object is shared between presenters.
        return new ProfileEditorViewState();
    }
}
