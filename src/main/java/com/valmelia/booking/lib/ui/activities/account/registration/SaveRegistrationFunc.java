/*
 * Rx map step that passes a session token through RegistrationPresenter.persistRegistrationData,
 * saving the form fields and returning the token unchanged.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import rx.functions.Func1;

public final class SaveRegistrationFunc implements Func1<String, String> {
    public final RegistrationPresenter presenter;

    public SaveRegistrationFunc(RegistrationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final String call(String obj) {
        return this.presenter.persistRegistrationData((String) obj);
    }
}
