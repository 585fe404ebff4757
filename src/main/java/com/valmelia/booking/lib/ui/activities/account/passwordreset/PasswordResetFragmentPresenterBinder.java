/*
 * Places a PasswordResetPresenter into PasswordResetFragment's presenter field. Its tag,
 * "DeepLinkPasswordResetPresenter", differs from the one the other reset screens bind. The
 * deep-link form therefore gets an instance of its own rather than sharing theirs, and that
 * instance is kept while a view holds it.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the reset presenter of the deep-link reset form.
 */
public class PasswordResetFragmentPresenterBinder extends PresenterBinder<PasswordResetFragment> {
    @Override
    public List<PresenterField<PasswordResetFragment>> getPresenterFields() {
        List<PresenterField<PasswordResetFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<PasswordResetFragment> {
        public PresenterBinding() {
            super("DeepLinkPasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(PasswordResetFragment target, MvpPresenter presenter) {
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordResetFragment target) {
            // Used only when nothing is stored under the tag, for example the first time the form
            // binds.
            return new PasswordResetPresenter();
        }
    }
}
