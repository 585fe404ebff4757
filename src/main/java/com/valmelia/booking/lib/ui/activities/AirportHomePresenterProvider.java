/*
 * Lets the MVP library find, create and inject the presenter of AirportHomeActivity.
 * getPresenterFields returns one field descriptor, which names the presenter, builds an
 * AirportBookingPresenter when the library has none stored and writes it into the activity's
 * field.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class AirportHomePresenterProvider extends PresenterBinder<AirportHomeActivity> {

    @Override
    public List<PresenterField<AirportHomeActivity>> getPresenterFields() {
        List<PresenterField<AirportHomeActivity>> list = new ArrayList();
        list.add(new AirportHomePresenterField());

        return list;
    }

    public class AirportHomePresenterField extends PresenterField<AirportHomeActivity> {
        public AirportHomePresenterField() {
            // The tag names the presenter and LOCAL ties it to this activity instance. The class
            // given here must match what providePresenter builds and what bind casts to.
            super("airportHomePresenter", PresenterType.LOCAL, null, AirportBookingPresenter.class);
        }

        @Override
        public void bind(AirportHomeActivity airportHomeActivity, MvpPresenter presenter) {
            // The field must not be private, since this class in the same package assigns it
            // directly.
            airportHomeActivity.airportHomePresenter = (AirportBookingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AirportHomeActivity airportHomeActivity) {
            return new AirportBookingPresenter();
        }
    }
}
