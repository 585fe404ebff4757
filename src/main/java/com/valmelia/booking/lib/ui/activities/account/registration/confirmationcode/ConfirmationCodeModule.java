/*
 * Tells the MVP framework which two presenters ConfirmationCodeFragment needs and how to create
 * and inject each one. getPresenterFields lists a binder for RegistrationInfoPresenter and a
 * binder for ConfirmationCodePresenter. For each, the framework calls providePresenter to get a
 * new instance and bind to store it in the matching fragment field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ConfirmationCodeModule extends PresenterBinder<ConfirmationCodeFragment> {


    public ConfirmationCodeModule() {
    }

    @Override
    public List<PresenterField<ConfirmationCodeFragment>> getPresenterFields() {
        List<PresenterField<ConfirmationCodeFragment>> result = new ArrayList<>();
        result.add(new RegistrationInfoPresenterBinder());
        result.add(new ConfirmationCodePresenterBinder());
        return result;
    }

    public class ConfirmationCodePresenterBinder extends PresenterField<ConfirmationCodeFragment> {

        public ConfirmationCodePresenterBinder() {
            // Arguments are the tag ConfirmationCodePresent, the weak presenter type, no presenter
            // id, and the presenter class.
            super("ConfirmationCodePresent", PresenterType.WEAK, null, ConfirmationCodePresenter.class);
        }

        @Override
        public void bind(ConfirmationCodeFragment view, MvpPresenter presenter) {
            // The cast holds because providePresenter below returns this class.
            view.presenter = (ConfirmationCodePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmationCodeFragment view) {
            return new ConfirmationCodePresenter();
        }
    }

    public class RegistrationInfoPresenterBinder extends PresenterField<ConfirmationCodeFragment> {

        public RegistrationInfoPresenterBinder() {
            // Same setup as the confirmation-code binder, tagged RegistrationInfoPresent.
            super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
        }

        @Override
        public void bind(ConfirmationCodeFragment view, MvpPresenter presenter) {
            // Fills the fragment's registrationInfoPresenter field, which is package-private so
            // this binder can assign it.
            view.registrationInfoPresenter = (RegistrationInfoPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConfirmationCodeFragment view) {
            return new RegistrationInfoPresenter();
        }
    }
}
