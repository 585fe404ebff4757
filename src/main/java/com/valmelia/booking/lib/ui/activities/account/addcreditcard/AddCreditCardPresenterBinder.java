/*
 * Moxy binder for AddCreditCardActivity: it declares one presenter field, creates that presenter
 * and assigns it to the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the add-card form presenter, one for each screen.
 */
public class AddCreditCardPresenterBinder extends PresenterBinder<AddCreditCardActivity> {
    @Override
    public List<PresenterField<AddCreditCardActivity>> getPresenterFields() {
        List<PresenterField<AddCreditCardActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<AddCreditCardActivity> {
        public PresenterBinding() {
            // Tag "AddCreditCardPresenter", LOCAL type and no presenter id: the presenter belongs
            // to this activity instance and is not shared across screens.
            super("AddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter.class);
        }

        @Override
        public void bind(AddCreditCardActivity target, MvpPresenter presenter) {
            // The activity's presenter field must be reachable from this package for this
            // assignment to compile.
            target.presenter = (AddCreditCardPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddCreditCardActivity target) {
            // A plain new instance with no arguments; nothing else is set on it here.
            return new AddCreditCardPresenter();
        }
    }
}
