/*
 * Provides Moxy with a CountPickerViewState for recording the count picker's view calls. Each call
 * builds a new one, so every presenter keeps its own command queue.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Supplies a new CountPickerViewState on each getViewState call.
 */
public class CountPickerViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CountPickerViewState();
    }
}
