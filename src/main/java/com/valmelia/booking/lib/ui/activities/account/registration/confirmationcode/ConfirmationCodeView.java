package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView;

/**
 * Each method here needs a matching method and command in ConfirmationCodeViewState. showError is
 * redeclared from RegistrationView with the same signature.
 */
public interface ConfirmationCodeView extends RegistrationView {

    /**
     * Unregisters SMS receiver.
     */
    void unregisterSmsReceiver();

    /**
     * Sets confirmation code.
     */
    void setConfirmationCode(String code);

    /**
     * Enables or disables password show/hide button.
     */
    void setHidePasswordButtonEnabled(boolean enabled);

    /**
     * Called when the code has been checked.
     */
    void onCodeChecked(String phone);

    /**
     * Shows specified exception.
     */
    @Override
    void showError(BookingException e);

    /**
     * Shows message to user.
     */
    void showMessage(String message);
}
