/*
 * Tells the MVP framework how to fill the confirm activity's presenter field. getPresenterFields
 * returns a single binding, providePresenter builds a PasswordResetPresenter2 when the framework
 * needs a new presenter, and bind stores the instance the framework supplies.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the reset presenter of the confirm screen, shared by tag with the screen that opened it.
 */
public class PasswordResetConfirmPresenterBinder extends PresenterBinder<PasswordResetConfirmActivity> {
    @Override
    public List<PresenterField<PasswordResetConfirmActivity>> getPresenterFields() {
        List<PresenterField<PasswordResetConfirmActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<PasswordResetConfirmActivity> {
        public PresenterBinding() {
            // Changing the tag string separates this screen from the presenter kept under the same
            // tag by the screen that opened it.
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
        }

        @Override
        public void bind(PasswordResetConfirmActivity target, MvpPresenter presenter) {
            // Whatever presenter the framework passes, new or reused, is stored in the activity's
            // field as a PasswordResetPresenter.
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordResetConfirmActivity target) {
            // A new presenter is built only when none is kept under the tag, so state held by an
            // existing one carries into this screen.
            return new PasswordResetPresenter2();
        }
    }
}
