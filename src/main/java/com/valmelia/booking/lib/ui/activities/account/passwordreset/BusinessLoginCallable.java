/*
 * Wraps one loginAndSync call on the stored presenter with the stored session, so the call can run
 * wherever a Callable is accepted; call always returns null, so callers get no result value.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.model.AuthSession;

import java.util.concurrent.Callable;

public final class BusinessLoginCallable implements Callable {
    public final PasswordResetPresenter presenter;
    public final AuthSession authSession;

    public BusinessLoginCallable(PasswordResetPresenter presenter, AuthSession details) {
        this.presenter = presenter;
        this.authSession = details;
    }

    @Override
    public final Object call() {
        this.presenter.loginAndSync(this.authSession);
        return null;
    }
}
