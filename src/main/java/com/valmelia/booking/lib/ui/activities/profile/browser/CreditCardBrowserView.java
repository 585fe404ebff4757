/*
 * Extends MethodOfPaymentView with progress, error, visibility and card-editing calls, which
 * CreditCardBrowserViewState records as commands and forwards to attached views.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentView;

public interface CreditCardBrowserView extends MethodOfPaymentView {

    void showMopProgress();

    void hideMopProgress();

    void setMopVisible(boolean visible);

    void showMopError(BookingException error);

    void editCreditCard(CreditCard card);
}
