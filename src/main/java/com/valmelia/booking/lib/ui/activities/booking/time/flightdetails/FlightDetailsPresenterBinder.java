/*
 * Tells the Moxy framework how to create the flight details fragment's presenter and inject it.
 * getPresenterFields returns one binding. The binding declares a local presenter of class
 * FlightDetailsPresenter with no tag. It builds each presenter with a new FlightDetailsPresenter.
 * It assigns the presenter straight into the fragment's field.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailsPresenterBinder extends PresenterBinder<FlightDetailsFragment> {

    @Override
    public List<PresenterField<FlightDetailsFragment>> getPresenterFields() {
        List<PresenterField<FlightDetailsFragment>> presenters = new ArrayList<>();
        presenters.add(new FlightDetailsPresenterBinding());
        return presenters;
    }

    public class FlightDetailsPresenterBinding extends PresenterField<FlightDetailsFragment> {

        public FlightDetailsPresenterBinding() {
            // The first argument names the fragment field that bind assigns.
            super("flightDetailsPresenter", PresenterType.LOCAL, null, FlightDetailsPresenter.class);
        }

        @Override
        public void bind(FlightDetailsFragment target, MvpPresenter presenter) {
            // Needs flightDetailsPresenter to be visible to this package, since the field is
            // assigned directly.
            target.flightDetailsPresenter = (FlightDetailsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FlightDetailsFragment delegated) {
            return new FlightDetailsPresenter();
        }
    }
}
