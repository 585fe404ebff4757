/*
 * Tells the MVP library how to create a ContactNamePresenter for a ContactNameFragment and where
 * to store it. getPresenterFields lists one field description, providePresenter builds a new
 * presenter, and bind writes it into the fragment's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class ContactNamePresenterProvider extends PresenterBinder<ContactNameFragment> {

    @Override
    public List<PresenterField<ContactNameFragment>> getPresenterFields() {
        List<PresenterField<ContactNameFragment>> presenters = new ArrayList<>();
        presenters.add(new ContactNamePresenterField());
        return presenters;
    }

    public class ContactNamePresenterField extends PresenterField<ContactNameFragment> {

        public ContactNamePresenterField() {
            super("ContactNamePresenter", PresenterType.WEAK, null, ContactNamePresenter.class);
        }

        @Override
        public void bind(ContactNameFragment target, MvpPresenter presenter) {
            // The cast holds while the presenter handed in is the ContactNamePresenter that
            // providePresenter creates.
            target.presenter = (ContactNamePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ContactNameFragment delegated) {
            // Returns a fresh presenter on each call and ignores the fragment passed in.
            return new ContactNamePresenter();
        }
    }
}
