/*
 * View state that adds no members of its own to MvpViewState and MvpView.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ExtraTimePickerViewState extends MvpViewState implements MvpView {
}
