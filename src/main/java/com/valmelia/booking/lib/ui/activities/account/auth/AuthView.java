package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * AuthViewState implements this interface, so each method added here needs a matching override and
 * command class there.
 */
public interface AuthView extends BaseView {
    void showModalError(BookingException error);

    void showAccountNotActivatedError(BookingException error);

    void showNumberError(boolean hasError);

    void showEmailError(boolean hasError);

    void showPasswordError(boolean hasError);

    void setAccountNumberVisible(boolean isAccountNumberVisible);

    void loginSuccess();

    void openPrivatePasswordReset(String lastUsedEmail);

    void openBusinessPasswordReset(String lastUsedEmail);
}
