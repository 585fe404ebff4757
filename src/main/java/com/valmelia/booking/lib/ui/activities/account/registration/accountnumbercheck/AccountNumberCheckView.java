/*
 * Extends the registration view contract with a callback for a checked account number, and
 * restates showError so the view state covers it.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView;

public interface AccountNumberCheckView extends RegistrationView {
    void onAccountNumberChecked(String accountNumber, String customerName);
    @Override
    void showError(BookingException error);
}
