/*
 * Lets the user choose a stop's address by moving a map, taking the camera target as the chosen
 * point. onCreate passes the booking, stop and stop order to the presenter, adds or recovers the
 * map fragment, and feeds locationSubject from two sources: each map touch pushes null and each
 * debounced camera-idle event pushes the camera target. Throttled, null-free and de-duplicated
 * with Coordinates.isNear, that subject becomes the presenter's location stream. The presenter
 * answers through the AddressMapView methods, which set the pin, address text, warning and confirm
 * button. googleMap is set only in onMapReady, so onCameraIdle and moveCamera depend on it having
 * run.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.DefaultLocation;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.ui.activities.booking.map.IDialogLocationHelper;
import com.valmelia.booking.lib.ui.activities.booking.map.TouchesSupportMapFragment;
import com.valmelia.booking.lib.ui.view.EchoSearchView;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.MapPin;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.LocationSettings;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.ui.common.CarMarkerHelper;
import com.valmelia.booking.activity.BaseStatusBarActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class AddressMapActivity extends BaseStatusBarActivity implements AddressMapView, AddressSelectionListener {
    /**
     * Read back in onCreate with a default of 0 when the extra is absent.
     */
    private static final String EXTRA_STOP_ORDER = "extra_stop_order";
    /**
     * Lets a recreated activity find the map fragment that the fragment manager restored.
     */
    private static final String MAP_FRAGMENT_TAG = "map_fragment";
    @javax.inject.Inject
    @DefaultLocation
    private LatLng defaultLocation;
    @javax.inject.Inject
    RemoteConfig remoteConfig;
    @javax.inject.Inject
    WsClient wsClient;
    AddressMapPresenter presenter;
    Navigator navigator;
    @javax.inject.Inject
    private ILocationHelper locationHelper;
    /**
     * A BehaviorSubject keeps its latest value, so when the presenter resubscribes after a failed
     * check it gets the last position again at once. This does not happen if that last value was a
     * drag null, because the filter drops it.
     */
    private BehaviorSubject<Coordinates> locationSubject = BehaviorSubject.create();
    private EchoSearchView searchView;
    private MapPin mapPin;
    private TextView warningText;
    private ViewGroup warningContainer;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Button confirmButton;

    /**
     * Booking and stop are cast to Parcelable to select that putExtra overload; onCreate and
     * onPlaceSelected read them back under the same keys.
     */
    public static Intent createIntent(Context context, Booking booking, BookingStop bookingStop, int stopOrder) {
        return new Intent(context, AddressMapActivity.class)
                .putExtra("com.magenta.booking.android.extra.booking", (Parcelable) booking)
                .putExtra(EXTRA_STOP_ORDER, stopOrder)
                .putExtra("extra_booking_stop", (Parcelable) bookingStop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.address_map_activity);

        // Either extra may be missing. A null stop makes onMapReady start from the current
        // location, and a null booking leaves the presenter without one, so subscribeToLocations
        // returns without subscribing.
        Booking booking = getIntent().getParcelableExtra("com.magenta.booking.android.extra.booking");
        BookingStop bookingStop = getIntent().getParcelableExtra("extra_booking_stop");
        presenter.init(wsClient, booking, bookingStop,
                getIntent().getIntExtra(EXTRA_STOP_ORDER, 0));
        // The navigator receives each resolved address through onAddressReceived and also handles
        // the confirm click.
        presenter.setListener(navigator);
        injectViews();

        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, and adding another would place a second map fragment in the container, so
        // it is looked up by its tag instead.
        if (savedInstanceState == null) {
            mapFragment = TouchesSupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mapContainer, mapFragment, MAP_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        }

        maps.reactive.provider.MapObservableProvider mapObservables = new maps.reactive.provider.MapObservableProvider(mapFragment);
        mapObservables
                .getMapReadyObservable()
                .subscribe(googleMap -> onMapReady(bookingStop, googleMap));
        // Camera-idle events pass only after getMapDragDelay milliseconds with no further idle
        // event. They are moved back to the main thread because debounce emits on a background
        // scheduler, while onCameraIdle reads googleMap.
        Observable<Void> cameraIdle = mapObservables
                .getCameraIdleObservable()
                .debounce(remoteConfig.getMapDragDelay(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        cameraIdle.subscribe(this::onCameraIdle);
        // throttleFirst lets through the first value in each getMapDragDelay window, the filter
        // removes drag nulls, and distinctUntilChanged drops a value that isNear matches to the
        // one before it. With a 500 ms delay, a last touch null at 1000 ms sits in a window that
        // ends by 1500 ms. An idle event at 1100 ms is debounced to 1600 ms, so it still passes.
        Observable<Coordinates> coordinatesStream = locationSubject
                .throttleFirst(remoteConfig.getMapDragDelay(), TimeUnit.MILLISECONDS)
                .filter(coordinates -> coordinates != null)
                .distinctUntilChanged(Coordinates::isNear);
        // The presenter subscribes here, before the map is ready; the subject emits nothing until
        // the first position is pushed.
        presenter.setLocations(coordinatesStream);
    }

    /**
     * The confirm button starts disabled and is enabled only by setAvailable(true). Its clicks are
     * throttled and kept on the main thread before they reach the navigator.
     */
    private void injectViews() {
        EchoToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.applyToolbarPadding();
        toolbar.setTitle(getString(R.string.addressMapTitle));
        toolbar.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.toolbarBackground));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mapPin = findViewById(R.id.mapPin);
        mapPin.setBottomText(getString(R.string.bottomLabel));

        searchView = findViewById(R.id.searchView);
        searchView.setSearchClickable(false);

        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setEnabled(false);

        warningContainer = findViewById(R.id.warningContainer);
        warningText = findViewById(R.id.warningText);

        RxView.clicks(confirmButton)
                .compose(RxTransformers.clickThrottle(confirmButton))
                .compose(RxTransformers.mainThreadOnly())
                .subscribe(this::onConfirmClicked);
    }

    private void onConfirmClicked(Void event) {
        navigator.confirm();
    }

    /**
     * The listener is attached only once the map is ready, so touches before that push no nulls.
     */
    private void setTouchListener() {
        mapFragment.getView().setOnTouchListener((view, motionEvent) -> onMapTouch(view, motionEvent));
    }

    /**
     * Returning false leaves the event unconsumed, so the map still pans. Calling performClick on
     * ACTION_UP keeps the view's click and accessibility handling in step with the touch.
     */
    private boolean onMapTouch(View view, MotionEvent motionEvent) {
        // A null marks the map as being dragged; it is filtered out before reaching the presenter
        locationSubject.onNext(null);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return false;
    }

    /**
     * The camera target is the map centre, the point where the user stopped moving the map.
     */
    private void onCameraIdle(Void event) {
        LatLng latLng = googleMap.getCameraPosition().target;
        locationSubject.onNext(new Coordinates(latLng.latitude, latLng.longitude));
    }

    /**
     * The map is stored before the touch listener and camera moves use it. An existing stop
     * centres the map on its coordinates; otherwise the current location is used with showDialog
     * false, so no settings dialog appears on opening.
     */
    private void onMapReady(BookingStop stop, GoogleMap googleMap) {
        this.googleMap = googleMap;
        setTouchListener();
        CarMarkerHelper.configureMap(this, googleMap);
        if (stop != null) {
            double latitude = stop.getLatitude();
            double longitude = stop.getLongitude();
            moveCamera(latitude, longitude);
        } else {
            moveToCurrentLocation(false);
        }
    }

    /**
     * Pushes the coordinates straight into the subject instead of waiting for the debounced
     * camera-idle event, then jumps there at zoom 17 with no tilt or bearing.
     */
    private void moveCamera(double latitude, double longitude) {
        locationSubject.onNext(new Coordinates(latitude, longitude));

        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new com.google.android.gms.maps.model.LatLng(latitude, longitude),
                        17.0F, 0, 0)));
    }

    /**
     * If showDialog is false, or location is enabled, the current location is read; only
     * showDialog true with location off shows the settings dialog. With no location fix, the
     * camera falls back to the injected default at zoom 9, a wider view than the 17 used for a
     * real position.
     */
    private void moveToCurrentLocation(boolean showDialog) {
        boolean enabled = LocationSettings.isLocationEnabled(this);
        if (!showDialog || enabled) {
            Location location = locationHelper.getCurrentLocation();
            if (location != null) {
                moveCamera(location.getLatitude(), location.getLongitude());
            } else {
                locationSubject.onNext(new Coordinates(defaultLocation.latitude,
                        defaultLocation.longitude));
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(defaultLocation, 9.0F, 0, 0)));
            }
        } else {
            IDialogLocationHelper iDialogLocationHelper = new IDialogLocationHelper(this);
            showDialog(iDialogLocationHelper.getDialogFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.address_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The location menu item passes true, so with location services off the user gets the
        // dialog rather than a lookup.
        if (item.getItemId() == R.id.addressMapMenuLocation) {
            moveToCurrentLocation(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showAddress(String address) {
        searchView.setSearchText(address);
    }

    /**
     * Also resets the bottom label, since showResponseTime may have switched it to minutes.
     */
    @Override
    public void showStopsNumber(int stopOrder) {
        mapPin.setTopText(Integer.toString(stopOrder));
        mapPin.setBottomText(getString(R.string.bottomLabel));
    }

    @Override
    public void showProgress() {
        mapPin.showLoading();
    }

    @Override
    public void hideProgress() {
        mapPin.hideProgress();
    }

    /**
     * The exception itself is not displayed; the pin is marked not available and confirm is
     * disabled.
     */
    @Override
    public void showError(BookingException throwable) {
        disableConfirm();
    }

    private void disableConfirm() {
        mapPin.showNotAvailable();
        confirmButton.setEnabled(false);
    }

    /**
     * Replaces the stop-order number from showStopsNumber with the response time and switches the
     * label to minutes.
     */
    @Override
    public void showResponseTime(Integer responseTime) {
        mapPin.setTopText(Integer.toString(responseTime));
        mapPin.setBottomText(getString(R.string.minutesLabel));
    }

    /**
     * The confirm button follows availability, so a blocked zone or a missing address leaves it
     * disabled.
     */
    @Override
    public void setAvailable(boolean available) {
        if (available) {
            mapPin.markAvailableWithTimes();
        } else {
            mapPin.showNotAvailable();
        }
        confirmButton.setEnabled(available);
    }

    /**
     * With canContact false the click filter passes nothing. With true, a click opens the dialer
     * with the phone number from resources; ACTION_DIAL only shows the number and does not place
     * the call.
     */
    @Override
    public void showWarning(String message, boolean canContact) {
        warningText.setText(message);

        com.valmelia.booking.lib.utils.ViewAnimationsKt.expand(warningContainer);
        RxView.clicks(warningContainer)
                .compose(RxTransformers.mainThreadOnly())
                .filter(click -> canContact)
                .subscribe(this::callPhone);
    }

    private void callPhone(Void view) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
                getString(R.string.phoneNumber), null)));
    }

    @Override
    public void hideWarning() {
        ViewAnimationsKt.collapse(warningContainer);
    }

    @Override
    public void clearText() {
        searchView.setSearchText("");
    }

    /**
     * The result carries the place under "data" together with the stop extra this activity was
     * started with, so the caller can match the address to its stop.
     */
    @Override
    public void onPlaceSelected(Place place) {
        setResult(RESULT_OK, new Intent()
                .putExtra("data", (Parcelable) place)
                .putExtra("extra_booking_stop", (Parcelable) getIntent().getParcelableExtra("extra_booking_stop")));
        finish();
    }
}
