/*
 * Tells the MVP library which presenters PasswordFragment needs and how to inject them.
 * getPresenterFields returns two fields, registration info first and then password. Each field
 * gives PresenterField a tag, the WEAK type and a class, builds a new instance in
 * providePresenter, and casts the supplied presenter into the fragment's package-private field in
 * bind.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PasswordPresenterBinder extends PresenterBinder<PasswordFragment> {
    @Override
    public List<PresenterField<PasswordFragment>> getPresenterFields() {
        List<PresenterField<PasswordFragment>> presenters = new ArrayList<>();
        presenters.add(new RegistrationInfoPresenterField());
        presenters.add(new PasswordPresenterField());
        return presenters;
    }

    public class PasswordPresenterField extends PresenterField<PasswordFragment> {
        public PasswordPresenterField() {
            // This tag string, not the class name, is what the library receives to identify the
            // presenter.
            super("PasswordSetPresenter", PresenterType.WEAK, null, PasswordPresenter.class);
        }
        @Override
        public void bind(PasswordFragment target, MvpPresenter presenter) { target.passwordPresenter = (PasswordPresenter) presenter; }

        @Override
        public MvpPresenter<?> providePresenter(PasswordFragment o) {
            return new PasswordPresenter();
        }
    }

    public class RegistrationInfoPresenterField extends PresenterField<PasswordFragment> {
        public RegistrationInfoPresenterField() {
            // The tag string here is the same one that EmailPresenterBinder uses for its
            // registration info field.
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }
        @Override
        public void bind(PasswordFragment target, MvpPresenter presenter) { target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter; }

        @Override
        public MvpPresenter<?> providePresenter(PasswordFragment o) {
            return new RegistrationInfoPresenter();
        }
    }
}
