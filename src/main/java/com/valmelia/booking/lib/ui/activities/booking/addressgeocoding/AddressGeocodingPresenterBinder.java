/*
 * Tells the MVP framework how to fill AddressGeocodingActivity's presenter field.
 * getPresenterFields lists one binding, the framework calls providePresenter to create the
 * presenter, and then calls bind to store it on the activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters AddressGeocodingActivity holds and assigns them to its presenter fields.
 */
public class AddressGeocodingPresenterBinder extends PresenterBinder<AddressGeocodingActivity> {

    @Override
    public List<PresenterField<AddressGeocodingActivity>> getPresenterFields() {
        List<PresenterField<AddressGeocodingActivity>> presenters = new ArrayList<>();
        // Exactly one field is declared, matching the activity's single presenter.
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<AddressGeocodingActivity> {
        public PresenterBinding() {
            // Arguments are the field tag, LOCAL scope, no explicit presenter id, and the
            // presenter class.
            super("presenter", PresenterType.LOCAL, null, AddressGeocodingPresenter.class);
        }

        @Override
        public void bind(AddressGeocodingActivity target, MvpPresenter presenter) {
            // Writes straight to the package-private field, so the binder has to stay in the
            // activity's package.
            target.presenter = (AddressGeocodingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddressGeocodingActivity target) {
            // Each call creates a new presenter with no arguments; nothing from the target is
            // passed in.
            return new AddressGeocodingPresenter();
        }
    }
}
