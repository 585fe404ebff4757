/*
 * Lets Moxy obtain the view state that records calls made to booking-details views. A fresh object
 * on each call means separate callers never share recorded commands.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Builds a new BookingDetailsViewState for the booking-details field presenter on each call.
 */
public class BookingDetailsPresenterViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new BookingDetailsViewState();
    }
}
