/*
 * Tells the MVP library which presenters PhoneFragment needs and how to create and inject them. It
 * holds one binding for RegistrationInfoPresenter and one for PhonePresenter, each with the WEAK
 * type and its own tag.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PhoneViewPresenterFields extends PresenterBinder<PhoneFragment> {


    @Override
    public List<PresenterField<PhoneFragment>> getPresenterFields() {
        List<PresenterField<PhoneFragment>> presenters = new ArrayList<>(2);
        presenters.add(new RegistrationInfoPresenterBinding());
        presenters.add(new PhonePresenterBinding());
        return presenters;
    }



    public class RegistrationInfoPresenterBinding extends PresenterField<PhoneFragment> {
    public RegistrationInfoPresenterBinding(){super("RegistrationInfoPresent", PresenterType.WEAK,null,RegistrationInfoPresenter.class);}

    @Override
    public void bind(PhoneFragment target, MvpPresenter presenter) {
        // bind writes straight into the fragment's field, so the fragment's presenter fields must
        // stay reachable from this package; the cast expects the presenter of the class this
        // binding declares.
        target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(PhoneFragment activity) {
        // Returns a new instance on each call; whether a stored one is reused is up to the caller.
        return new RegistrationInfoPresenter();
    }
}


    public class PhonePresenterBinding extends PresenterField<PhoneFragment> {
        public PhonePresenterBinding(){super("PhonePresenter", PresenterType.WEAK,null,PhonePresenter.class);}

        @Override
    public void bind(PhoneFragment target, MvpPresenter presenter) {
        target.phonePresenter = (PhonePresenter) presenter;
    }

        @Override
        public MvpPresenter<?> providePresenter(PhoneFragment activity) {
            return new PhonePresenter();
        }
    }

}
