/*
 * Moxy reads getPresenterFields to learn which ReferencesFragment field needs a presenter, then
 * creates one and injects it through bind.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the ReferencesPresenter of ReferencesFragment to its presenter field.
 */
public class ReferencesPresenterBinder extends PresenterBinder<ReferencesFragment> {

    @Override
    public List<PresenterField<ReferencesFragment>> getPresenterFields() {
        List<PresenterField<ReferencesFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<ReferencesFragment> {

        public PresenterBinding() {
            // Tag "presenter", LOCAL type, a null presenter id, and the presenter class Moxy
            // expects.
            super("presenter", PresenterType.LOCAL, null, ReferencesPresenter.class);
        }

        @Override
        public void bind(ReferencesFragment target, MvpPresenter presenter) {
            // A direct assignment, so the field must stay non-private; providePresenter guarantees
            // the cast.
            target.presenter = (ReferencesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ReferencesFragment target) {
            // A new ReferencesPresenter on each call, built without looking at the fragment.
            return new ReferencesPresenter();
        }
    }
}
