package com.valmelia.booking.lib.ui.activities.account.registration;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Returns a new RegistrationInfoViewState on every call.
 */
public class RegistrationInfoStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new RegistrationInfoViewState();
    }
}
