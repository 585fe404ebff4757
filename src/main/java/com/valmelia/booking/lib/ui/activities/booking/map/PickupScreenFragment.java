/*
 * Drives a map-based pickup screen where the camera centre is the pickup point. Two ViewPagers
 * show the same booking services, one as a collapsed strip and one as an expanded list, and the
 * now/later buttons pass the selected place to the pickup presenter. Camera-idle positions and the
 * service selected in the collapsed pager are pushed into two BehaviorSubjects, which feed the
 * availability presenter (throttled) and the analytics presenter; the availability presenter's
 * state subject in turn drives the vehicles presenter. onCreate wires those streams, onCreateView
 * adds or restores the map fragment and initialises the presenters, and onViewCreated waits for
 * the map before onMapReady starts reporting camera moves and centres on the user. A follow flag
 * lets booker location fixes re-centre the camera until a map touch, a chosen address or a timer
 * clears it.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentActivity;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ExtraResourceIds;
import com.valmelia.booking.resources.NavigationManager;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.common.CarMarkerHelper;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.DefaultLocation;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.services.location2.RxLocationHelperImpl;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.decorators.booking.DataConsistencyPolicy;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.OnViewPagerClickListener;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.ServicesAdapter;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.CollapsedServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.ExpandedServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.ui.activities.availability.presenter.CheckBookingAvailabilityPresenter;
import com.valmelia.booking.lib.ui.activities.availability.presenter.NavigationCallbacks;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.DoubleTapListener;
import com.valmelia.booking.lib.ui.view.EchoSearchView;
import com.valmelia.booking.lib.ui.view.MapPin;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.ui.view.VehicleMarkerManager;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.LocationSettings;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.annotation.Tags;
import com.valmelia.booking.lib.utils.map.MapUiSettings;
import com.valmelia.booking.lib.utils.map.MarkerAnimator;
import com.valmelia.booking.lib.utils.errors.ErrorActions;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import javax.inject.Inject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * The two broadcast actions listed here are the ones onReceiveUpdate switches on.
 */
@Tags({"com.magenta.booking.android.extra.services_updated", "com.magenta.booking.android.extra.extras_updated"})
public class PickupScreenFragment extends BaseMvpFragment implements PickupScreenView, NavigationCallbacks {

    public static final String TAG = PickupScreenFragment.class.getName();
    // Tag under which the map fragment is added, so that after recreation it is found again
    // instead of a second one being added.
    public static final String TAG_MAP_FRAGMENT = SupportMapFragment.class.getName();

    // Activity request codes that onActivityResult switches on; any other code is passed to the
    // superclass.
    private static final int REQUEST_CODE_PICKUP_TIME = 1;
    private static final int REQUEST_CODE_PICKUP = 2;
    private static final int REQUEST_CODE_DROP = 3;
    private static final int REQUEST_CODE_BOOKING_DETAILS = 4;
    private static final int REQUEST_CODE_BOOKING_HISTORY = 5;

    // MAP_ZOOM is used when the camera centres on a real fix without keeping the current zoom.
    // DEFAULT_LOCATION_MAP_ZOOM is the wider zoom used for the injected default position when no
    // location is available.
    public static final int MAP_ZOOM = 14;
    public static final int DEFAULT_LOCATION_MAP_ZOOM = 9;

    public static PickupScreenFragment newInstance() {
        Bundle args = new Bundle();
        PickupScreenFragment fragment = new PickupScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Stop order passed to AddressActivity whenever address selection is opened.
    private static final int NEXT_STOP_ORDER = 2;

    // Permission request code. It shares the value 1 with REQUEST_CODE_PICKUP_TIME, but permission
    // results and activity results arrive through separate callbacks.
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    // While true, each booker fix that has moved far enough re-centres the camera.
    // moveToCurrentLocation sets it; a map touch, a chosen address or the delayed
    // unsubscribeBookerPosition runnable clears it. It is volatile because Rx filter lambdas read
    // it.
    private volatile boolean followMarkerByBookerLocation = true;
    // True from the start of animateCamera until its callback reports finish or cancel; double-tap
    // zoom is ignored during that time.
    private volatile boolean mapInMotion = false;

    private static final float SERVICE_ANIMATION_TENSION = 1f;

    // Worked example for setupViewPager on a 1080 px wide screen: indent = (int)(1080 × 0.0952381)
    // = 102 px of side padding, and page margin = (int)(102 × -0.25) = -25 px. The negative margin
    // makes neighbouring pages overlap slightly into the padding.
    private static final float VIEW_PAGER_MARGIN_FACTOR = -0.25f;
    private static final float VIEW_PAGER_PADDING_FACTOR = 0.0952381f;

    // Filled in onCreate. widthPixels sizes the pager padding, and heightPixels is the distance
    // the expanded pager moves to leave the screen.
    private DisplayMetrics displayMetrics;

    // Whether the expanded pager is showing. toggleCars and onBackPressed decide what to do from
    // it.
    private boolean expanded;

    private ViewGroup informationContainer;
    private TextView informationView;
    private ViewGroup pickupControls;

    private EchoSearchView searchView;

    private StateButton pickupNowBtn;
    private StateButton pickupLaterBtn;

    private MapPin mapPin;
    private ViewPager carsViewCollapsed;
    private ViewPager carsViewExpanded;

    // Keeps both pagers' adapters fed with the same services and the same progress, error and
    // response-time state.
    private ServiceAdapterWrapper adapterWrapper;

    // Runs the delayed animation steps and the follow timeout on the Looper of the thread that
    // constructed the fragment.
    private Handler mHandler = new Handler();

    // Holds the three page-selection subscriptions, so that each showBookingServices call can drop
    // the old set before subscribing again.
    private CompositeSubscription pagersSubscription;

    @Inject
    private RemoteConfig remoteConfig;
    // Stream of booker location fixes. It is replaced on each showBookerPositionTrack call and
    // stopped in onDestroyView.
    private Subscription bookerPositionSubscription;
    // Last fix that moved the camera. The distance filter in showBookerPositionTrack measures from
    // it, and while it is null the first fix always passes.
    private Location lastKnownLocation;
    private GoogleMap googleMap;
    PickupScreenPresenter pickupPresenter;
    CheckBookingAvailabilityPresenter checkBookingAvailabilityPresenter;
    VehiclesPresenter vehiclesPresenter;

    private SupportMapFragment mapFragment;
    // Map UI settings saved when the cars expand and restored when they collapse; null until the
    // first expand.
    private Bundle googleMapUiSettings;
    private maps.reactive.provider.MapObservableProvider mapObservableProvider;

    // Stream of the camera centre. A map touch pushes null to mark the start of a drag, and the
    // availability input filters nulls out. Because it is a BehaviorSubject, a late subscriber
    // receives the latest value at once.
    private BehaviorSubject<Coordinates> coordinatesObservable = BehaviorSubject.create();
    // Service currently selected in the collapsed pager, published by setPageChangeListeners.
    private BehaviorSubject<BookingService> bookingServiceObservable = BehaviorSubject.create();

    @Inject
    private LoginManager loginManager;

    @Inject
    private CreateBookingService createBookingService;

    @Inject
    private WsClient wsClient;

    @Inject
    private BookingDatabaseHelper dataBaseHelper;

    @Inject
    private BookingPropertiesProvider propertiesProvider;

    @Inject
    private NavigationManager navigationManager;

    @Inject
    private com.valmelia.booking.lib.services.CreditCardManager creditCardManager;

    @Inject
    private MoneyBackService moneyBackService;

    @Inject
    private DataConsistencyPolicy dataConsistencePolicy;

    @Inject
    private VehicleMarkerManager vehicleMapRenderer;

    @Inject
    private BookingPickupAnalyticsPresenter analyticsPresenter;

    // Fallback camera target that moveGoogleMap uses when it has no location.
    @DefaultLocation
    @Inject
    private LatLng position;
    // Booker marker; it is created on the first fix and only moved after that.
    private Marker bookerPosition;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The metrics must be read here, before onCreateView, because injectViews calls
        // setupViewPager, which reads widthPixels.
        displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Fine location is requested only when not yet granted. The answer arrives in
        // onRequestPermissionsResult, which re-centres the map if permission was granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }

        // throttleFirst passes the first value in each window of getMapDragDelay milliseconds and
        // drops the rest. For example, with a 500 ms delay, values at 0, 200 and 600 ms let
        // through only 0 and 600. The nulls that map touches push are then removed.
        Observable<Coordinates> mapStopDragging = coordinatesObservable.throttleFirst(remoteConfig.getMapDragDelay(), TimeUnit.MILLISECONDS).filter(coordinates -> coordinates != null);

        // The availability presenter receives pickup coordinates and the selected service only
        // through these two streams.
        checkBookingAvailabilityPresenter.bindInputs(mapStopDragging, bookingServiceObservable);

        // The vehicles presenter is driven by the availability presenter's state subject.
        vehiclesPresenter.onCreate(checkBookingAvailabilityPresenter.getStateSubject());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.fragmentPickupScreen, container, false);
        injectViews(view);

        // A new map fragment is added only on first creation. After recreation the child fragment
        // manager has already restored it, so it is looked up by tag. commitAllowingStateLoss does
        // not throw if state has already been saved.
        if (savedInstanceState == null) {
            mapFragment = TouchesSupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(ResourceIds.mapContainer, mapFragment, TAG_MAP_FRAGMENT).commitAllowingStateLoss();
        } else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT);
        }

        // Later map access goes through this provider's map-ready stream.
        mapObservableProvider = new maps.reactive.provider.MapObservableProvider(mapFragment);

        // The injected dependencies are handed to the presenters here rather than in onCreate.
        vehiclesPresenter.init(wsClient);
        pickupPresenter.init(dataBaseHelper, propertiesProvider, creditCardManager, moneyBackService);

        // The pickup and analytics presenters are both registered as response-time listeners
        // before the availability presenter is initialised.
        checkBookingAvailabilityPresenter
                .addResponseTimeListener(pickupPresenter)
                .addResponseTimeListener(analyticsPresenter)
                .init(wsClient);

        // The booking service is attached to the pickup and availability presenters first, and
        // only then initialised.
        createBookingService
                .attach(pickupPresenter)
                .attach(checkBookingAvailabilityPresenter)
                .init();

        // Analytics observes the same service and coordinate subjects as the availability
        // presenter, plus the vehicles stream.
        analyticsPresenter.init(bookingServiceObservable, coordinatesObservable, vehiclesPresenter.getVehiclesObservable(), loginManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onMapReady runs once the map is available; until then googleMap stays null.
        mapObservableProvider.getMapReadyObservable().subscribe(this::onMapReady);
    }

    public void onMapReady(GoogleMap googleMap) {
        // zoom, expandCars, animateCamera and showBookerPosition dereference googleMap, so they
        // rely on this assignment having happened.
        this.googleMap = googleMap;

        setGoogleMapTouchEvents();

        CarMarkerHelper.configureMap(getActivity(), googleMap);

        // debounce emits only after the camera has stayed idle for the drag delay, so a burst of
        // idle events yields a single value. The centre is read from the map on the main thread at
        // that moment, not taken from the event.
        mapObservableProvider.getCameraIdleObservable()
                .debounce(remoteConfig.getMapDragDelay(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stub -> {
                    LatLng latLng = googleMap.getCameraPosition().target;
                    coordinatesObservable.onNext(new Coordinates(latLng.latitude, latLng.longitude));
                });

        // The first centring uses the animated path: an instant jump to the last known location,
        // then an animation to a fresh fix.
        moveToCurrentLocation(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void injectViews(View view) {
        carsViewCollapsed = view.findViewById(ResourceIds.carsViewCollapsed);
        carsViewExpanded = view.findViewById(ResourceIds.carsViewExpanded);
        // Both pagers get the same top offset and side padding; setupViewPager depends on
        // displayMetrics from onCreate.
        setupViewPagerForFullscreen(carsViewCollapsed);
        setupViewPagerForFullscreen(carsViewExpanded);
        setupViewPager(carsViewCollapsed);
        setupViewPager(carsViewExpanded);

        adapterWrapper = ServiceAdapterWrapper.create()
                .setOnClickListener(position -> {
                    if (position == carsViewCollapsed.getCurrentItem()) {
                        toggleCars();
                    } else {
                        carsViewCollapsed.setCurrentItem(position, true);
                    }
                })
                .bind(carsViewCollapsed, carsViewExpanded);

        pickupControls = view.findViewById(ResourceIds.pickupControls);
        // prevent touches to reach map layer
        pickupControls.setOnTouchListener((v, event) -> true);

        searchView = view.findViewById(ResourceIds.searchView);
        pickupNowBtn = view.findViewById(ResourceIds.pickupNowButton);
        pickupLaterBtn = view.findViewById(ResourceIds.pickupLaterButton);

        mapPin = view.findViewById(ResourceIds.mapPin);

        informationContainer = view.findViewById(ResourceIds.informationContainer);
        informationView = view.findViewById(ResourceIds.informationView);

        // Clicks pass through throttleClicks and filterEnabled before the presenter receives the
        // selected place; an analytics event is logged after each handled click.
        RxView.clicks(pickupNowBtn)
                .compose(RxTransformers.throttleClicks())
                .compose(RxTransformers.filterEnabled(pickupNowBtn))
                .subscribe(stub -> {
                    pickupPresenter.onPickupSelected(getSelectedPlace());
                    analyticsPresenter.logBookingPickupEvent("SetPU", "ASAP");
                });

        // The later button uses the same pipeline but sends the place to onPickupLater.
        RxView.clicks(pickupLaterBtn)
                .compose(RxTransformers.throttleClicks())
                .compose(RxTransformers.filterEnabled(pickupLaterBtn))
                .subscribe(stub -> {
                    pickupPresenter.onPickupLater(getSelectedPlace());
                    analyticsPresenter.logBookingPickupEvent("SetPU", "serPrebookTime");
                });

        // The search field only logs and asks the presenter to start a search; no enabled filter
        // is applied to it.
        RxView.clicks(searchView)
                .compose(RxTransformers.throttleClicks())
                .subscribe(stub -> {
                    analyticsPresenter.logBookingPickupEvent("AddressChange");
                    pickupPresenter.onSearch();
                });

        // The controls start in state 1, the same state showProgress uses, until availability is
        // known. collapseCars(true) places the expanded pager off screen with no animation.
        // googleMap is still null at this point, which the null check in collapseCars covers.
        setControllersEnabled(1);
        collapseCars(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setGoogleMapTouchEvents() {
        // Every touch on the map is treated as a drag: null coordinates are pushed, following
        // stops and the manual override is cleared. Returning false leaves the touch for the map
        // to handle.
        View.OnTouchListener onTouchListener = (view, motionEvent) -> {
            coordinatesObservable.onNext(null);
            followMarkerByBookerLocation = false;
            checkBookingAvailabilityPresenter.setManualOverride(false);
            return false;
        };

        // A double tap zooms in one level unless a camera animation is running, and returning true
        // consumes the tap.
        mapFragment.getView().setOnTouchListener(new DoubleTapListener(onTouchListener) {
            @Override
            protected boolean onDoubleTouch() {
                if (!mapInMotion)
                    zoom();
                return true;
            }
        });
    }

    // The pickup presenter owns the place. It may be null, which setPickupTime checks for.
    private Place getSelectedPlace() {
        return pickupPresenter.getPlace();
    }

    // The top margin is the sum of the status bar and toolbar heights, so the pager sits below
    // both. The cast requires the pager's parent to be a PercentRelativeLayout.
    private void setupViewPagerForFullscreen(ViewPager pager) {
        ((PercentRelativeLayout.LayoutParams) pager.getLayoutParams()).setMargins(0,
                getResources().getDimensionPixelSize(DimenRes.statusBarHeight) + getResources().getDimensionPixelSize(DimenRes.toolbarHeight), 0, 0);
        pager.requestLayout();
    }

    private void setupViewPager(ViewPager pager) {
        int indent = (int) (displayMetrics.widthPixels * VIEW_PAGER_PADDING_FACTOR);
        pager.setPageMargin((int) (indent * VIEW_PAGER_MARGIN_FACTOR));
        pager.setPadding(indent, 0, indent, 0);
        // Turning off clipToPadding keeps the side pages drawn inside the padding, so they stay
        // visible; overscroll glow is disabled.
        pager.setClipToPadding(false);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void showBookingServices(List<BookingService> services) {
        // The data is set first and the page listeners are rebuilt afterwards. RxBinding's
        // pageSelections emits the current page on subscribe, so the first service is published
        // right away.
        adapterWrapper.set(services);
        setPageChangeListeners();
    }

    @Override
    public void movePickerToLocation(Double lat, Double lng) {
        // The coordinates are pushed directly, so the availability presenter sees the new point
        // without waiting for camera idle. Once the map is ready, the camera then jumps without
        // animation to the point at MAP_ZOOM, with tilt and bearing 0.
        coordinatesObservable.onNext(new Coordinates(lat, lng));
        mapObservableProvider.getMapReadyObservable().subscribe(map -> map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), MAP_ZOOM, 0, 0))));
    }

    private void setPageChangeListeners() {
        // Drops the previous listeners so that repeated showBookingServices calls do not stack
        // them.
        if (pagersSubscription != null && !pagersSubscription.isUnsubscribed())
            pagersSubscription.unsubscribe();

        // The first two subscriptions keep the pagers on the same page. The loop between them ends
        // because ViewPager reports no selection when asked for the page it already shows. The
        // third marks the active page in both adapters and publishes the collapsed pager's
        // service.
        pagersSubscription = Subscriptions.from(
                com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(carsViewCollapsed).subscribe(position -> carsViewExpanded.setCurrentItem(position)),
                com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(carsViewExpanded).subscribe(position -> carsViewCollapsed.setCurrentItem(position)),
                com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(carsViewCollapsed).doOnNext(position -> adapterWrapper.notifyDataSetChanged(position)).map(position -> adapterWrapper.getItem(position))
                        .doOnNext(service -> bookingServiceObservable.onNext(service)).subscribe());
    }

    private void expandCars() {
        // The flag is set first, so that a later map tap or back press knows to collapse.
        expanded = true;
        animateExpanding();
        // Called on both expand and collapse.
        checkBookingAvailabilityPresenter.setResponseTimeRange();
        // The settings are saved before gestures are disabled, so that collapse can restore them;
        // while expanded, a map tap collapses the list.
        googleMapUiSettings = MapUiSettings.save(googleMap);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMapClickListener(latLng -> collapseCars());
    }

    public void toggleCars() {
        if (expanded)
            collapseCars();
        else
            expandCars();
    }

    private void collapseCars() {
        collapseCars(false);
    }

    // immediately=true gives zero-length animations and no delay; injectViews uses it for the
    // initial layout.
    private void collapseCars(boolean immediately) {
        expanded = false;
        animateCollapsing(immediately);
        checkBookingAvailabilityPresenter.setResponseTimeRange();
        // Restores what expandCars saved. The null check covers the call from injectViews, which
        // runs before the map is ready.
        MapUiSettings.restore(googleMap, googleMapUiSettings);
        if (googleMap != null)
            googleMap.setOnMapClickListener(null);
    }

    private void animateExpanding() {
        // The controls first slide down by their own height. After animDelay the collapsed strip
        // fades out and the expanded pager drops to its resting position with a slight overshoot.
        pickupControls.animate().translationY(pickupControls.getHeight()).setDuration(getResources().getInteger(ExtraResourceIds.animDuration));
        mHandler.postDelayed(() -> {
            carsViewCollapsed.animate().alpha(0f).setDuration(getResources().getInteger(ExtraResourceIds.fadeDuration));
            carsViewExpanded.animate().translationY(0f).setInterpolator(new OvershootInterpolator(SERVICE_ANIMATION_TENSION))
                    .setDuration(getResources().getInteger(ExtraResourceIds.animDuration));
        }, getResources().getInteger(ExtraResourceIds.animDelay));
    }

    private void animateCollapsing(boolean immediately) {
        carsViewCollapsed.animate().alpha(1f).setDuration(immediately ? 0 : getResources().getInteger(ExtraResourceIds.fadeDuration));
        // Reverse order: the expanded pager moves up by a full screen height, off screen, and the
        // controls return after animDelay, or at once when immediately is true.
        carsViewExpanded.animate().translationY(-1 * displayMetrics.heightPixels).setDuration(immediately ? 0 : getResources().getInteger(ExtraResourceIds.animDuration));
        mHandler.postDelayed(() -> {
            pickupControls.animate().translationY(0f).setDuration(immediately ? 0 : getResources().getInteger(ExtraResourceIds.animDuration));
        }, !immediately ? getResources().getInteger(ExtraResourceIds.animDelay) : 0);
    }

    // Returns true when the back press was used to collapse the expanded list, and false when
    // nothing was done.
    public boolean onBackPressed() {
        if (expanded) {
            collapseCars();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pickupPresenter.onPause();
    }

    // Clears the manual override and re-centres through the non-animated path. That path shows a
    // location dialog when location is off and no last fix exists.
    public void onCurrentNavigation() {
        checkBookingAvailabilityPresenter.setManualOverride(false);
        moveToCurrentLocation(false);
    }

    @Override
    public void onReceiveUpdate(String action) {
        super.onReceiveUpdate(action);
        switch (action) {
            case "com.magenta.booking.android.extra.services_updated":
                pickupPresenter.onReceiveServicesUpdate();
                break;
            case "com.magenta.booking.android.extra.extras_updated":
                createBookingService.onExtrasUpdateReceived();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST:
                if (ViewUtils.isGranted(grantResults)) {
                    // Re-centres once the map is ready, because the first attempt in onMapReady
                    // may have run without permission.
                    mapObservableProvider.getMapReadyObservable().subscribe(stub -> moveToCurrentLocation(true));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void zoom() {
        CameraPosition position = googleMap.getCameraPosition();
        // Zooms one level in around the current centre over animDuration; mapInMotion stays true
        // until the animation ends.
        animateCamera(CameraUpdateFactory.newLatLngZoom(position.target, position.zoom + 1), getResources().getInteger(ExtraResourceIds.animDuration));
    }

    @Override
    public void onResume() {
        super.onResume();
        pickupPresenter.onResume();
    }

    @Override
    public void showError(BookingException exception) {
        // A dialog is shown only for a non-null exception, but the screen is marked unavailable in
        // either case.
        if (exception != null) {
            ((PickupScreenActivity) getActivity()).showDialog_(MessageDialogFragment.newInstance(
                    DialogOptions.create().setException(exception).setTitle(getString(StringResourceIds.stringErrorDialogTitle)), null));
        }
        setNotAvailable();
    }

    @Override
    public void setNotAvailable() {
        setBookingNotAvailable();
    }

    @Override
    public void setAvailable() {
        setBookingAvailable();
    }

    private void setBookingAvailable() {
        // The pin shows availability and the controls get state 0, the only state that enables
        // them.
        mapPin.markAvailableWithTimes();
        setControllersEnabled(0);
    }

    private void setBookingNotAvailable() {
        mapPin.showNotAvailable();
        setControllersEnabled(2);
    }

    // Only type 0 enables the controls container, and the same value goes to both buttons'
    // setState. Callers pass 0 when available, 1 while loading and 2 when unavailable.
    private void setControllersEnabled(int type) {
        pickupControls.setEnabled(type == 0);
        pickupNowBtn.setState(type);
        pickupLaterBtn.setState(type);
    }

    @Override
    public void showProgress() {
        // Loading disables the controls and shows progress on the pin and in both pagers.
        // hideProgress does not re-enable the controls, so setAvailable or setNotAvailable has to
        // follow it.
        setControllersEnabled(1);
        mapPin.showLoading();
        adapterWrapper.setProgress(true);
    }

    @Override
    public void hideProgress() {
        mapPin.hideProgress();
        adapterWrapper.setProgress(false);
    }

    @Override
    public void setTimeValueText(String text) {
        // The same text is shown raw on the pin and formatted with the response-time string in
        // both pagers.
        mapPin.setTopText(text);
        adapterWrapper.setResponseTime(getString(StringResourceIds.stringResponseTimeFormat, text));
    }

    @Override
    public void setAddressText(String text) {
        searchView.setSearchText(text);
    }

    @Override
    public void setPickupLaterVisible(boolean enabled) {
        pickupLaterBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupTime(int holdOff, long time) {
        // Nothing happens without a selected place. Otherwise the time picker opens in pickup mode
        // with ASAP shown, and its answer comes back under REQUEST_CODE_PICKUP_TIME.
        Place selectedPlace = getSelectedPlace();
        if (selectedPlace != null) {
            BookingStop stop = new BookingStop(selectedPlace);
            PickupTimeArgs args = PickupTimeArgs.builder()
                    .pickupMode(true).stop(stop).holdOff(holdOff).airport(stop.isAirport()).time(time).showAsap(true).build();
            startActivityForResult(PickupTimeActivity.createIntent(getActivity(), args), REQUEST_CODE_PICKUP_TIME);
        }
    }

    @Override
    public void showWarning(String information, boolean clickable) {
        // Shows the text, expands the container and puts both pagers into the error state. When
        // clickable is true, a tap on the container opens the dialer with the support number;
        // ACTION_DIAL does not place the call itself.
        informationView.setText(information);
        ViewAnimationsKt.expand(informationContainer);
        adapterWrapper.setError(true);
        RxView.clicks(informationContainer).compose(RxTransformers.throttleClicks()).filter(stub -> clickable)
                .subscribe(stub -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(StringResourceIds.stringSupportPhone), null))));
    }

    @Override
    public void hideWarning() {
        // Collapses the warning container and clears the error state in both pagers.
        ViewAnimationsKt.collapse(informationContainer);
        adapterWrapper.setError(false);
    }

    @Override
    public void setResponseTimeRange(ResponseTimeRange responseTime) {
        // A null range leaves the text empty, which clears the response time in both pagers.
        String text = "";
        if (responseTime != null) {
            text = getString(StringResourceIds.stringResponseTimeFormat, responseTime);
        }
        adapterWrapper.setResponseTime(text);
    }

    @Override
    public void onStart() {
        super.onStart();
        vehiclesPresenter.onStart();
        EventLog.logEvent("booking_screen_view", new BundleBuilder().putString("screen_name", "Screen_newBooking").getParams());
        analyticsPresenter.logBookingPickupEvent("Open");
        // The availability presenter is started here only when the application's inBackground flag
        // is set.
        if (((BaseApplication) getActivity().getApplicationContext()).inBackground) {
            checkBookingAvailabilityPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        // The vehicles presenter is stopped before the superclass call.
        vehiclesPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Ends location updates together with the view. A pending follow timeout can still fire,
        // but it only clears the flag.
        if (bookerPositionSubscription != null && !bookerPositionSubscription.isUnsubscribed()) {
            bookerPositionSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void openBookingDetails(Booking booking, ResponseTimeRange responseTime) {
        startActivityForResult(BookingDetailsActivity.createEditIntentWithResponseTime(getActivity(), booking, true, responseTime), REQUEST_CODE_BOOKING_DETAILS);
    }

    @Override
    public void onAddressReceived(Address address) {
        pickupPresenter.onAddressReceived(new AddressPlace(address));
        // defaultIfBlank shows the details when the address is null, empty or whitespace.
        setAddressText(org.apache.commons.lang3.StringUtils.defaultIfBlank(address.getAddress(), address.getDetails()));
    }

    @Override
    public void showVehicles(List<VehicleInfo> vehicles) {
        // The markers are updated once the map is ready.
        mapObservableProvider.getMapReadyObservable().subscribe(map -> vehicleMapRenderer.updateMarkers(map, vehicles));
    }

    @Override
    public void openAddressPick(Booking booking, boolean nextStop) {
        // nextStop selects the DROP or PICKUP request code, so onActivityResult knows which stop
        // changed. The transition is applied after the launch.
        startActivityForResult(AddressActivity.createIntent(getBaseActivity(), booking, null, NEXT_STOP_ORDER, nextStop), nextStop ? REQUEST_CODE_DROP : REQUEST_CODE_PICKUP);

        EventLog.logEvent("Screen_SetAddress", new BundleBuilder().putString("type", nextStop ? "DO" : "PU").getParams());
        getBaseActivity().overridePendingTransition(AnimIds.animEnter, AnimIds.animExit);
    }

    private void showBookerPosition(Location location) {
        // The first fix adds a marker anchored at its centre; later fixes animate the existing
        // marker over animDuration.
        if (bookerPosition == null) {
            Bitmap bookerMarkerIcon = ViewUtils.getDrawableBitmap(getContext(), DrawableIds.bookerMarker);
            bookerPosition = googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(location.getLatitude(), location.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(bookerMarkerIcon)));
        } else {
            MarkerAnimator.animate(mHandler, bookerPosition, new LatLng(location.getLatitude(), location.getLongitude()),
                    getResources().getInteger(ExtraResourceIds.animDuration));
        }
    }

    private void animateCamera(CameraUpdate update) {
        // -1 sends the call to the animateCamera overload without a duration, which uses the map's
        // default.
        animateCamera(update, -1);
    }

    private void animateCamera(CameraUpdate update, int duration) {
        // Set before the animation starts; both the finish and the cancel callback clear it.
        mapInMotion = true;
        GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {

            @Override
            public void onCancel() {
                mapInMotion = false;
            }

            @Override
            public void onFinish() {
                mapInMotion = false;
            }
        };
        if (duration > 0) {
            googleMap.animateCamera(update, duration, callback);
        } else {
            googleMap.animateCamera(update, callback);
        }
    }

    private void showBookerPositionTrack() {
        if (bookerPositionSubscription != null && !bookerPositionSubscription.isUnsubscribed()) {
            bookerPositionSubscription.unsubscribe();
        }

        // The pipeline drops null fixes and fixes that arrive while the fragment is detached, and
        // moves the marker for every remaining fix. It re-centres the camera (animated, keeping
        // the zoom) only while following and only when the fix lies beyond the minimum distance
        // from the last one. For example, with a 50 m minimum, a fix 30 m away moves only the
        // marker, while one 80 m away moves the camera too and becomes lastKnownLocation.
        bookerPositionSubscription = RxLocationHelperImpl.get().locationsWithMinInterval(propertiesProvider.getRequestCoordinatesMinDelay())
                .filter(location -> location != null)
                .filter(location -> getActivity() != null)
                .doOnNext(location -> showBookerPosition(location))
                .filter(location -> followMarkerByBookerLocation)
                .filter(location -> lastKnownLocation == null || lastKnownLocation.distanceTo(location) > propertiesProvider.getRequestCoordinatesMinDistance().floatValue())
                .subscribe(location -> {
                    lastKnownLocation = location;
                    moveGoogleMap(location, true, true);
                }, throwable -> ErrorActions.handleError());
        // After getFollowUserDuration the runnable ends following, but location updates continue.
        mHandler.postDelayed(unsubscribeBookerPosition, propertiesProvider.getFollowUserDuration());
    }

    // Only clears the follow flag; the location subscription stays active.
    private Runnable unsubscribeBookerPosition = () -> {
        followMarkerByBookerLocation = false;
    };

    @Override
    public void moveToCurrentLocation(boolean animate) {
        // Following restarts and any pending timeout is removed; showBookerPositionTrack posts a
        // new one.
        followMarkerByBookerLocation = true;
        mHandler.removeCallbacks(unsubscribeBookerPosition);
        if (animate) {
            // With animate=true, the camera is animated to the first fresh fix at MAP_ZOOM.
            RxLocationHelperImpl.get().locationsWithMinInterval(propertiesProvider.getRequestCoordinatesMinDelay())
                    .first()
                    .subscribe(location -> moveGoogleMap(location, true, false), throwable -> ErrorActions.handleError());

        }
        showBookerPositionTrack();
        // The last known location uses the opposite flags. With animate=true it jumps there at
        // once at MAP_ZOOM, before the fresh fix arrives. With animate=false it animates there and
        // keeps the current zoom.
        RxLocationHelperImpl.get().getLastKnownLocation()
                .first()
                .subscribe(location -> {
                    moveGoogleMap(location, !animate, !animate);
                    analyticsPresenter.logBookingPickupEvent("PickerGeo");
                }, throwable -> {
                    // On failure, when animate is false and location settings are off, a dialog is
                    // shown; otherwise the camera falls back to the default position at zoom 9.
                    boolean isAvailable = LocationSettings.isLocationEnabled(getBaseActivity());
                    if (!animate && !isAvailable) {
                        ((PickupScreenActivity) getActivity()).showDialog_(new IDialogLocationHelper(getBaseActivity()).getDialogFragment());
                    } else {
                        moveGoogleMap(null, !animate, !animate);
                    }
                    ErrorActions.handleError();
                });
    }

    private void moveGoogleMap(Location location, boolean animate, boolean keepZoom) {
        CameraUpdate update;
        // keepZoom reads the zoom from the current camera, otherwise MAP_ZOOM is used. A null
        // location always uses the default position and the default zoom.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            update = CameraUpdateFactory.newLatLngZoom(latLng, keepZoom ? googleMap.getCameraPosition().zoom : MAP_ZOOM);
        } else {
            update = CameraUpdateFactory.newLatLngZoom(position, DEFAULT_LOCATION_MAP_ZOOM);
        }

        // Only the non-animated path checks googleMap for null.
        if (animate) {
            animateCamera(update);
        } else {
            if (googleMap != null)
                googleMap.moveCamera(update);
        }
    }

    public void stopLocationFollowing() {
        // Ends following; the marker keeps tracking new fixes.
        followMarkerByBookerLocation = false;
    }

    @Override
    public void showCheckBookingAvailabilityError(boolean isOpen) {
        // The whole screen is marked unavailable, then the later button is reset to 0 when isOpen
        // is true and left at 2 otherwise.
        setBookingNotAvailable();
        pickupLaterBtn.setState(isOpen ? 0 : 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICKUP_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // The extras are read only on RESULT_OK. A missing hold_off reads as 0, and a
                    // missing linked reads as false.
                    pickupPresenter.onPickupTimeSet((BookingDate) data.getParcelableExtra("date"), data.getIntExtra("hold_off", 0),
                            data.getBooleanExtra("linked", false), data.getStringExtra("flight_number"),
                            (BookingStop) data.getParcelableExtra("booking_stop"));
                }
                break;
            case REQUEST_CODE_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    // A chosen pickup address ends following and sets the manual override. The
                    // override stays set until a map touch or a current-location request clears
                    // it.
                    stopLocationFollowing();
                    checkBookingAvailabilityPresenter.setManualOverride(true);
                    pickupPresenter.onAddressSelected((Place) data.getParcelableExtra("data"));

                    String address = ((Place) data.getParcelableExtra("data")).getAddressReference().getAddress();
                    // defaultString logs a null address as an empty string.
                    EventLog.logEvent("setAddress", new BundleBuilder().putString("address", org.apache.commons.lang3.StringUtils.defaultString(address)).putString("type", "PU").getParams());
                }
                break;
            case REQUEST_CODE_DROP:
                if (resultCode == Activity.RESULT_OK) {
                    stopLocationFollowing();
                    pickupPresenter.onDropSelected((Place) data.getParcelableExtra("data"));

                    String address = ((Place) data.getParcelableExtra("data")).getAddressReference().getAddress();
                    EventLog.logEvent("SetDO", new BundleBuilder().putString("address", org.apache.commons.lang3.StringUtils.defaultString(address)).getParams());
                    EventLog.logEvent("setAddress", new BundleBuilder().putString("address", org.apache.commons.lang3.StringUtils.defaultString(address)).
                            putString("type", "DO").getParams());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the drop-off selection is reported to the booking service as a
                    // cancelled booking.
                    createBookingService.onBookingCancelled();
                }
                break;
            case REQUEST_CODE_BOOKING_DETAILS:
                if (resultCode == Activity.RESULT_CANCELED) {
                    createBookingService.onBookingCancelled();
                } else if (resultCode == Activity.RESULT_OK) {
                    Booking booking = data.getParcelableExtra("data");
                    FragmentActivity activity = getActivity();
                    // On success this builds a back stack of pickup, then booking list, then the
                    // saved booking's details, looked up by its remote id.
                    TaskStackBuilder.create(activity)
                            .addNextIntent(navigationManager.defaultPickupIntent(activity))
                            .addNextIntent(navigationManager.bookingListIntent(activity))
                            .addNextIntent(BookingDetailsActivity.createViewIntent(activity, booking.getRemoteId()))
                            .startActivities();
                }
                break;
            case REQUEST_CODE_BOOKING_HISTORY:
                // Runs for any result code.
                createBookingService.onBookingCancelled();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Each method applies the same change to both adapters. create leaves the pagers unset, so
    // bind must run before any method that passes a pager along.
    private static class ServiceAdapterWrapper {
        private ServicesAdapter smallAdapter;
        private ServicesAdapter expandedAdapter;

        private ViewPager carsViewCollapsed;
        private ViewPager carsViewExpanded;

        private ServiceAdapterWrapper(ServicesAdapter smallAdapter, ServicesAdapter expandedAdapter) {
            this.smallAdapter = smallAdapter;
            this.expandedAdapter = expandedAdapter;
        }

        public static ServiceAdapterWrapper create() {
            ServicesAdapter smallAdapter = new ServicesAdapter(new CollapsedServiceAdapterDelegate());
            ServicesAdapter expandedAdapter = new ServicesAdapter(new ExpandedServiceAdapterDelegate());
            return new ServiceAdapterWrapper(smallAdapter, expandedAdapter);
        }

        public ServiceAdapterWrapper bind(ViewPager carsViewCollapsed, ViewPager carsViewExpanded) {
            this.carsViewCollapsed = carsViewCollapsed;
            this.carsViewExpanded = carsViewExpanded;
            this.carsViewCollapsed.setAdapter(smallAdapter);
            this.carsViewExpanded.setAdapter(expandedAdapter);
            return this;
        }

        public BookingService getItem(int position) {
            // The item is read from the small adapter only; both adapters hold the same list.
            return ((ServicesAdapter<?>) smallAdapter).getItem(position);
        }

        public void notifyDataSetChanged(int position) {
            smallAdapter.setActivePage(position);
            expandedAdapter.setActivePage(position);
        }

        public void set(List<BookingService> list) {
            smallAdapter.setData(list);
            expandedAdapter.setData(list);
            // An offscreen limit equal to the list size keeps every page alive. For an empty list,
            // ViewPager raises the limit to its minimum of 1.
            carsViewCollapsed.setOffscreenPageLimit(list.size());
            carsViewExpanded.setOffscreenPageLimit(list.size());
        }

        public void setError(boolean error) {
            smallAdapter.setError(error, carsViewCollapsed);
            expandedAdapter.setError(error, carsViewExpanded);
        }

        public ServiceAdapterWrapper setOnClickListener(OnViewPagerClickListener listener) {
            smallAdapter.setOnClickListener(listener);
            expandedAdapter.setOnClickListener(listener);
            return this;
        }

        public void setProgress(boolean progress) {
            ((ServicesAdapter<?>) smallAdapter).setProgress(progress, carsViewCollapsed);
            ((ServicesAdapter<?>) expandedAdapter).setProgress(progress, carsViewExpanded);
        }

        public void setResponseTime(String text) {
            ((ServicesAdapter<?>) smallAdapter).setResponseTime(text, carsViewCollapsed);
            ((ServicesAdapter<?>) expandedAdapter).setResponseTime(text, carsViewExpanded);
        }
    }
}
