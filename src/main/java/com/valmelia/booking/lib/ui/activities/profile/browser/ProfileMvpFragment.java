/*
 * Supplies the MVP view state for the profile browser, returning a new ProfileBrowserViewState on
 * each getViewState call.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.ViewStateProvider;


public class ProfileMvpFragment extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileBrowserViewState();
    }

}
