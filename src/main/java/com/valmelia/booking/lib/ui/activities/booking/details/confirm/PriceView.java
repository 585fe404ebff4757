/*
 * The three calls PricePresenter makes on the confirm screen around each price request.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * Calls the confirm-booking screen receives from PricePresenter while the booking is priced.
 */
public interface PriceView extends MvpView {

    /**
     * Disabled while a price is requested, so the booking is not sent with a stale price.
     */
    void setButtonEnabled(boolean enabled);

    /**
     * Hides the price views (tagged as hidden while loading) during a price request.
     */
    void setCancelVisible(boolean visible);

    /**
     * Receives request failures, which PricePresenter has already turned into a BookingException.
     */
    void showValidationError(BookingException e);
}
