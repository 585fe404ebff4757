/*
 * Presenter for the extra time picker that adds nothing to MvpPresenter.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import com.arellomobile.mvp.MvpPresenter;

public class ExtraTimePickerPresenter extends MvpPresenter {
}
