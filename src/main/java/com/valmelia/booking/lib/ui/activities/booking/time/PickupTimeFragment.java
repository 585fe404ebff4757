/*
 * Android screen for picking a pickup time, acting as the passive view that PickupTimePresenter
 * drives through the PickupTimeView methods. onCreate turns the fragment arguments into
 * PickupTimeArgs. onCreateView inflates the layout, binds the widgets and wires throttled click
 * streams that forward each tap to the presenter, and adds a map child fragment when the arguments
 * enable it. onViewCreated then initializes the presenter and subscribes to map readiness. Results
 * from the flight details screen (request code 1) and the extra time screen (request code 2) come
 * back through onActivityResult and are handed to the presenter.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsActivity;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import maps.reactive.provider.MapObservableProvider;

import java.util.Calendar;
import java.util.Date;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * The hosting activity must be a PickupTimeActivity, because showBookingError and submitPickupTime
 * cast getActivity() to that type.
 */
public class PickupTimeFragment extends BaseMvpFragment implements PickupTimeView {
	public static final String TAG = PickupTimeFragment.class.getName();

	/**
	 * Injected dependencies are not used by the fragment itself; onViewCreated passes them into
	 * presenter.initialize.
	 */
	@Inject
	BookingDatabaseHelper database;
	@Inject
	WsClient wsClient;
	@Inject
	BookingPropertiesProvider propertiesProvider;

	/**
	 * Receives every user action and lifecycle callback, so it must be non-null by onViewCreated,
	 * where initialize is called.
	 */
	PickupTimePresenter presenter;

	private ViewGroup mapContainer;
	private TextView addressText;
	private Button prebookButton;
	private Button setTimeButton;
	private SwipeLayout swipeLayout;
	private ViewGroup timeContainer;
	private TimePickerView timePicker;
	private ViewGroup linkContainer;
	private LinearLayout flightLayout;
	private TextView flightInfoText;
	private ImageButton toggleButton;
	private LinearLayout pickerLayout;
	private LinearLayout errorLayout;
	private FrameLayout progressLayout;
	private TextView summaryText;
	private EditText editText;
	private TextView errorText;
	private TextView pickupHint;
	private TextView warningText;
	private TextView statusText;

	private PickupTimeArgs arguments;
	private SupportMapFragment mapFragment;

	/**
	 * Null until onMapReady runs; showPickupLocation checks it and only sets the address text
	 * before then.
	 */
	private GoogleMap googleMap;
	/**
	 * Created only when the map is enabled, and read in onViewCreated only under the same
	 * condition.
	 */
	private MapObservableProvider mapReadyObservable;

	private void onLinkClicked(Void aVoid) {
		presenter.linkToPickup();
	}

	private void onEditTextClicked(Void aVoid) {
		presenter.requestExtraTime();
	}

	private void onSetTimeClicked(Void aVoid) {
		presenter.setPickupTime(timePicker.get());
	}

	private void onPrebookClicked(Void aVoid) {
		presenter.prebookNow();
	}

	/**
	 * Index 0 is the id of the "proceed anyway" button that showBookingError adds, so this submits
	 * the current time without a new capacity check.
	 */
	private void onDialogButtonClicked(int which) {
		if (which == 0) {
			presenter.submitCurrentTime();
		}
	}

	/**
	 * Arguments are attached here and parsed later in onCreate, so a fragment built without this
	 * factory has no arguments to parse.
	 */
	public static PickupTimeFragment newInstance(Bundle parameters) {
		PickupTimeFragment fragment = new PickupTimeFragment();
		fragment.setArguments(parameters);
		return fragment;
	}

	/**
	 * The button's activated state is the source of truth: it is flipped first, and the new value
	 * is sent to the presenter, which then shows or hides the picker.
	 */
	private void onToggleClicked() {
		toggleButton.setActivated(!toggleButton.isActivated());
		presenter.setFlightCheckActive(toggleButton.isActivated());
	}

	private void injectViews(View view) {
		mapContainer = (ViewGroup) view.findViewById(R.id.mapContainer);
		addressText = (TextView) view.findViewById(R.id.addressText);
		prebookButton = (Button) view.findViewById(R.id.prebookButton);
		setTimeButton = (Button) view.findViewById(R.id.setTimeButton);
		timePicker = (TimePickerView) view.findViewById(R.id.timePickerView);
		swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
		timeContainer = (ViewGroup) view.findViewById(R.id.timeContainer);
		linkContainer = (ViewGroup) view.findViewById(R.id.linkWrapper);
		// Swiping is turned off and the time container is disabled at bind time; nothing in this
		// class turns them back on.
		swipeLayout.setSwipeEnabled(false);
		timeContainer.setEnabled(false);
		flightInfoText = (TextView) view.findViewById(R.id.flightInfoText);
		toggleButton = (ImageButton) view.findViewById(R.id.toggleButton);
		flightLayout = (LinearLayout) view.findViewById(R.id.flightLayout);
		pickerLayout = (LinearLayout) view.findViewById(R.id.pickerLayout);
		errorLayout = (LinearLayout) view.findViewById(R.id.errorLayout);
		progressLayout = (FrameLayout) view.findViewById(R.id.progressLayout);
		summaryText = (TextView) view.findViewById(R.id.summaryText);
		editText = (EditText) view.findViewById(R.id.editText);
		errorText = (TextView) view.findViewById(R.id.errorText);
		pickupHint = (TextView) view.findViewById(R.id.pickupHint);
		warningText = (TextView) view.findViewById(R.id.warningText);
		statusText = (TextView) view.findViewById(R.id.statusText);

		// Every click stream goes through throttleClicks so that repeated taps do not fire the
		// same presenter action several times; the flight layout and the toggle button both end up
		// in onToggleClicked.
		RxView.clicks(linkContainer).compose(RxTransformers.<Void>throttleClicks()).subscribe(this::onLinkClicked);
		RxView.clicks(editText).compose(RxTransformers.<Void>throttleClicks()).subscribe(this::onEditTextClicked);
		RxView.clicks(setTimeButton).compose(RxTransformers.<Void>throttleClicks()).subscribe(this::onSetTimeClicked);
		RxView.clicks(prebookButton).compose(RxTransformers.<Void>throttleClicks()).subscribe(this::onPrebookClicked);
		RxView.clicks(flightLayout).compose(RxTransformers.<Void>throttleClicks()).subscribe(v -> onToggleClicked());
		RxView.clicks(toggleButton).compose(RxTransformers.<Void>throttleClicks()).subscribe(v -> onToggleClicked());
	}

	@Override
	public void setTimeEditVisible(boolean visible) {
		editText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setFlightLayoutVisible(boolean visible) {
		flightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showErrorText(String text) {
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(text);
	}

	@Override
	public void hideError() {
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public void setConfirmVisible(boolean visible) {
		prebookButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Enables the set-time button; the prebook button is only shown or hidden through
	 * setConfirmVisible.
	 */
	@Override
	public void setConfirmEnabled(boolean enabled) {
		setTimeButton.setEnabled(enabled);
	}

	@Override
	public void setSummary(String text) {
		summaryText.setText(text);
	}

	@Override
	public void setStatusText(String text) {
		statusText.setText(text);
	}

	@Override
	public void showWarning(String warning) {
		warningText.setVisibility(View.VISIBLE);
		// The departure airport text is inserted into the warning_arrival2 string resource instead
		// of being shown as it arrives.
		warningText.setText(getString(R.string.warning_arrival2, warning));
	}

	@Override
	public void openFlightDetails(BookingStop stop, Date flightDate) {
		// Request code 1 is matched by the first case in onActivityResult.
		startActivityForResult(FlightDetailsActivity.createIntent(getBaseActivity(), stop, flightDate), 1);
	}

	@Override
	public void showPickupLocation(String address, double lat, double lon) {
		addressText.setText(address);
		if (googleMap != null) {
			LatLng latLng = new LatLng(lat, lon);
			// The marker drawable is converted to a bitmap on each call before it is placed at the
			// stop; the camera then centers on it at zoom level 14.
			Bitmap bitmap = ViewUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_pickup_marker));
			googleMap.addMarker(new MarkerOptions()
					.position(latLng)
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
		}
	}

	@Override
	public void showTimePicker() {
		pickerLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		pickupHint.setVisibility(View.GONE);
	}

	/**
	 * Updates only the toggle and the picker visibility and does not call back into the presenter,
	 * unlike onToggleClicked, so the presenter can use it to sync the UI without a loop.
	 */
	@Override
	public void setFlightCheckActive(boolean active) {
		toggleButton.setActivated(active);
		if (active) {
			showTimePicker();
		} else {
			hideTimePicker();
		}
	}

	@Override
	public void hideProgress() {
		dismissDialog(ProgressDialogFragment.class);
	}

	@Override
	public void setTimeOptions(Calendar minDate, Calendar selectedDate, Calendar maxDate) {
		timePicker.setMinDate(minDate)
				.setSelectedDate(selectedDate)
				.setMaxDate(maxDate)
				.apply();
	}

	/**
	 * Results are forwarded only for RESULT_OK, so a cancelled screen leaves the presenter's state
	 * unchanged. Other request codes go to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					Date date = (Date) data.getSerializableExtra("date");
					String departureAirport = data.getStringExtra("departureAirport");
					String flightNumber = data.getStringExtra("flight_number");
					FlightStatus flightStatus = (FlightStatus) data.getSerializableExtra("flightStatus");
					Address address = data.getParcelableExtra("address");
					// A result without a delay extra counts as a delay of 0 minutes.
					int delay = data.getIntExtra("flightDelay", 0);
					presenter.onFlightResult(date, flightNumber, flightStatus, address, departureAirport, delay);
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// A missing minutes extra becomes 0, which the presenter stores as a valid
					// hold-off of zero minutes.
					int extraMinutes = data.getIntExtra("minutes", 0);
					presenter.onExtraTimeSelected(extraMinutes);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Parsed here so that both onCreateView (map flag) and onViewCreated (presenter setup) can
		// read it.
		arguments = new PickupTimeArgs(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_pickup_time, container, false);
		injectViews(root);

		if (arguments.isMapEnabled()) {
			// On first creation a new map fragment is added. After a restore, the child fragment
			// manager has already recreated it, so it is looked up by tag instead, which avoids
			// adding a second map.
			if (savedInstanceState == null) {
				mapFragment = SupportMapFragment.newInstance();
				getChildFragmentManager()
						.beginTransaction()
						.add(R.id.mapContainer, mapFragment, SupportMapFragment.class.getName())
						.commitAllowingStateLoss();
			} else {
				mapFragment = (SupportMapFragment) getChildFragmentManager()
						.findFragmentByTag(SupportMapFragment.class.getName());
			}

			mapReadyObservable = new MapObservableProvider(mapFragment);
		} else {
			// Without a map, the map container, the swipe layout and the flight info text are all
			// hidden.
			mapContainer.setVisibility(View.GONE);
			swipeLayout.setVisibility(View.GONE);
			flightInfoText.setVisibility(View.GONE);
		}

		return root;
	}

	/**
	 * The top padding keeps the map content clear of the overlaid views, and disabling gestures
	 * makes the map a static preview. The presenter is then asked to redraw the stop, because
	 * earlier calls ran while googleMap was still null.
	 */
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		googleMap.setPadding(0, (int) getResources().getDimension(R.dimen.map_top_padding), 0, 0);
		googleMap.getUiSettings().setAllGesturesEnabled(false);
		presenter.refreshStopPosition();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter gets the injected services, the parsed arguments and the
		// skip_default_hold_off resource flag, which decides whether a default hold-off is preset.
		presenter.initialize(wsClient, arguments, propertiesProvider, database, getResources().getBoolean(R.bool.skip_default_hold_off));
		if (arguments.isMapEnabled()) {
			mapReadyObservable.getMapReadyObservable().subscribe(this::onMapReady);
			// Sets the address text right away. The marker is drawn later, once onMapReady calls
			// refreshStopPosition.
			presenter.reloadStopPosition();
		}
	}

	@Override
	public void setStatusVisible(boolean visible) {
		statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * When showButton is true, a "proceed anyway" button with id 0 is added, and its click goes
	 * back through onDialogButtonClicked.
	 */
	@Override
	public void showBookingError(BookingException exception, boolean showButton) {
		DialogOptions options = DialogOptions.create()
				.setException(exception);

		if (showButton)
			options.addButton(new ButtonItem(getString(R.string.proceed_anyway), 0));

		((PickupTimeActivity) getActivity()).showDialog_(MessageDialogFragment.newInstance(options, this::onDialogButtonClicked));
	}

	/**
	 * Shows the progress layout and the hint in place of the picker, and also hides the status and
	 * warning texts that the flight check mode shows.
	 */
	@Override
	public void hideTimePicker() {
		pickerLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		pickupHint.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		warningText.setVisibility(View.GONE);
	}

	@Override
	public void showError(BookingException exception) {
		showBookingError(exception, false);
	}

	@Override
	public void showProgress() {
		showDialog(ProgressDialogFragment.newInstance());
	}

	/**
	 * Delegates to the hosting activity, which takes the chosen values as the screen's result.
	 */
	@Override
	public void submitPickupTime(BookingDate bookingDate, int holdOffMinutes, boolean flightCheck, String flightNumber, BookingStop stop, String departureAirport) {
		((PickupTimeActivity) getActivity()).setResultAndFinish(bookingDate, holdOffMinutes, flightCheck, flightNumber, stop, departureAirport);
	}

	@Override
	public void setEditText(String text) {
		editText.setText(text);
	}

	@Override
	public void openExtraTimePicker(int time) {
		// Request code 2 is matched by the second case in onActivityResult.
		startActivityForResult(ExtraTimePickerActivity.createIntent(getBaseActivity(), time), 2);
	}
}
