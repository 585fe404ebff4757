/*
 * Moxy binder that creates the fragment's two presenters and stores them in its fields.
 * getPresenterFields returns one PresenterField for each field. Each field creates a new presenter
 * in providePresenter and assigns it in bind, casting it to the concrete type.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;

import com.arellomobile.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class MethodOfPaymentPresenters extends com.arellomobile.mvp.PresenterBinder<MethodOfPaymentFragment> {

    @Override
    public List<PresenterField<MethodOfPaymentFragment>> getPresenterFields() {

        List<PresenterField<MethodOfPaymentFragment>> binders = new ArrayList<>();
        binders.add(new MethodOfPaymentPresenterBinder());
        binders.add(new SecurityPresenterBinder());
        return binders;
    }

    public class MethodOfPaymentPresenterBinder extends PresenterField<MethodOfPaymentFragment> {

        public MethodOfPaymentPresenterBinder() {
            // Declared as LOCAL, so in Moxy terms this presenter belongs to this fragment rather
            // than being shared globally.
            super("presenter", PresenterType.LOCAL, null, MethodOfPaymentPresenter.class);
        }


        @Override
        public void bind(MethodOfPaymentFragment target, MvpPresenter presenter) {
            // Writes straight into the fragment's package-private field, which is why that field
            // cannot be private.
            target.presenter = (MethodOfPaymentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MethodOfPaymentFragment delegate) {
            // Returns a new presenter each time Moxy asks for one; the fragment argument is not
            // used.
            return new MethodOfPaymentPresenter();
        }
    }

    public class SecurityPresenterBinder extends PresenterField<MethodOfPaymentFragment> {

        public SecurityPresenterBinder() {
            super("securityAddCreditCardPresenter", PresenterType.LOCAL, null, AddCreditCardPresenter2.class);
        }


        @Override
        public void bind(MethodOfPaymentFragment target, MvpPresenter presenter) {
            // Assigns the fragment's securityPresenter field the same way, which therefore also
            // has to stay package-private.
            target.securityPresenter = (AddCreditCardPresenter2) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MethodOfPaymentFragment delegate) {
            return new AddCreditCardPresenter2();
        }
    }
}
