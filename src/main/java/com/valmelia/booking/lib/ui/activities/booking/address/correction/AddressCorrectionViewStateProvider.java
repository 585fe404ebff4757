package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import app.presenters.g_2;
import app.presenters.k;

/**
 * Supplies a new AddressCorrectionViewState on each getViewState call.
 */
public class AddressCorrectionViewStateProvider extends k {

    @Override
    public d.a.a.l.a<? extends g_2> getViewState() {
        return new AddressCorrectionViewState();
    }
}
