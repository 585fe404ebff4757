/*
 * Defines what PasswordPresenter can tell its view beyond the base view calls: that a password was
 * taken, and an error to display.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.resources.view.BaseView;

public interface PasswordView extends BaseView {
    void onPasswordSet(String password);
    @Override
    void showError(BookingException error);
}
