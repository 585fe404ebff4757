package com.valmelia.booking.lib.ui.activities.account.auth;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares one presenter field on CredentialsFragment, filled with a PasswordResetPresenter.
 */
public class AuthPresenterBinder extends h<CredentialsFragment> {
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
            // Registered as LOCAL with a null tag.
            super("PasswordResetPresenter", PresenterType.LOCAL, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(CredentialsFragment delegator, d_2 presenter) {
            // Writes straight into CredentialsFragment.presenter, so that field must stay
            // package-visible.
            delegator.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(CredentialsFragment delegator) {
            // Each call creates a new presenter instance.
            return new PasswordResetPresenter();
        }
    }
}
