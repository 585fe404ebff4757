/*
 * Tells the MVP library how to create and inject the presenter for SuggestCreditCardActivity:
 * getPresenterFields returns one field description, which builds an AddCreditCardPresenter2 and
 * assigns it to the activity's presenter field. The field is registered under the tag
 * "securityAddCreditCardPresenter" with PresenterType.LOCAL.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class SuggestCreditCardPresenterBinder extends PresenterBinder<SuggestCreditCardActivity> {
    @Override
    public List<PresenterField<SuggestCreditCardActivity>> getPresenterFields() {

        List<PresenterField<SuggestCreditCardActivity>> presenters = new ArrayList<>();

        presenters.add(new SecurityPresenterField());
        return presenters;
    }

    public class SecurityPresenterField extends PresenterField<SuggestCreditCardActivity> {

        public SecurityPresenterField() {
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter2.class);
        }

        @Override
        public void bind(SuggestCreditCardActivity suggestCreditCardActivity, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever returns AddCreditCardPresenter2.
            suggestCreditCardActivity.presenter = (AddCreditCardPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SuggestCreditCardActivity suggestCreditCardActivity) {
            // Builds a new presenter on each call.
            return new AddCreditCardPresenter2();
        }
    }
}
