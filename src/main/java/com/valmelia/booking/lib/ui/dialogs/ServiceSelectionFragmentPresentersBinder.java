/*
 * Tells the MVP library which presenter fields ServiceSelectionFragment has and how to fill them.
 * It declares one LOCAL field for a CheckBookingAvailabilityPresenter. The library calls
 * providePresenter to create the presenter and bind to assign it to the fragment's presenter
 * field.
 */
package com.valmelia.booking.lib.ui.dialogs;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.valmelia.booking.lib.ui.activities.availability.presenter.CheckBookingAvailabilityPresenter;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectionFragmentPresentersBinder extends PresenterBinder<ServiceSelectionFragment> {

    public class LocalPresenterField extends PresenterField<ServiceSelectionFragment> {

        public LocalPresenterField() {
            super("presenter",
                    PresenterType.LOCAL,
                    null,
                    CheckBookingAvailabilityPresenter.class);
        }

        @Override
        public void bind(final ServiceSelectionFragment delegate,
                final MvpPresenter presenter) {
            // The cast matches the presenter class passed to the super constructor.
            delegate.presenter = (CheckBookingAvailabilityPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(final ServiceSelectionFragment delegate) {
            // A new presenter is created on each request from the library.
            return new CheckBookingAvailabilityPresenter();
        }
    }

    @Override
    public List<PresenterField<ServiceSelectionFragment>> getPresenterFields() {
        // A fresh list on each call, holding the single field.
        final List<PresenterField<ServiceSelectionFragment>> presenters = new ArrayList<>();
        presenters.add(new LocalPresenterField());
        return presenters;
    }

}
