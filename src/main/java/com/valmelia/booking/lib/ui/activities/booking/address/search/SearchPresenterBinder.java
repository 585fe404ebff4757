/*
 * Registers SearchActivity's single presenter field with Moxy: a LOCAL SearchPresenter with no
 * custom tag, built with no arguments and written straight into the field.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters SearchActivity holds and assigns them to its presenter fields.
 */
public class SearchPresenterBinder extends PresenterBinder<SearchActivity> {

    @Override
    public List<PresenterField<SearchActivity>> getPresenterFields() {
        List<PresenterField<SearchActivity>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<SearchActivity> {
        public PresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, SearchPresenter.class);
        }

        @Override
        public void bind(SearchActivity target, MvpPresenter presenter) {
            // The field is package-private, which lets this binder in the same package assign it.
            target.presenter = (SearchPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SearchActivity target) {
            // Each new instance has no searcher until SearchActivity calls init on it.
            return new SearchPresenter();
        }
    }
}
