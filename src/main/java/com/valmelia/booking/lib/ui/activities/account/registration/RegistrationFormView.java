/*
 * Declares the callback that shows the registration form's current name, company, email and phone
 * values.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.resources.view.BaseView;

public interface RegistrationFormView extends BaseView {
    void updateInfo(String firstName, String lastName, String companyName, String email, String phone);
}
