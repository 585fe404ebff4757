/*
 * Tells the MVP library how to fill the presenter field of BusinessPasswordResetActivity.
 * getPresenterFields hands back a single binding, and that binding creates a new
 * PasswordResetPresenter when the library asks for one. It then assigns the instance the library
 * supplies into the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class BusinessPasswordResetPresenterBinder extends PresenterBinder<BusinessPasswordResetActivity> {

    @Override
    public List<PresenterField<BusinessPasswordResetActivity>> getPresenterFields() {
        // A new list is built on each call and holds the one binding for the presenter field.
        List<PresenterField<BusinessPasswordResetActivity>> result = new ArrayList<>();
        result.add(new PresenterBinding());
        return result;
    }

    public class PresenterBinding extends PresenterField<BusinessPasswordResetActivity> {

        public PresenterBinding() {
            // The tag, the WEAK type, a null id and the presenter class go to the library, which
            // uses them to look up or create the instance.
            super("BusinessPasswordResetPresenter",
                    PresenterType.WEAK, null, PasswordResetPresenter.class);
        }

        @Override
        public void bind(BusinessPasswordResetActivity target, MvpPresenter presenter) {
            // The cast relies on this field's presenter coming from providePresenter below, which
            // only ever creates PasswordResetPresenter.
            target.presenter = (PasswordResetPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BusinessPasswordResetActivity delegated) {
            return new PasswordResetPresenter();
        }
    }

}
