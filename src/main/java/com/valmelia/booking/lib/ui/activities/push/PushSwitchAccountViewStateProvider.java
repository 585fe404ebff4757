/*
 * Moxy calls getViewState to obtain the object that stores the presenter's view commands and
 * replays them to a newly attached view.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new PushSwitchAccountViewState, the view state of PushSwitchAccountPresenter, on
 * every call.
 */
public class PushSwitchAccountViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PushSwitchAccountViewState();
    }
}
