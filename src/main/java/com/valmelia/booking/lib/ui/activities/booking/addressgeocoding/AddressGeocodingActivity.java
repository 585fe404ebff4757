/*
 * Lets the user pick an address by moving a map under a fixed pin. When the camera settles, its
 * centre goes to AddressGeocodingPresenter, which answers through the AddressGeocodingView methods
 * below. Touching the map clears the point, the keyboard's done action submits typed text, and the
 * search button opens SearchNewAddressesActivity, whose chosen place also goes to the presenter.
 * The done button starts disabled: only setAvailable enables it, and showProgress or showError
 * disable it again. The presenter ends the screen through returnPlace or returnAddress, which put
 * the result under EXTRA_DATA and finish.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseStatusBarActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.DefaultLocation;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchNewAddressesActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.TouchesSupportMapFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.MapPin;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.ui.common.CarMarkerHelper;

import javax.inject.Inject;

import maps.reactive.provider.MapObservableProvider;

/**
 * Finds an address on a map: the settled map centre is geocoded, the text can be edited or a place
 * searched for. Returns the place under "data", or in confirm mode the address text alone.
 */
public class AddressGeocodingActivity extends BaseStatusBarActivity implements AddressGeocodingView {

    /**
     * Intent extra keys written by intent() and read back in onCreate, injectViews and onMapReady.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_LOCATION = "extra_location";
    private static final String EXTRA_CONFIRM_MODE = "extra_confirm_mode";
    /**
     * Tag used to find the map fragment again after recreation, because onCreate only adds a new
     * one when there is no saved state.
     */
    private static final String MAP_FRAGMENT_TAG = "map_fragment";
    /**
     * Request code that onActivityResult checks to recognise the search screen's result.
     */
    private static final int REQUEST_SEARCH = 1;
    /**
     * Zoom level shared by the first camera move in onMapReady and the animation in showLocation,
     * so the map scale stays the same.
     */
    private static final float MAP_ZOOM = 17f;

    /**
     * Package-private and not injected, because AddressGeocodingPresenterBinder.bind assigns it
     * directly.
     */
    AddressGeocodingPresenter presenter;

    /**
     * Passed together with remoteConfig to presenter.observeLocation in onCreate.
     */
    @Inject
    WsClient wsClient;

    @Inject
    RemoteConfig remoteConfig;

    /**
     * Start point for the camera when the intent carries no location.
     */
    @Inject
    @DefaultLocation
    LatLng defaultLocation;

    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, which is why showLocation checks it before animating.
     */
    private GoogleMap googleMap;
    private MapPin mapPin;
    private EditText addressField;
    private Button searchButton;
    private Button doneButton;
    private ViewGroup warningContainer;
    private TextView warningText;

    /**
     * The map starts at the given location, or at the default one when there is none.
     */
    public static Intent intent(Context context, String title, LatLng location, boolean confirmMode) {
        // A null title is also allowed: injectViews then shows the addressMapTitle string instead.
        return new Intent(context, AddressGeocodingActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_LOCATION, location)
                .putExtra(EXTRA_CONFIRM_MODE, confirmMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_geocoding);
        // Binds every view field that the AddressGeocodingView methods below use, and wires the
        // text field and buttons to the presenter.
        injectViews();

        // Confirm mode is false when the extra is missing.
        presenter.observeLocation(wsClient, remoteConfig, getIntent().getBooleanExtra(EXTRA_CONFIRM_MODE, false));

        // The fragment manager restores an added fragment on recreation, so the fragment is looked
        // up by its tag rather than added a second time.
        if (savedInstanceState == null) {
            mapFragment = TouchesSupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mapContainer, mapFragment, MAP_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        }
        // Subscriptions are made on every onCreate, including after recreation, because each new
        // activity instance needs its own map callbacks.
        MapObservableProvider mapObservables = new MapObservableProvider(mapFragment);
        mapObservables.getMapReadyObservable().subscribe(this::onMapReady);
        // Each time the camera settles, onCameraIdle reads the new centre.
        mapObservables.getCameraIdleObservable().subscribe(aVoid -> onCameraIdle());
    }

    private void injectViews() {
        EchoToolbar toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Example: with no title extra, the toolbar shows the addressMapTitle string.
        toolbar.setTitle(title != null ? title : getString(R.string.addressMapTitle));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is already drawn by EchoToolbar.setTitle, so the action bar's own title is
            // hidden to avoid showing it twice.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mapPin = findViewById(R.id.mapPin);
        addressField = findViewById(R.id.addressField);
        searchButton = findViewById(R.id.searchButton);
        doneButton = findViewById(R.id.doneButton);
        warningContainer = findViewById(R.id.warningContainer);
        warningText = findViewById(R.id.warningText);
        // Done stays disabled until the presenter calls setAvailable.
        doneButton.setEnabled(false);

        // Only the IME done action submits the typed text; other editor actions are filtered out.
        RxTextView.editorActionEvents(addressField)
                .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(event -> presenter.onAddressEntered(addressField.getText().toString()));
        RxView.clicks(doneButton).compose(RxTransformers.<Void>throttleClicks()).subscribe(aVoid -> presenter.onDone());
        // The search screen gets the same title extra, and its answer comes back through
        // onActivityResult under REQUEST_SEARCH.
        RxView.clicks(searchButton).compose(RxTransformers.<Void>throttleClicks())
                .subscribe(aVoid -> startActivityForResult(SearchNewAddressesActivity.intent(this, getIntent().getStringExtra(EXTRA_TITLE)), REQUEST_SEARCH));
    }

    private void onMapReady(GoogleMap map) {
        // Kept so that onCameraIdle and showLocation can reach the map later.
        googleMap = map;
        CarMarkerHelper.configureMap(this, map);
        // Touching the map drops the current point until the camera settles again.
        mapFragment.getView().setOnTouchListener((view, event) -> {
            presenter.onLocationChanged(null);
            // Returning false leaves the event unconsumed, so the map still pans and zooms
            // normally.
            return false;
        });
        LatLng start = getIntent().getParcelableExtra(EXTRA_LOCATION);
        // Example: with no location extra, the camera jumps without animation to defaultLocation
        // at MAP_ZOOM.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(start != null ? start : defaultLocation, MAP_ZOOM));
    }

    private void onCameraIdle() {
        LatLng target = googleMap.getCameraPosition().target;
        presenter.onMapIdle();
        // Example: a settled target of 55.75, 37.62 is passed on as Coordinates(55.75, 37.62),
        // after onMapIdle has been called.
        presenter.onLocationChanged(new Coordinates(target.latitude, target.longitude));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, a different request code or a missing data intent is ignored, and
        // the current map point stays as it is.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            // Reads the place under EXTRA_DATA, the same key that returnPlace writes.
            presenter.onPlaceSelected(data.getParcelableExtra(EXTRA_DATA));
        }
    }

    /**
     * In confirm mode the point is already chosen, so no other place is searched for.
     */
    @Override
    public void setConfirmMode(boolean confirmMode) {
        searchButton.setVisibility(confirmMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showConfirmMarker() {
        // Marks the pin as available but, unlike setAvailable, leaves the done button as it is.
        mapPin.markAvailable();
    }

    @Override
    public void setAvailable() {
        mapPin.markAvailable();
        doneButton.setEnabled(true);
    }

    @Override
    public void setAddressText(String address) {
        addressField.setText(address);
    }

    @Override
    public void showLocation(Double latitude, Double longitude) {
        // If the map is not ready yet or either coordinate is null, the call does nothing and is
        // not retried here.
        if (googleMap != null && latitude != null && longitude != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), MAP_ZOOM));
        }
    }

    @Override
    public void showWarning(String message, boolean canContact) {
        warningText.setText(message);
        // The text is replaced before the container expands, so the new message is never animated
        // in with old text.
        ViewAnimationsKt.expand(warningContainer);
    }

    @Override
    public void hideWarning() {
        ViewAnimationsKt.collapse(warningContainer);
    }

    @Override
    public void returnPlace(Place place) {
        // Casting to Parcelable selects that putExtra overload, matching the getParcelableExtra
        // read in onActivityResult.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, (Parcelable) place));
        finish();
    }

    @Override
    public void returnAddress(String address) {
        // In confirm mode the result under EXTRA_DATA is a String instead of a Place, so the
        // caller has to know which mode it started.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, address));
        finish();
    }

    @Override
    public void showProgress() {
        mapPin.showLoading();
        // Done is also disabled here and in showError; only setAvailable enables it again.
        doneButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        mapPin.hideProgress();
    }

    @Override
    public void showError(BookingException exception) {
        mapPin.showNotAvailable();
        doneButton.setEnabled(false);
    }
}
