/*
 * Shows the driver's photo on the rating screen, taking it from the booking when it is present and
 * otherwise fetching it from the server. updatePhoto, called directly or through onBookingChanged,
 * chooses between showing, disabling and loading. loadDriverPhoto fetches on the io scheduler,
 * decodes the Base64 photo, writes it to the stored booking and shows it on the main thread. The
 * noDriverPhoto flag links the fetch to later updates, so an answer without a photo stops further
 * requests. init must supply the database, properties and client before any update.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpPresenter;

import android.util.Base64;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.BookingPhotosResponse;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.listener.BookingChangeListener;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverPhotoPresenter extends MvpPresenter<DriverPhotoView> implements BookingChangeListener {
	private static final String TAG = DriverPhotoPresenter.class.getSimpleName();

	private BookingDatabaseHelper database;

	private BookingPropertiesProvider propertiesProvider;

	private WsClient wsClient;

	// set once the server returned no photo, so it is not requested again
	private boolean noDriverPhoto;

	/**
	 * Filter step for loadDriverPhoto: passes only responses that carry a photo and, as a side
	 * effect, marks any other response so that updatePhoto disables the photo next time instead of
	 * fetching again.
	 */
	private Boolean checkDriverPhoto(BookingPhotosResponse response)
	{
		boolean[] b = {response != null && response.getDriverPhoto() != null};
		if (!b[0]) noDriverPhoto = true;
		return b[0];
	}

	/**
	 * Decodes the photo and stores it on the driver of the booking found by remoteId. A
	 * SQLException is logged and returned as an error Observable wrapping BookingException, so it
	 * reaches the subscriber's error logger.
	 */
	private Observable<byte[]> savePhoto(Long remoteId, String photo)
	{
		try {
			byte[] data = Base64.decode(photo, Base64.DEFAULT);
			BookingDao bookingDao = database.getDao(Booking.class);
			Booking booking = bookingDao.queryByRemote(remoteId);
			booking.getDriver().setPhoto(data);
			bookingDao.update(booking);
			return Observable.just(data);
		} catch (SQLException e) {
			ApplicationLog.logError(TAG, e.getLocalizedMessage());
			return Observable.error(new BookingException(e));
		}
	}

	private void showPhoto(byte[] data)
	{
		getViewState().showDriverPhoto(data);
	}

	private void loadDriverPhoto(Long remoteId) {
		wsClient.getBookingPhotos(remoteId).subscribeOn(Schedulers.io())
				.filter(this::checkDriverPhoto)
				.map(BookingPhotosResponse::getDriverPhoto)
				.flatMap(photo -> savePhoto(remoteId, photo))
				.observeOn(AndroidSchedulers.mainThread())
				.filter((data) -> data != null).subscribe(
				this::showPhoto,
				e -> ApplicationLog.logException(TAG, "Photo load failed", e));
	}

	@Override
	public void onBookingChanged(Booking booking)
	{
		updatePhoto(booking);
	}

	public void init(BookingDatabaseHelper database, BookingPropertiesProvider propertiesProvider, WsClient wsClient)
	{
		this.database = database;
		this.propertiesProvider = propertiesProvider;
		this.wsClient = wsClient;
	}

	public void updatePhoto(Booking booking)
	{
		// Both the property switch and the booking's own flag must allow the photo; if either does
		// not, the photo is disabled.
		if (propertiesProvider.isDriverPhotoAllowed() && booking.isDriverShown()) {
			byte[] photo = booking.getPhoto();
			if (photo == null) {
				if (!noDriverPhoto) {
					loadDriverPhoto(booking.getRemoteId());
				} else {
					getViewState().disableDriverPhoto();
				}
			} else {
				getViewState().showDriverPhoto(photo);
			}
		} else {
			getViewState().disableDriverPhoto();
		}
	}
}
