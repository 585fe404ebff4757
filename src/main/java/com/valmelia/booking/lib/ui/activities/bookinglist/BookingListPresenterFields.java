/*
 * Tells the MVP library how to create and attach the booking list presenter for
 * BookingListActivity. Its one PresenterBinding reports the field's tag and local type, builds a
 * fresh presenter on request and assigns it to the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;


import java.util.ArrayList;
import java.util.List;

public class BookingListPresenterFields extends PresenterBinder<BookingListActivity> {


    @Override
    public List<PresenterField<BookingListActivity>> getPresenterFields() {
        List<PresenterField<BookingListActivity>> presenterFields = new ArrayList<>();
        presenterFields.add(new PresenterBinding());
        return presenterFields;
    }



    public class PresenterBinding extends PresenterField<BookingListActivity> {
        public PresenterBinding() {
            super("bookingListPresenter", PresenterType.LOCAL, null, BookingListPresenter.class);
        }

        @Override
        public void bind(BookingListActivity target, MvpPresenter presenter) {
            target.presenter = (BookingListPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BookingListActivity delegateProvider) {
            // The new instance has no collaborators until injectDependencies is called on it.
            return new BookingListPresenter();
        }
    }
}
