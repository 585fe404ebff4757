package com.valmelia.booking.lib.ui.activities.account.registration;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Returns a new RegistrationViewState on every call.
 */
public class RegistrationStateProvider extends k {
    @Override
    public a<? extends g_2> getViewState() {
        return new RegistrationViewState();
    }
}
