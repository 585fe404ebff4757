/*
 * Moxy reads the presenter fields of AddressActivity from getPresenterFields, and there is a
 * single LOCAL one named presenter with no tag. providePresenter makes a new AddressPresenter
 * whenever Moxy needs one, and bind writes the instance Moxy keeps into the activity's
 * package-private field, which AddressActivity then initialises in onCreate.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters AddressActivity holds and assigns them to its presenter fields.
 */
public class AddressPresenterBinder extends PresenterBinder<AddressActivity> {

    @Override
    public List<PresenterField<AddressActivity>> getPresenterFields() {
        List<PresenterField<AddressActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<AddressActivity> {
        public PresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, AddressPresenter.class);
        }

        @Override
        public void bind(AddressActivity target, MvpPresenter presenter) {
            target.presenter = (AddressPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressActivity target) {
            return new AddressPresenter();
        }
    }
}
