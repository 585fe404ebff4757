/*
 * Tells the Moxy binder which presenters PasswordResetActivity gets: a PasswordResetPresenter and
 * an AccountNumberCheckPresenter, each under its own tag with PresenterType.WEAK. For each,
 * providePresenter makes a new instance with no arguments, and bind casts the instance it is given
 * into the matching activity field.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordResetPresenters extends PresenterBinder<PasswordResetActivity> {
    @Override
    public List<PresenterField<PasswordResetActivity>> getPresenterFields() {
        // A new list is built on each call, holding the two bindings in this order.
        List<PresenterField<PasswordResetActivity>> presenters = new ArrayList<>();
        presenters.add(new PasswordResetPresenterBinding());
        presenters.add(new AccountNumberCheckPresenterBinding());
        return presenters;
    }

    public class PasswordResetPresenterBinding extends PresenterField<PasswordResetActivity> {
        public PasswordResetPresenterBinding() {
            // The tag string tells this binding apart from the AccountNumberCheckPresenter one.
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(PasswordResetActivity target, MvpPresenter presenter) {
            // The activity's presenter field must have a type this cast accepts.
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordResetActivity passwordResetActivity) {
            // The presenter comes back without a client, so init must be called on it before any
            // request.
            return new PasswordResetPresenter();
        }
    }

    public class AccountNumberCheckPresenterBinding extends PresenterField<PasswordResetActivity> {
        public AccountNumberCheckPresenterBinding() {
            super("AccountNumberCheckPresenter", PresenterType.WEAK, null, AccountNumberCheckPresenter.class);
        }

        @Override
        public void bind(PasswordResetActivity target, MvpPresenter presenter) {
            // Binds to the activity's passwordPresenter field, which is separate from presenter.
            target.passwordPresenter = (AccountNumberCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordResetActivity passwordResetActivity) {
            return new AccountNumberCheckPresenter();
        }
    }
}
