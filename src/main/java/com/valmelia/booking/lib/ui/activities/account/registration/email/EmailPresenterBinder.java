/*
 * Tells the MVP library which presenters EmailFragment needs and how to inject them.
 * getPresenterFields returns two fields, each giving PresenterField a tag, the WEAK type and a
 * presenter class. providePresenter builds a new instance, and bind casts the supplied presenter
 * into the fragment's package-private field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class EmailPresenterBinder extends PresenterBinder<EmailFragment> {
    @Override
    public List<PresenterField<EmailFragment>> getPresenterFields() {
        List<PresenterField<EmailFragment>> presenters = new ArrayList<>();
        // The registration info field is listed before the email presenter field, and the library
        // receives them in this list order.
        presenters.add(new RegistrationInfoPresenterField());
        presenters.add(new EmailPresenterField());
        return presenters;
    }

    public class EmailPresenterField extends PresenterField<EmailFragment> {
        public EmailPresenterField() {
            super("EmailPresenter", PresenterType.WEAK, null, EmailPresenter.class);
        }
        @Override
        public void bind(EmailFragment target, MvpPresenter presenter) { target.emailPresenter = (EmailPresenter) presenter; }

        @Override
        public MvpPresenter<?> providePresenter(EmailFragment o) {
            // A newly built presenter has no web client until init is called on it.
            return new EmailPresenter();
        }
    }

    public class RegistrationInfoPresenterField extends PresenterField<EmailFragment> {
        public RegistrationInfoPresenterField() {
            // The tag string here is the same one that PasswordPresenterBinder uses for its
            // registration info field.
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }
        @Override
        public void bind(EmailFragment target, MvpPresenter presenter) { target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter; }

        @Override
        public MvpPresenter<?> providePresenter(EmailFragment o) {
            return new RegistrationInfoPresenter();
        }
    }
}
