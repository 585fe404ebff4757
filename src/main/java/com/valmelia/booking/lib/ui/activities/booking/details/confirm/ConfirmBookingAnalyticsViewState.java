package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * View state of ConfirmBookingAnalyticsPresenter. Its view is the plain MvpView, which has no
 * commands, so there is nothing to record or replay.
 */
public class ConfirmBookingAnalyticsViewState extends MvpViewState<MvpView> implements MvpView {
}
