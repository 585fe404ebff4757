/*
 * Tells Moxy how to create and attach the three presenters of BookingDetailsFragment:
 * getPresenterFields returns a new list of three PresenterField objects, each giving a field tag,
 * a LOCAL presenter type with no extra tag, and a presenter class. Moxy calls providePresenter to
 * build a presenter and bind to assign it to the matching fragment field, so each bind cast must
 * fit the object that providePresenter returns.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PresenterFieldsProvider extends PresenterBinder<BookingDetailsFragment> {

	@Override
	public List<PresenterField<BookingDetailsFragment>> getPresenterFields() {
		List<PresenterField<BookingDetailsFragment>> list = new ArrayList<>();
		list.add(new BookingDetailsPresenterBinder());
		list.add(new CreatedBookingPresenterBinder());
		list.add(new DriverPhotoPresenterBinder());
		return list;
	}

	public class BookingDetailsPresenterBinder extends PresenterField<BookingDetailsFragment> {
		public BookingDetailsPresenterBinder() {
			super("bookingDetailsPresenter", PresenterType.LOCAL, null, BookingDetailsPresenter.class);
		}

		@Override
		public void bind(BookingDetailsFragment target, MvpPresenter presenter) {
			// Because of this cast, the BookingDetailsScreenPresenter returned below must be a
			// BookingDetailsPresenter, or binding throws ClassCastException.
			target.detailsPresenter = (BookingDetailsPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(BookingDetailsFragment delegateProvider) {
			return new com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsScreenPresenter();
		}
	}

	public class CreatedBookingPresenterBinder extends PresenterField<BookingDetailsFragment> {
		public CreatedBookingPresenterBinder() {
			// Names BookingDetailsPresenter by its full name because the single-type import of the
			// details-package class with the same simple name would otherwise shadow it.
			super("createdBookingPresenter", PresenterType.LOCAL, null, com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsPresenter.class);
		}

		@Override
		public void bind(BookingDetailsFragment target, MvpPresenter presenter) {
			target.presenter = (com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(BookingDetailsFragment delegateProvider) {
			return new com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsPresenter();
		}
	}

	public class DriverPhotoPresenterBinder extends PresenterField<BookingDetailsFragment> {
		public DriverPhotoPresenterBinder() {
			// LOCAL ties this presenter to this fragment's own delegate rather than sharing it
			// globally or by tag.
			super("driverPhotoPresenter", PresenterType.LOCAL, null, DriverPhotoPresenter.class);
		}

		@Override
		public void bind(BookingDetailsFragment target, MvpPresenter presenter) {
			target.stateHelper = (DriverPhotoPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(BookingDetailsFragment delegateProvider) {
			return new DriverPhotoPresenter();
		}
	}
}
