/*
 * Moxy uses getPresenterFields to learn which NotesFragment fields need a presenter, then asks
 * each field to create one and to assign it.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters NotesFragment holds and assigns them to its presenter fields.
 */
public class NotesPresenterBinder extends PresenterBinder<NotesFragment> {

    @Override
    public List<PresenterField<NotesFragment>> getPresenterFields() {
        List<PresenterField<NotesFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<NotesFragment> {
        public PresenterBinding() {
            // The tag "presenter" names the field; LOCAL keeps the presenter with this fragment
            // rather than sharing it, and null means no custom presenter id.
            super("presenter", PresenterType.LOCAL, null, NotesPresenter.class);
        }

        @Override
        public void bind(NotesFragment target, MvpPresenter presenter) {
            // Assigns the field directly, so it must stay visible to this package; the cast
            // matches what providePresenter returns.
            target.presenter = (NotesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NotesFragment target) {
            // Ignores the fragment passed in and builds a new presenter.
            return new NotesPresenter();
        }
    }
}
