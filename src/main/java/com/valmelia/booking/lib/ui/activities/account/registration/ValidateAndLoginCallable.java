/*
 * Lets completeRegistration run validation, login and synchronisation through
 * Observable.fromCallable on the io scheduler; call returns null, and a ValidationException
 * reaches the subscriber's error handler.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.AuthSession;

import java.util.concurrent.Callable;

public final class ValidateAndLoginCallable implements Callable<Void> {
    public final RegistrationPresenter presenter;
    public final AuthSession authSession;

    public ValidateAndLoginCallable(RegistrationPresenter presenter, AuthSession request) {
        this.presenter = presenter;
        this.authSession = request;
    }

    @Override
    public final Void call() throws ValidationException {
        return this.presenter.preloginAndLogin(this.authSession);
    }
}
