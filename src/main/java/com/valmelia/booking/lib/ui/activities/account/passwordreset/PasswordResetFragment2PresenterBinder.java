/*
 * Places a PasswordResetPresenter into PasswordResetFragment2's presenter field under the tag
 * "PasswordResetPresenter". The presenter type is WEAK, and AuthHelperBinding in
 * PrivatePasswordResetPresenterBinder uses the same tag and class. So both views get the same
 * instance for as long as either one holds it.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the reset presenter of the e-mail page, shared by tag with the host screen.
 */
public class PasswordResetFragment2PresenterBinder extends PresenterBinder<PasswordResetFragment2> {
    @Override
    public List<PresenterField<PasswordResetFragment2>> getPresenterFields() {
        List<PresenterField<PasswordResetFragment2>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<PasswordResetFragment2> {
        public PresenterBinding() {
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(PasswordResetFragment2 target, MvpPresenter presenter) {
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordResetFragment2 target) {
            // Called only when no presenter is stored under the tag yet; otherwise the existing
            // shared instance is bound instead.
            return new PasswordResetPresenter();
        }
    }
}
