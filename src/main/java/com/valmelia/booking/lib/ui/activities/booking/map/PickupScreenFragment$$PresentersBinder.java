/*
 * Describes to the MVP framework the three presenter fields of PickupScreenFragment.
 * getPresenterFields returns one descriptor per field. Each descriptor gives the field name, a
 * presenter type and the presenter class, creates a new presenter in providePresenter, and writes
 * the presenter it is given into the fragment's package-private field in bind.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.availability.presenter.CheckBookingAvailabilityPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PickupScreenFragment$$PresentersBinder extends PresenterBinder<PickupScreenFragment> {
    @Override
    public List<PresenterField<PickupScreenFragment>> getPresenterFields() {
        // Descriptors are added in the order pickup, availability, vehicles. Each call builds a
        // new list and new descriptor objects.
        List<PresenterField<PickupScreenFragment>> presenters = new ArrayList<PresenterField<PickupScreenFragment>>();
        presenters.add(new pickupPresenterBinder());
        presenters.add(new checkBookingAvailabilityPresenterBinder());
        presenters.add(new vehiclesPresenterBinder());
        return presenters;
    }

    public class pickupPresenterBinder extends PresenterField<PickupScreenFragment> {
        public pickupPresenterBinder() {
            // The pickup presenter is declared GLOBAL while the other two are LOCAL; null is
            // passed as the third constructor argument.
            super("pickupPresenter", PresenterType.GLOBAL, null, PickupScreenPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the framework passes a presenter of any other
            // class.
            target.pickupPresenter = (PickupScreenPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupScreenFragment delegated) {
            // The fragment argument is ignored; every call builds a new presenter with the
            // no-argument constructor.
            return new PickupScreenPresenter();
        }


    }

    public class checkBookingAvailabilityPresenterBinder extends PresenterField<PickupScreenFragment> {
        public checkBookingAvailabilityPresenterBinder() {
            super("checkBookingAvailabilityPresenter", PresenterType.LOCAL, null, CheckBookingAvailabilityPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment target, MvpPresenter presenter) {
            target.checkBookingAvailabilityPresenter = (CheckBookingAvailabilityPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupScreenFragment delegated) {
            return new CheckBookingAvailabilityPresenter();
        }


    }

    public class vehiclesPresenterBinder extends PresenterField<PickupScreenFragment> {
        public vehiclesPresenterBinder() {
            super("vehiclesPresenter", PresenterType.LOCAL, null, VehiclesPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment target, MvpPresenter presenter) {
            target.vehiclesPresenter = (VehiclesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PickupScreenFragment delegated) {
            return new VehiclesPresenter();
        }


    }

}
