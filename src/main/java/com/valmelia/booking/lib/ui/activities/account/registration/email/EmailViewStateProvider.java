package com.valmelia.booking.lib.ui.activities.account.registration.email;

import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies a new EmailViewState each time getViewState is called.
 */
public class EmailViewStateProvider extends k {
    @Override
    public a<? extends d.a.a.g_2> getViewState() {
        return new EmailViewState();
    }
}
