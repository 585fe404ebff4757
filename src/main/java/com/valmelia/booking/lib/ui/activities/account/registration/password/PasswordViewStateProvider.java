package com.valmelia.booking.lib.ui.activities.account.registration.password;

import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies a new PasswordViewState each time getViewState is called.
 */
public class PasswordViewStateProvider extends k {
    @Override
    public a<? extends d.a.a.g_2> getViewState() {
        return new PasswordViewState();
    }
}
