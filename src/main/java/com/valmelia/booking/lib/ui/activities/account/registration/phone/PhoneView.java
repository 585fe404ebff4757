/*
 * Callbacks, added to those of RegistrationView, that PhonePresenter uses to drive the phone
 * registration step; PhoneViewState records each one and forwards it to the screen.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView;

public interface PhoneView extends RegistrationView {
    void showEnterPhoneText(String title);
    void showNationalNumber(String number);
    void showCountryCode(Country country);
    void openCountryCodeSelector(Country country);

    @Override
    void showError(BookingException error);

	void onPhoneChecked(String phone);
}
