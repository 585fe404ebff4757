/*
 * Gives PrivatePasswordResetActivity three presenters: a PrivatePasswordResetPresenter in
 * presenter, a PasswordReminderPresenter in passwordReminderPresenter and a PasswordResetPresenter
 * in authHelper. All three are WEAK and keyed by tag. The activity therefore shares the first with
 * SmsCodeFragment and the third with PasswordResetFragment2, whose binders use the same tags and
 * classes. Whichever view binds first creates the instance, and the others receive it.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the three presenters of the private reset, each shared by tag with the page that uses it.
 */
public class PrivatePasswordResetPresenterBinder extends PresenterBinder<PrivatePasswordResetActivity> {
    @Override
    public List<PresenterField<PrivatePasswordResetActivity>> getPresenterFields() {
        List<PresenterField<PrivatePasswordResetActivity>> presenters = new ArrayList<>();
        presenters.add(new ResetPresenterBinding());
        presenters.add(new ReminderPresenterBinding());
        presenters.add(new AuthHelperBinding());
        return presenters;
    }

    public class ResetPresenterBinding extends PresenterField<PrivatePasswordResetActivity> {
        public ResetPresenterBinding() {
            // Same tag and class as SmsCodeFragmentPresenterBinder, so the SMS-code page and the
            // activity act on one presenter and its state.
            super("PrivatePasswordResetPresenter", PresenterType.WEAK, null, PrivatePasswordResetPresenter.class);
        }

        @Override
        public void bind(PrivatePasswordResetActivity target, MvpPresenter presenter) {
            target.presenter = (PrivatePasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PrivatePasswordResetActivity target) {
            return new PrivatePasswordResetPresenter();
        }
    }

    public class ReminderPresenterBinding extends PresenterField<PrivatePasswordResetActivity> {
        public ReminderPresenterBinding() {
            super("PasswordReminderPresenter", PresenterType.WEAK, null, PasswordReminderPresenter.class);
        }

        @Override
        public void bind(PrivatePasswordResetActivity target, MvpPresenter presenter) {
            // Goes into a field of its own, so the activity can hold all three presenters at once.
            target.passwordReminderPresenter = (PasswordReminderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PrivatePasswordResetActivity target) {
            return new PasswordReminderPresenter();
        }
    }

    public class AuthHelperBinding extends PresenterField<PrivatePasswordResetActivity> {
        public AuthHelperBinding() {
            // Bound into authHelper even though the class is PasswordResetPresenter. The tag
            // matches PasswordResetFragment2PresenterBinder, so the activity and that page share
            // one instance.
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(PrivatePasswordResetActivity target, MvpPresenter presenter) {
            target.authHelper = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PrivatePasswordResetActivity target) {
            // Runs only when no instance is stored under the tag, so whichever view binds second
            // gets the first one's presenter.
            return new PasswordResetPresenter();
        }
    }
}
