/*
 * Lets the private presenter's login run through Observable.fromCallable. call forwards the stored
 * session to loginInBackground and returns what that method returns, which is always null.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.model.AuthSession;

import java.util.concurrent.Callable;

public final class LoginCallable implements Callable<Object> {
    public final PrivatePasswordResetPresenter presenter;
    public final AuthSession authSession;

    public LoginCallable(PrivatePasswordResetPresenter privatePasswordResetPresenter, AuthSession authSession) {
        this.presenter = privatePasswordResetPresenter;
        this.authSession = authSession;
    }

    @Override
    public final Object call() {
        return this.presenter.loginInBackground(this.authSession);
    }
}
