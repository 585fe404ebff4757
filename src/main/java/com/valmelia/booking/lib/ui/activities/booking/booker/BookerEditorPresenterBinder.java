/*
 * Tells the MVP framework how to fill BookerEditorFragment's presenter field. getPresenterFields
 * lists one binding, providePresenter creates the presenter, and bind stores it on the fragment.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters BookerEditorFragment holds and assigns them to its presenter fields.
 */
public class BookerEditorPresenterBinder extends PresenterBinder<BookerEditorFragment> {

    @Override
    public List<PresenterField<BookerEditorFragment>> getPresenterFields() {
        List<PresenterField<BookerEditorFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<BookerEditorFragment> {
        public PresenterBinding() {
            // Arguments are the field tag, LOCAL scope, no explicit presenter id, and the
            // presenter class.
            super("presenter", PresenterType.LOCAL, null, BookerEditorPresenter.class);
        }

        @Override
        public void bind(BookerEditorFragment target, MvpPresenter presenter) {
            // Writes straight to the fragment's presenter field, so that field must be visible
            // from this package.
            target.presenter = (BookerEditorPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookerEditorFragment target) {
            // Each call creates a new presenter with no arguments; nothing from the fragment is
            // passed in.
            return new BookerEditorPresenter();
        }
    }
}
