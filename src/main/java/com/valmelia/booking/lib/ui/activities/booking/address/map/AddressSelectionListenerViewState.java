/*
 * Queues each onPlaceSelected call as a run-once command and passes it to every attached listener.
 * With no listener attached, the early return keeps the command queued, so the place is delivered
 * once on the next attach and then dropped.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.model.Place;

/**
 * Keeps the AddressSelectionListener calls as commands and forwards each to the attached views.
 */
public class AddressSelectionListenerViewState extends MvpViewState<AddressSelectionListener> implements AddressSelectionListener {

    @Override
    public void onPlaceSelected(Place place) {
        OnPlaceSelectedCommand command = new OnPlaceSelectedCommand(place);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressSelectionListener view : mViews) {
            view.onPlaceSelected(place);
        }
        mViewCommands.afterApply(command);
    }

    public class OnPlaceSelectedCommand extends ViewCommand<AddressSelectionListener> {
        public final Place place;

        OnPlaceSelectedCommand(Place place) {
            // OneExecutionStateStrategy keeps a confirmed place from being delivered again when a
            // listener re-attaches.
            super("onPlaceSelected", OneExecutionStateStrategy.class);
            this.place = place;
        }

        @Override
        public void apply(AddressSelectionListener mvpView) {
            mvpView.onPlaceSelected(place);
        }
    }
}
