/*
 * Shows one photo full-size from raw image bytes: newInstance puts them in the arguments under
 * "photo", onCreate reads them back, onViewCreated decodes them into the image view, and a tap on
 * the image goes back.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.utils.BundleBuilder;

public class PhotoFragment extends BaseMvpFragment {

	private byte[] photoBytes;

	public static PhotoFragment newInstance(byte[] bytes) {
		PhotoFragment photoFragment = new PhotoFragment();
		// Keeping the bytes in the arguments rather than only in a field lets the fragment get
		// them again after the system recreates it.
		photoFragment.setArguments(new BundleBuilder().putByteArray("photo", bytes).getParams().toBundle());
		return photoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			photoBytes = getArguments().getByteArray("photo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ViewResourceIds.fragmentPhoto, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageView imageView = (ImageView) view.findViewById(ResourceIds.photo);
		// Decodes the whole array synchronously, so photoBytes must already be set by this point.
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
		imageView.setOnClickListener(v -> onCloseClicked(v));
	}

	private void onCloseClicked(View view) {
		// Hands the tap to the activity's back handling, so touching the photo acts like the Back
		// key.
		getBaseActivity().onBackPressed();
	}
}
