package com.valmelia.booking.lib.ui.activities.availability.presenter;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class AvailabilityPresenterBase extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new BookingAvailabilityViewState();
    }
}
