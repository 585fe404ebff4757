/*
 * Tells Moxy how to fill BookingExtrasFragment's presenter field. getPresenterFields lists a
 * single PresenterBinding, Moxy asks that binding for a presenter through providePresenter, and it
 * then passes the instance to bind, which stores it in the fragment.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters BookingExtrasFragment holds and assigns them to its presenter fields.
 */
public class BookingExtrasPresenterBinder extends PresenterBinder<BookingExtrasFragment> {

    @Override
    public List<PresenterField<BookingExtrasFragment>> getPresenterFields() {
        List<PresenterField<BookingExtrasFragment>> presenters = new ArrayList<>();
        presenters.add(new PresenterBinding());
        return presenters;
    }

    public class PresenterBinding extends PresenterField<BookingExtrasFragment> {
        public PresenterBinding() {
            // The tag "presenter" names the fragment field, and LOCAL ties the presenter to this
            // fragment instance rather than sharing it globally.
            super("presenter", PresenterType.LOCAL, null, BookingExtrasPresenter.class);
        }

        @Override
        public void bind(BookingExtrasFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter of this binding only ever builds a
            // BookingExtrasPresenter.
            target.presenter = (BookingExtrasPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingExtrasFragment target) {
            return new BookingExtrasPresenter();
        }
    }
}
