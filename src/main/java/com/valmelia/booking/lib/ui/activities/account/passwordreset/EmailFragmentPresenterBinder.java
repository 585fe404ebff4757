/*
 * Tells the MVP framework how to fill the fragment's reminderPresenter field. getPresenterFields
 * returns one binding, providePresenter builds a PasswordReminderPresenter when the framework
 * needs a new one, and bind stores whichever instance the framework hands back.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the reminder presenter, shared by tag with the host PrivatePasswordResetActivity.
 */
public class EmailFragmentPresenterBinder extends PresenterBinder<EmailFragment> {
    @Override
    public List<PresenterField<EmailFragment>> getPresenterFields() {
        List<PresenterField<EmailFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<EmailFragment> {
        public PresenterBinding() {
            // null is passed as the presenter id, so the tag and type alone identify the
            // presenter.
            super("PasswordReminderPresenter", PresenterType.WEAK, null, PasswordReminderPresenter.class);
        }

        @Override
        public void bind(EmailFragment target, MvpPresenter presenter) {
            // The cast matches the class declared in the constructor and the type providePresenter
            // returns.
            target.reminderPresenter = (PasswordReminderPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EmailFragment target) {
            // Called only when the framework has no presenter under this tag to reuse.
            return new PasswordReminderPresenter();
        }
    }
}
