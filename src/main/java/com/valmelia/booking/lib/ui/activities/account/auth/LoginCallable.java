package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.lib.model.AuthSession;

import java.util.concurrent.Callable;

/**
 * Lets PasswordResetPresenter run doLogin through Observable.fromCallable. It returns null because
 * only completion or a thrown error matters.
 */
public final class LoginCallable implements Callable<Void> {
    public final PasswordResetPresenter presenter;
    public final AuthSession userDetails;

    public LoginCallable(PasswordResetPresenter presenter, AuthSession userDetails) {
        this.presenter = presenter;
        this.userDetails = userDetails;
    }

    @Override
    public final Void call() {
        presenter.doLogin(userDetails);
        return null;
    }
}
