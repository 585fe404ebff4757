/*
 * Tells Moxy which presenter fields AddressMapActivity has. For each field, a binding builds the
 * presenter and writes it straight into the activity field, so the field must be reachable from
 * this package. Both presenters are LOCAL and have no custom tag.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters AddressMapActivity holds and assigns them to its presenter fields.
 */
public class AddressMapPresenterBinder extends PresenterBinder<AddressMapActivity> {

    @Override
    public List<PresenterField<AddressMapActivity>> getPresenterFields() {
        // A presenter field missing from this list is never assigned by this binder.
        List<PresenterField<AddressMapActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        presenters.add(new NavigatorBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<AddressMapActivity> {
        public PresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, AddressMapPresenter.class);
        }

        @Override
        public void bind(AddressMapActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below always builds an AddressMapPresenter.
            target.presenter = (AddressMapPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressMapActivity target) {
            // Builds a new presenter with no arguments whenever Moxy asks for an instance for this
            // field.
            return new AddressMapPresenter();
        }
    }

    public class NavigatorBinding extends PresenterField<AddressMapActivity> {
        public NavigatorBinding() {
            super("navigator", PresenterType.LOCAL, null, Navigator.class);
        }

        @Override
        public void bind(AddressMapActivity target, MvpPresenter presenter) {
            target.navigator = (Navigator) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressMapActivity target) {
            // A new Navigator starts with no place, so confirm does nothing until
            // onAddressReceived has run.
            return new Navigator();
        }
    }
}
