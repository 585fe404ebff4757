/*
 * Runs the screen where a booking is rated. It reads the booking id from the launching Intent, has
 * RateBookingPresenter load the booking and its questions, and shows the questions as pages in a
 * SwitchViewPager. Ratings, reasons and comments from the pages come back through the listener
 * callbacks and are forwarded to the presenter. The presenter drives the buttons, price text, page
 * indicator and errors through the RatingView methods. Next, Skip, Back and keyboard visibility
 * change the current page and the layout directly in the activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.app.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.NonFocusingScrollView;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.annotation.Tags;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;

import java.util.List;

@Tags("com.magenta.booking.android.extra.bookings_updated")
public class RateActivity extends ViewCacheBase implements RatingView, ReasonsRatingListener, DriverPhotoView {

	@Inject
	private WsClient wsClient;
	@Inject
	private AppConfig dataStore;
	@Inject
	private BookingDatabaseHelper database;
	@Inject
	protected BookingPropertiesProvider propertiesProvider;
	RateBookingPresenter ratingPresenter;
	DriverPhotoPresenter ratingHelper;

	private long bookingId;
	private TextView messageView;
	private ViewGroup questionsContainer;
	private SwitchViewPager pager;
	private InkPageIndicator pageIndicator;
	private Button nextButton;
	private Button submitButton;
	private Button skipButton;
	private NonFocusingScrollView scrollView;

	// Called on keyboard visibility changes: while it is shown the pager gets a fixed height
	private void setPagerExpanded(boolean expand) {
		// When collapsed, the pager gets height 0 with weight 1, so the LinearLayout gives it
		// whatever space is left. When expanded, it is fixed at 200 dp converted to pixels.
		LinearLayout.LayoutParams params = expand ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(200.0F)) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
		pager.setLayoutParams(params);

		if (expand) {
			// Posting defers the scroll until the new layout params have been laid out, so the
			// scroll reaches the new bottom.
			scrollView.post(() -> scrollToBottom());
		}
	}

    public static Intent createIntent(Context context, long bookingId) {
		// onCreate reads this same booking_id key and treats a missing value as 0.
		return new Intent(context, RateActivity.class).putExtra("booking_id", bookingId);
	}

	private void onNextClicked(View v) {
		pager.nextPage();
	}

	private void onSubmitClicked(View v) {
		ratingPresenter.submitRating(bookingId);
	}

	private void findViews() {
		scrollView = (NonFocusingScrollView) findViewById(R.id.scroll_view);
		nextButton = (Button) findViewById(R.id.next_button);
		submitButton = (Button) findViewById(R.id.submit_button);
		pager = (SwitchViewPager) findViewById(R.id.pager);
		messageView = (TextView) findViewById(R.id.message_view);
		questionsContainer = (ViewGroup) findViewById(R.id.questions_container);
		pageIndicator = (InkPageIndicator) findViewById(R.id.indicator);

		EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.rate_title));
		setSupportActionBar(toolbar.getToolbar());

        // When driver rating is mandatory, swiping is switched off, so pages change only through
        // the Next button and Back.
        pager.setPagingEnabled(!propertiesProvider.isDriverRatingMandatory());

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pagePosition) {
				// For a pager with three pages, position 2 gives isLastPage true. The presenter
				// uses this to decide how the Next button should look.
				boolean isLastPage = pagePosition == (pager.getAdapter().getCount() - 1);
				ratingPresenter.updateNextButton(pagePosition, isLastPage);
			}

			@Override
			public void onPageScrolled(int position, float offset, int pixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		nextButton.setOnClickListener(this::onNextClicked);
		// Submit starts disabled; only the presenter, through setButtonSubmitEnabled, turns it on.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this::onSubmitClicked);

		// The skip layout is inflated as a child of the toolbar, so skip_button can only be found
		// after this line.
		View.inflate(this, R.layout.v_toolbar_skip, toolbar);
		skipButton = (Button) findViewById(R.id.skip_button);
		skipButton.setOnClickListener(this::onSkipClicked);

		net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, this::setPagerExpanded);
	}

	private void onSkipClicked(View v) {
		// The logged index is the page the user left from, 0 for the first page.
		EventLog.logEvent("RatingSkip", new BundleBuilder().putInt("index", pager.getCurrentItem()).putLong("booking_id", bookingId).getParams());
		finish();
	}

	private void scrollToBottom() {
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	@Override
	public void setButtonSubmitVisibility(boolean visible) {
		submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRatingChanged(int questionId, int rating) {
		ratingPresenter.rateQuestion(questionId, rating, bookingId);
	}

	@Override
	public void onRatingSent() {
		// finish only schedules the activity to close, so hiding the keyboard afterwards still
		// runs.
		finish();
		ViewUtils.hideKeyboard(this);
	}

	@Override
	public void setButtonNextEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	@Override
	public void showRatingWithReasons(List<RatingQuestionType> questionTypes, String driverName, String driverPhone, byte[] driverPhoto) {
		// A new adapter is built on each call. The page indicator is then attached to the pager
		// again so that it counts the new pages.
		RatingPagerAdapter adapter = new RatingPagerAdapter(getSupportFragmentManager(), questionTypes, driverName, driverPhoto, driverPhone);
		adapter.addReasonsRatingListener(this);
		pager.setAdapter(adapter);
		pageIndicator.setViewPager(pager);
	}

	@Override
	public void setPriceVisible(boolean visible) {
		questionsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setButtonNextVisibility(boolean visible) {
		nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setButtonSubmitEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public void onReasonSelected(int questionId, String text) {
		ratingPresenter.setReason2(questionId, text, bookingId);
	}

	@Override
	public void setIndicatorVisibility(boolean visible) {
		pageIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public void onBackPressed() {
		// Back steps to the previous question first. Only on the first page does it leave the
		// screen through the default handling.
		if (pager.getCurrentItem() > 0) {
			pager.previousPage();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v_rate);

		// Both presenters receive the injected services before findViews and before loadBooking,
		// so the loads started below can already use the database and network client.
		ratingPresenter.addListener(ratingHelper).init(database, propertiesProvider, wsClient, BookingFormatterHolder.getInstance().getFormatter(), dataStore);
		ratingHelper.init(database, propertiesProvider, wsClient);

		findViews();

		// A missing extra yields the default 0. That value is treated as no booking and closes the
		// screen without loading anything.
		bookingId = getIntent().getLongExtra("booking_id", 0);

		if (bookingId == 0) {
			finish();
		} else {
			ratingPresenter.loadBooking(bookingId);
			ratingPresenter.loadQuestions();
		}
	}

	@Override
	public void onReceiveUpdate(String broadcastType) {
		super.onReceiveUpdate(broadcastType);
		// Any update broadcast, whatever its type, reloads the same booking, so the presenter
		// works from current data.
		ratingPresenter.loadBooking(bookingId);
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventLog.logEvent("booking_screen_view", new BundleBuilder().putString("screen_name", "Rating_screen").getParams());
	}

	@Override
	public void hideKeyboard() {
		ViewUtils.hideKeyboard(this);

		// Focus is also cleared from whichever view holds it; getCurrentFocus returns null when no
		// view has focus.
		View focused = getCurrentFocus();
		if (focused != null) {
			focused.clearFocus();
		}
	}

	@Override
	public void onCommentEntered(int questionId, String error) {
		// The second argument, named error, is the text handed to setComment; questionId is not
		// passed on.
		ratingPresenter.setComment(error);
	}

	@Override
	public void showError(BookingException error) {
		showDialog(MessageDialogFragment.newInstance(DialogOptions.create().setException(error).setTitle(getString(R.string.error_title)), null));
	}

	@Override
	public void showPrice(String price) {
		messageView.setText(price);
	}

    @Override
    public void disableDriverPhoto() {

    }

    @Override
    public void showDriverPhoto(byte[] encodedPhoto) {

    }
}
