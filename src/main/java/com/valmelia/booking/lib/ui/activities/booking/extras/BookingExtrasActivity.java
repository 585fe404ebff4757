/*
 * Hosts BookingExtrasFragment for choosing booking extras: createIntent packs the current values
 * into the intent, onCreate hands them to a new fragment, and the fragment later calls
 * finishWithExtras, which returns the chosen extras to the caller as an OK result under "data".
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.ui.view.EchoToolbar;

import java.util.ArrayList;
import java.util.List;

public class BookingExtrasActivity extends ViewCacheBase {

	/**
	 * The same tag is used to add the fragment and to find it again after recreation.
	 */
	private static final String TAG = BookingExtrasFragment.class.getSimpleName();

	private BookingExtrasFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewResourceIds.activityBookingExtras);
		injectViews();

		// Runs only on a fresh start; after recreation the fragment manager restores the fragment
		// itself, so adding another here would duplicate it.
		if (savedInstanceState == null) {
			fragment = BookingExtrasFragment.newInstance(getIntent().getParcelableArrayListExtra("extra_booking_extras"));
			getSupportFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, fragment, TAG).commitAllowingStateLoss();
		} else {
			fragment = (BookingExtrasFragment) getSupportFragmentManager().findFragmentByTag(TAG);
		}
	}

	private void injectViews() {
		EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
		toolbar.setTitle(StringResourceIds.titleExtras);
		setSupportActionBar(toolbar.getToolbar());
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// Hides the action bar's own title; the title text is given to EchoToolbar above
			// instead.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	/**
	 * Copies values into a new ArrayList because this intent extra takes an ArrayList.
	 */
	public static Intent createIntent(Context context, List<BookingExtraValue> values) {
		return new Intent(context, BookingExtrasActivity.class)
				.putParcelableArrayListExtra("extra_booking_extras", new ArrayList<>(values));
	}

	public void finishWithExtras(List<BookingExtra> selectedExtras) {
		setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", new ArrayList<>(selectedExtras)));
		finish();
	}
}
