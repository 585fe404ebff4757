/*
 * Hosts the count picker for one booking extra. The extra arrives in the intent under EXTRA_VALUE
 * and is handed to a CountPickerFragment. The edited extra goes back to the caller as an OK result
 * under the key "data". The fragment calls returnResult, which sets the result and finishes with
 * the finish_enter/finish_exit transition.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.ui.view.EchoToolbar;

/**
 * Activity displays Extras Count picker selection screen
 */
public class BookingExtrasCountPickerActivity extends BaseActivity {
	public static final String EXTRA_VALUE = "extra_value";
	private static final String TAG = CountPickerFragment.class.getName();
	private CountPickerFragment fragment;

	/**
	 * BookingExtra is cast to Parcelable, so it must implement that interface or the cast throws.
	 * Both onCreate and injectViews read the extra back from this same key.
	 */
	public static Intent newIntent(final Context context, final BookingExtra extra) {
		return new Intent(context, BookingExtrasCountPickerActivity.class)
				.putExtra(EXTRA_VALUE, (Parcelable) extra);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.activity_count_picker);

		// A new fragment is added only on first creation. After recreation the fragment manager
		// has already restored it, so it is looked up by TAG rather than added a second time.
		if (savedInstanceState == null) {
			fragment = CountPickerFragment.newInstance((BookingExtra) getIntent().getParcelableExtra(EXTRA_VALUE));
			getSupportFragmentManager().beginTransaction().add(ViewResourceIds.fragment_container, fragment, TAG).commitAllowingStateLoss();
		} else {
			fragment = (CountPickerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
		}

		injectViews();
	}

	private void injectViews() {
		EchoToolbar toolbar = (EchoToolbar) findViewById(ViewResourceIds.toolbar);
		// Reads the extra from the intent again to get the toolbar title. The action bar's own
		// title is hidden below, so only this title is set.
		toolbar.setTitle(((BookingExtra) getIntent().getParcelableExtra(EXTRA_VALUE)).getName());
		setSupportActionBar(toolbar.getToolbar());
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	/**
	 * Returns the selected extra to the previous screen
	 * and finishes the activity
	 *
	 * @param extra {@link BookingExtra}.
	 */
	public void returnResult(final BookingExtra extra) {
		setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) extra));
		finish();
	}

	@Override
	public void finish() {
		overridePendingTransition(AnimIds.finish_enter, AnimIds.finish_exit);
		super.finish();
	}
}
