/*
 * Takes a password from the view, passes it back through onPasswordSet and logs a set-password
 * event. No check runs, so every call, even with an empty string, is logged as success true.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.BundleBuilder;

import com.arellomobile.mvp.MvpPresenter;

public class PasswordPresenter extends MvpPresenter<PasswordView> {
    public void setPassword(String password) {
        getViewState().onPasswordSet(password);
        ApplicationLog.logEvent(ApplicationLog.RegistrationEvent.REGISTRATION_EVENT_SET_PASSWORD,
                new BundleBuilder().putString("success", "true")
                        .getParams());
    }
}
