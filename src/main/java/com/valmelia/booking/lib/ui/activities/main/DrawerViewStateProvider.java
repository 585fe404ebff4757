package com.valmelia.booking.lib.ui.activities.main;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

/**
 * Returns a new ProfileDetailsViewState on every call, not a MainViewState.
 */
public class DrawerViewStateProvider extends k {

    @Override
    public a<? extends g_2> getViewState() {
        return new ProfileDetailsViewState();
    }

}
