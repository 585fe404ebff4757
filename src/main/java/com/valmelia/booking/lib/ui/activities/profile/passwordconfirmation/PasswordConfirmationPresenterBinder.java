/*
 * Moxy's delegate for PasswordConfirmationFragment handles both fields in list order. For each one
 * it looks up a presenter by tag, creates one through providePresenter if none exists, and stores
 * it through bind. The first field's presenter belongs to this fragment alone. The second field
 * uses a fixed tag string, so its instance is not tied to this fragment.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the presenter fields of PasswordConfirmationFragment: its own presenter, and the
 * password-reset presenter it shares (same tag, weak) with the reset confirm screen it opens.
 */
public class PasswordConfirmationPresenterBinder extends PresenterBinder<PasswordConfirmationFragment> {

    @Override
    public List<PresenterField<PasswordConfirmationFragment>> getPresenterFields() {
        List<PresenterField<PasswordConfirmationFragment>> fields = new ArrayList<>();
        fields.add(new PresenterBinding());
        fields.add(new PasswordResetRouterBinding());
        return fields;
    }

    public class PresenterBinding extends PresenterField<PasswordConfirmationFragment> {
        public PresenterBinding() {
            // LOCAL: this presenter is kept by the fragment's own delegate and is not offered to
            // other views.
            super("presenter", PresenterType.LOCAL, null, PasswordConfirmationPresenter.class);
        }

        @Override
        public void bind(PasswordConfirmationFragment target, MvpPresenter presenter) {
            target.presenter = (PasswordConfirmationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordConfirmationFragment target) {
            return new PasswordConfirmationPresenter();
        }
    }

    public class PasswordResetRouterBinding extends PresenterField<PasswordConfirmationFragment> {
        public PasswordResetRouterBinding() {
            // Moxy drops a WEAK presenter once no view holds it. Coming back after every holder is
            // gone therefore creates a fresh PasswordResetPresenter2 through providePresenter.
            super("PasswordResetPresenter", PresenterType.WEAK, null, PasswordResetPresenter2.class);
        }

        @Override
        public void bind(PasswordConfirmationFragment target, MvpPresenter presenter) {
            // The fragment field is named passwordResetRouter, but it holds a
            // PasswordResetPresenter2, so this cast must follow any change to either type.
            target.passwordResetRouter = (PasswordResetPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PasswordConfirmationFragment target) {
            return new PasswordResetPresenter2();
        }
    }
}
