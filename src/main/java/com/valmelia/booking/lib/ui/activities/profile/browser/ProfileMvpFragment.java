package com.valmelia.booking.lib.ui.activities.profile.browser;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class ProfileMvpFragment extends k {

    @Override
    public a<? extends g_2> getViewState() {
        // A new view state object is created on every call.
        return new ProfileBrowserViewState();
    }

}
