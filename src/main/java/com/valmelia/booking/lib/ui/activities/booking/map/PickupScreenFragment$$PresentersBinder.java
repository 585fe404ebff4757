package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.common.availability.CheckBookingAvailabilityPresenter;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the three presenter fields read by PickupScreenFragment. Each field is package-private
 * so bind can assign it, and each provider returns a new instance.
 */
public class PickupScreenFragment$$PresentersBinder extends h<PickupScreenFragment> {
    @Override
    public List<PresenterField<PickupScreenFragment>> getPresenterFields() {
        List<PresenterField<PickupScreenFragment>> presenters = new ArrayList<PresenterField<PickupScreenFragment>>();
        presenters.add(new pickupPresenterBinder());
        presenters.add(new checkBookingAvailabilityPresenterBinder());
        presenters.add(new vehiclesPresenterBinder());
        return presenters;
    }

    public class pickupPresenterBinder extends PresenterField<PickupScreenFragment> {
        public pickupPresenterBinder() {
            // pickupPresenter is registered as GLOBAL, while the other two presenters are LOCAL.
            super("pickupPresenter", PresenterType.GLOBAL, null, PickupScreenPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment target, d_2 presenter) {
            target.pickupPresenter = (PickupScreenPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(PickupScreenFragment delegated) {
            return new PickupScreenPresenter();
        }


    }

    public class checkBookingAvailabilityPresenterBinder extends PresenterField<PickupScreenFragment> {
        public checkBookingAvailabilityPresenterBinder() {
            super("checkBookingAvailabilityPresenter", PresenterType.LOCAL, null, CheckBookingAvailabilityPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment target, d_2 presenter) {
            target.checkBookingAvailabilityPresenter = (CheckBookingAvailabilityPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(PickupScreenFragment delegated) {
            return new CheckBookingAvailabilityPresenter();
        }


    }

    public class vehiclesPresenterBinder extends PresenterField<PickupScreenFragment> {
        public vehiclesPresenterBinder() {
            super("vehiclesPresenter", PresenterType.LOCAL, null, VehiclesPresenter.class);
        }

        @Override
        public void bind(PickupScreenFragment target, d_2 presenter) {
            target.vehiclesPresenter = (VehiclesPresenter) presenter;
        }

        @Override
        public d_2<?> providePresenter(PickupScreenFragment delegated) {
            return new VehiclesPresenter();
        }


    }

}
