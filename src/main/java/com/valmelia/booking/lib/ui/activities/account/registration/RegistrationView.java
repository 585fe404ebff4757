/*
 * View contract for registration steps. It adds to BaseView a modal error with its own message
 * text and an info request with a title, a message and three button labels.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.resources.view.BaseView;

public interface RegistrationView extends BaseView {

    void showModalError(BookingException error, String errorMessage);

    void showInfo(String title, String message, String okButton, String cancelButton, String neutralButton);
}
