/*
 * Gives the MVP library a new BookingSelectViewState on every call, so each request gets its own
 * command queue.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class BookingSelectViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookingSelectViewState();
    }
}
