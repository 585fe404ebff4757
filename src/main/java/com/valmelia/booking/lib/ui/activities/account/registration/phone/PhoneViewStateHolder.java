package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import app.presenters.k;
import d.a.a.l.a;

/**
 * Returns a new PhoneViewState on each call.
 */
public class PhoneViewStateHolder extends k {

    @Override
    public a<? extends d.a.a.g_2> getViewState() {
        return new PhoneViewState();
    }
}
