/*
 * Tells Moxy which PassengersFragment field takes a presenter, and how to create it and inject it.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters PassengersFragment holds and assigns them to its presenter fields.
 */
public class PassengersPresenterBinder extends PresenterBinder<PassengersFragment> {

    @Override
    public List<PresenterField<PassengersFragment>> getPresenterFields() {
        List<PresenterField<PassengersFragment>> presenters = new ArrayList<>();
        // Just the one presenter field.
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<PassengersFragment> {
        public PresenterBinding() {
            // Field tag "presenter", LOCAL scope tied to this fragment, and no custom presenter
            // id.
            super("presenter", PresenterType.LOCAL, null, PassengersPresenter.class);
        }

        @Override
        public void bind(PassengersFragment target, MvpPresenter presenter) {
            // A direct field write, so the field cannot be private; the cast only holds for the
            // PassengersPresenter made below.
            target.presenter = (PassengersPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PassengersFragment target) {
            // Ignores the fragment; each call builds a new presenter.
            return new PassengersPresenter();
        }
    }
}
