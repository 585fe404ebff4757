/*
 * Wires FlightTripPresenter into TransferFlightDetailsActivity for the MVP library. The single
 * field descriptor from getPresenterFields names the presenter, creates a FlightTripPresenter on
 * request and assigns it to the activity's transferFlightDetailsPresenter field.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class TransferFlightDetailsPresenterProvider extends PresenterBinder<TransferFlightDetailsActivity> {
    @Override
    public List<PresenterField<TransferFlightDetailsActivity>> getPresenterFields() {
        List<PresenterField<TransferFlightDetailsActivity>> list = new ArrayList();
        list.add(new TransferFlightDetailsPresenterField());

        return list;
    }

    public class TransferFlightDetailsPresenterField extends PresenterField<TransferFlightDetailsActivity> {
        public TransferFlightDetailsPresenterField() {
            // LOCAL keeps the presenter per activity instance. The class given here, the object
            // built in providePresenter and the cast in bind must all name FlightTripPresenter.
            super("transferFlightDetailsPresenter", PresenterType.LOCAL, null, FlightTripPresenter.class);
        }

        @Override
        public void bind(TransferFlightDetailsActivity transferFlightDetailsActivity, MvpPresenter presenter) {
            transferFlightDetailsActivity.transferFlightDetailsPresenter = (FlightTripPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(TransferFlightDetailsActivity transferFlightDetailsActivity) {
            // The library calls this only when it holds no presenter under the tag.
            return new FlightTripPresenter();
        }
    }
}
