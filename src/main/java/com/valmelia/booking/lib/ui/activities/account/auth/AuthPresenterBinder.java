/*
 * Tells the MVP library how to give CredentialsFragment its presenter: getPresenterFields returns
 * one field, whose providePresenter builds a new AuthPresenter and whose bind writes it into the
 * fragment.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares one presenter field on CredentialsFragment, filled with an AuthPresenter.
 */
public class AuthPresenterBinder extends PresenterBinder<CredentialsFragment> {
    @Override
    public List<PresenterField<CredentialsFragment>>
    getPresenterFields() {
        List<PresenterField<CredentialsFragment>>
                presenters = new ArrayList<>();
        presenters.add(new PasswordResetPresenterField());
        return presenters;
    }

    public class PasswordResetPresenterField extends PresenterField<CredentialsFragment> {

        public PasswordResetPresenterField() {
            // LOCAL type with no tag; the id string is passed as given.
            super("PasswordResetPresenter", PresenterType.LOCAL, null, AuthPresenter.class);
        }

        @Override
        public void bind(CredentialsFragment delegator, MvpPresenter presenter) {
            // Writes straight into the fragment's package-visible presenter field, which is why
            // that field is not private.
            delegator.presenter = (AuthPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CredentialsFragment delegator) {
            return new AuthPresenter();
        }
    }
}
