/*
 * Base Moxy view interface that screens' views extend, so any presenter can show or hide progress
 * and report a BookingException.
 */
package com.valmelia.booking.resources.view;

import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * What every screen's view offers its presenter: a progress indicator and an error display.
 */
public interface BaseView extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(BookingException exception);
}
