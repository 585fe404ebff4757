package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the three presenters of BookingDetailsFragment. Each binder gives a tag, the presenter
 * class, a factory and the field that receives the presenter.
 */
public class PresenterFieldsProvider extends h<BookingDetailsFragment> {

	@Override
	public List<PresenterField<BookingDetailsFragment>> getPresenterFields() {
		List<PresenterField<BookingDetailsFragment>> list = new ArrayList<>();
		// Each tag must stay distinct, since the library keys the presenters it keeps by tag.
		list.add(new BookingDetailsPresenterBinder());
		list.add(new CreatedBookingPresenterBinder());
		list.add(new DriverPhotoPresenterBinder());
		return list;
	}

	public class BookingDetailsPresenterBinder extends PresenterField<BookingDetailsFragment> {
		public BookingDetailsPresenterBinder() {
			// LOCAL ties the presenter to this fragment rather than sharing it with other views.
			super("bookingDetailsPresenter", PresenterType.LOCAL, null, BookingDetailsPresenter.class);
		}

		@Override
		public void bind(BookingDetailsFragment target, d_2 presenter) {
			target.detailsPresenter = (BookingDetailsPresenter) presenter;
		}

		@Override
		public d_2<?> providePresenter(BookingDetailsFragment delegateProvider) {
			return new BookingDetailsPresenter();
		}
	}

	public class CreatedBookingPresenterBinder extends PresenterField<BookingDetailsFragment> {
		public CreatedBookingPresenterBinder() {
			super("createdBookingPresenter", PresenterType.LOCAL, null, CreatedBookingPresenter.class);
		}

		@Override
		public void bind(BookingDetailsFragment target, d_2 presenter) {
			target.presenter = (CreatedBookingPresenter) presenter;
		}

		@Override
		public d_2<?> providePresenter(BookingDetailsFragment delegateProvider) {
			return new CreatedBookingPresenter();
		}
	}

	public class DriverPhotoPresenterBinder extends PresenterField<BookingDetailsFragment> {
		public DriverPhotoPresenterBinder() {
			super("driverPhotoPresenter", PresenterType.LOCAL, null, DriverPhotoPresenter.class);
		}

		@Override
		public void bind(BookingDetailsFragment target, d_2 presenter) {
			// The DriverPhotoPresenter is stored in the field named stateHelper.
			target.stateHelper = (DriverPhotoPresenter) presenter;
		}

		@Override
		public d_2<?> providePresenter(BookingDetailsFragment delegateProvider) {
			return new DriverPhotoPresenter();
		}
	}
}
