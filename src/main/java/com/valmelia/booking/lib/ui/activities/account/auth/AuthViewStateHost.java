package com.valmelia.booking.lib.ui.activities.account.auth;

import app.presenters.g_2;
import d.a.a.l.a;

/**
 * Supplies the view state for the auth screen. Every call returns a new AuthPresenter.
 */
public class AuthViewStateHost extends d.a.a.k {
    @Override
    public a<? extends g_2> getViewState() {
        return new AuthPresenter();
    }
}
