/*
 * Moxy calls getPresenterFields to learn which presenter fields AccountActivationActivity has;
 * here there is one, the LOCAL field named presenter with no tag. For it, providePresenter makes a
 * new AccountActivationPresenter, and bind stores the instance Moxy hands back into the activity's
 * package-private field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one AccountActivationPresenter, owned by the activity, into
 * AccountActivationActivity.presenter.
 */
public class AccountActivationPresenterBinder extends PresenterBinder<AccountActivationActivity> {
    @Override
    public List<PresenterField<AccountActivationActivity>> getPresenterFields() {
        List<PresenterField<AccountActivationActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<AccountActivationActivity> {
        public PresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, AccountActivationPresenter.class);
        }

        @Override
        public void bind(AccountActivationActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter creates only AccountActivationPresenter
            // instances for this field.
            target.presenter = (AccountActivationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AccountActivationActivity target) {
            return new AccountActivationPresenter();
        }
    }
}
