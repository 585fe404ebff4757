package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.lib.model.AuthSession;

import java.util.concurrent.Callable;

/**
 * Lets AuthPresenter run doLogin through Observable.fromCallable. It returns null because
 * only completion or a thrown error matters.
 */
public final class LoginCallable implements Callable<Void> {
    public final AuthPresenter presenter;
    public final AuthSession userDetails;

    public LoginCallable(AuthPresenter presenter, AuthSession userDetails) {
        this.presenter = presenter;
        this.userDetails = userDetails;
    }

    @Override
    public final Void call() {
        presenter.doLogin(userDetails);
        return null;
    }
}
