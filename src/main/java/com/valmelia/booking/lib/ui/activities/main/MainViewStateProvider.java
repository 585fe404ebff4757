package com.valmelia.booking.lib.ui.activities.main;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Returns a new MainViewState on every call; no instance is shared between calls.
 */
public class MainViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new MainViewState();
    }

}
