/*
 * Each call returns a separate BookingListViewState, so the instances it hands out never share
 * queued commands.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new BookingListViewState, the view state of BookingListPresenter, on every call.
 */
public class BookingListViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookingListViewState();
    }
}
