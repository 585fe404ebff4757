/*
 * Adds navigation, paging, error, timer and prefill calls to the form view's updateInfo; the
 * presenter issues every call through its view state, which queues each one and forwards it to
 * attached views.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;

public interface RegistrationView2 extends RegistrationFormView {
    void openSuggestCreditCardScreen();

    void setLeftButtonVisible(boolean visible);

    void hideBackArrow();

    void nextPage();

    void registerSmsReceiver();

    void readDefaultEmail();

    void setNextEnabled(boolean enabled);

    void previousPage();

    void openAccountActivationScreen(String identifier);

    void openPickupScreen();

    void hideError();

    void showModalError(BookingException error, String message);

    void readDefaultPhone();

    void setTimerVisibility(boolean visibility);
}
