package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpView;

/**
 * Driver photo contract. Its calls can be applied again through DriverPhotoViewState.
 */
public interface DriverPhotoView extends MvpView {
	void disableDriverPhoto();

	void showDriverPhoto(byte[] photo);
}
