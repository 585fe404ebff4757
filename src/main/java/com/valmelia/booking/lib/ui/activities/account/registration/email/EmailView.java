/*
 * Lists what EmailPresenter can tell its view: the inherited registration calls, an error display
 * and a notice that an address passed its checks.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView;

public interface EmailView extends RegistrationView {
    @Override
    void showError(BookingException throwable);
    void onEmailChecked(String emailString);
}
