/*
 * Checks the contact name entered during registration, passes the outcome to the view state, and
 * logs a set-name registration event with success true, or success false and error local.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.BundleBuilder;

import com.arellomobile.mvp.MvpPresenter;

public class ContactNamePresenter extends MvpPresenter<ContactNameView> {

    /**
     * The result of the StringUtils.isNotEmpty check alone decides the outcome. On success the name
     * reaches onNameChecked unchanged.
     */
    public void saveName(String name) {
        // isNotEmpty fails only for null or "". It does not trim, so "  " counts as valid and is
        // passed on as it is.
        boolean isValid = org.apache.commons.lang3.StringUtils.isNotEmpty(name);
        if (isValid) {
            ApplicationLog.logEvent(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_NAME, new BundleBuilder()
                            .putString("success", "true")
                            .getParams()
            );
            getViewState().onNameChecked(name);
        } else {
            // On failure the error reaches the view state before the event is logged, the reverse
            // of the success branch.
            getViewState().showError(new ValidationException.Builder().setCode(1015).build());
            ApplicationLog.logEvent(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_NAME, new BundleBuilder()
                            .putString("success", "false")
                            .putString("error", "local")
                            .getParams()
            );
        }
    }
}
