/*
 * Supplies a new ProfileDetailsViewState whenever getViewState is called, as the view state this
 * provider hands out.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.ViewStateProvider;


public class DrawerViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileDetailsViewState();
    }

}
