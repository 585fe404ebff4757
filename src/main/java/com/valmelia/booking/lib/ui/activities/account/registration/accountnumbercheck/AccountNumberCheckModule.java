/*
 * Tells the MVP framework how to create an AccountNumberCheckPresenter for the fragment and how to
 * store it in the fragment's presenter field. getPresenterFields returns a single binder. The
 * framework calls providePresenter on it to build the instance and bind to inject it.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

public class AccountNumberCheckModule extends PresenterBinder<AccountNumberCheckFragment> {



    @Override
    public List<PresenterField<AccountNumberCheckFragment>> getPresenterFields() {

        List<PresenterField<AccountNumberCheckFragment>> result = new ArrayList<>();
        result.add(new AccountNumberCheckPresenterBinder());
        return result;
    }

    public class AccountNumberCheckPresenterBinder extends PresenterField<AccountNumberCheckFragment> {

        public AccountNumberCheckPresenterBinder() {
            // Arguments are the tag, the weak presenter type, no presenter id, and the presenter
            // class.
            super("AccountNumberCheckPresenter", PresenterType.WEAK, null, AccountNumberCheckPresenter.class);
        }

        @Override
        public void bind(AccountNumberCheckFragment view, MvpPresenter presenter) {
            // The cast holds because providePresenter below returns this class.
            view.presenter = (AccountNumberCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AccountNumberCheckFragment view) {
            return new AccountNumberCheckPresenter();
        }
    }
}
