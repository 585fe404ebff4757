/*
 * Drives the booking confirmation screen: it binds the inflated layout, routes each tappable row
 * to a presenter call, and exposes many small setters that the presenters call to fill in text,
 * visibility, errors and map content. Taps travel from RxView click streams through short private
 * handlers into presenter methods. Editors are opened with startActivityForResult, and
 * onActivityResult unpacks their extras for the presenter. Map drawing waits until the map is
 * ready and its fragment has been laid out. onCreateView must run before onViewCreated, which
 * wires the presenters and hands them the booking from the arguments.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.decorators.booking.CreditCardPolicy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.exception.JudoException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.ServiceSelection;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.PriceService;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.ui.addcard.CardRegistrationHost;
import com.valmelia.booking.lib.ui.activities.BackHandlingFragment;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardResultView;
import com.valmelia.booking.lib.ui.activities.account.registration.SuccessDialogFragment;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsView;
import com.valmelia.booking.lib.ui.activities.booking.details.ReferenceListAdapter;
import com.valmelia.booking.lib.ui.activities.booking.details.StopsAdapter;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentSelectorActivity;
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoActivity;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.ui.dialogs.BaseTransitionFragment;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.SelectionListener;
import com.valmelia.booking.lib.ui.dialogs.ServiceSelectionFragment;
import com.valmelia.booking.lib.ui.view.BookingNotes;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.MapMarkerManager;
import com.valmelia.booking.lib.ui.view.OutsideTouchFrame;
import com.valmelia.booking.lib.ui.view.ProgressButton;
import com.valmelia.booking.lib.ui.view.PromoView;
import com.valmelia.booking.lib.utils.AppBarLayoutHelper;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.LinkClickMovementMethod;
import com.valmelia.booking.lib.utils.LinkSpan;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewStateHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.DragEvents;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.payment.PaymentService;
import com.valmelia.booking.payment.model.PaymentSuccess;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.Bool;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.IntegerResourceIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.addcard.AddCardFragment;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import maps.reactive.provider.MapObservableProvider;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Serves as the view for the details, price and confirm presenters and as the card registration
 * host. The four presenter fields are neither injected nor created here, yet onViewCreated calls
 * methods on all of them, so they must be set before that callback runs.
 */
public class ConfirmBookingFragment extends AddCardFragment implements BookingDetailsView, PriceView, ConfirmBookingView, CardRegistrationHost, SelectionListener, OutsideTouchFrame.OutsideTouchListener, AddCreditCardResultView, BackHandlingFragment {

    public static final String TAG2 = ConfirmBookingFragment.class.getSimpleName();
    /**
     * Tag shared by every dialog shown through showDialogFragment; onBackPressed looks up a child
     * fragment by this tag to decide whether back closes a dialog or asks the presenter to cancel.
     */
    private static final String FRAG_TAG_DIALOG = "dialog_";
    /**
     * Tag of the child SupportMapFragment; initViews uses it to find the restored map instead of
     * adding a second one, and onMapReady uses it to reach the map's view.
     */
    private static final String MAP_FRAGMENT_TAG = SupportMapFragment.class.getName();
    /**
     * Separate tag for the discard-changes dialog, so onViewStateRestored can find it and
     * re-attach its listener; the FRAG_TAG_DIALOG lookup in onBackPressed does not match it.
     */
    private static final String DIALOG_CLOSE_EDITOR = "close_editor_dialog";

    /**
     * Argument keys written by newInstance and read back in onViewCreated; both sides must use the
     * same key and the same value type.
     */
    private static final String ARG_BOOKING = "arg_booking";
    private static final String ARG_RESPONSE_TIME = "arg_response_time";
    private static final String ARG_OPEN_MOP = "arg_open_mop";

    /**
     * Request codes for the screens this fragment opens. Each must also appear as a case in
     * onActivityResult, otherwise its result falls to the superclass's handler.
     */
    private static final int REQUEST_CODE_EXTRAS = 1;
    private static final int REQUEST_CODE_INSTRUCTIONS = 2;
    private static final int REQUEST_CODE_PASSENGERS = 3;
    private static final int REQUEST_CODE_BOOKER = 4;
    private static final int REQUEST_CODE_METHOD_OF_PAYMENT = 5;
    private static final int REQUEST_CODE_FLIGHT_LINKED = 6;
    private static final int REQUEST_CODE_PICKUP_TIME = 7;
    private static final int REQUEST_CODE_PROMO = 8;
    private static final int REQUEST_CODE_PICK_STOP_LOCATION = 11;
    private static final int REQUEST_CODE_REFERENCE = 12;
    private static final int REQUEST_CODE_AIRPORT_TRIP = 13;
    private static final int REQUEST_CODE_PICK_ADD_STOP = 14;
    private static final int REQUEST_CODE_PAY_BY_LOYALTY_POINTS = 17;

    BookingDetailsPresenter detailsPresenter;
    PricePresenter stepsPresenter;
    ConfirmBookingPresenter presenter;
    AddCreditCardPresenter2 tracker;
    /**
     * Injected services; onViewCreated hands most of them to the presenters, and getResultHandler
     * and getMoneyBackService return two of them through the implemented interfaces.
     */
    @Inject
    private ConfirmBookingAnalyticsPresenter bookingPresenter;
    @Inject
    private PaymentService appConfig;

    @Inject
    private CreditCardPolicy creditCardPolicy;
    @Inject
    private BookingDatabaseHelper databaseHelper;
    @Inject
    private WsClient wsClient;
    @Inject
    private CreditCardManager creditCardManager;
    @Inject
    private SyncProcessor.SyncNotificator syncNotificator;
    @Inject
    private BookingPropertiesProvider propertiesProvider;
    @Inject
    private LoginManager loginManager;
    @Inject
    private AppConfig eventLogger;
    @Inject
    private MoneyBackService moneyBackService;

    @Inject
    private PriceService priceService;
    @Inject
    private MapMarkerManager mapRouteHelper;

    /**
     * Wraps the child map fragment; created in initViews and subscribed in onViewCreated, so
     * initViews must have run first.
     */
    private MapObservableProvider mapReadyHelper;

    private NestedScrollView scrollView;

    private RecyclerView passengersList;
    private RecyclerView referencesList;

    /**
     * Adapter of the stops list; besides drawing rows it emits row clicks, delete events, drag
     * callbacks and selected row views, all subscribed in initViews.
     */
    private StopsAdapter passengersAdapter;
    private ReferenceListAdapter referencesAdapter;

    /**
     * Booking read from the arguments in onViewCreated; it stays null until then, which is why
     * getPaymentId checks it.
     */
    private Booking booking;
    /**
     * Receives a value after each layout pass of the map fragment's view. Because it is a
     * BehaviorSubject it replays the latest value, so a subscriber that arrives after layout still
     * gets one at once.
     */
    private BehaviorSubject<Void> layoutSubject = BehaviorSubject.create();

    private ViewGroup tripDetailsContainer;

    private ViewGroup pickupContainer;
    private ViewGroup vehicleContainer;

    private View pickupButton;
    private View dropoffButton;

    private TextView originText;
    private TextView destinationText;
    private TextView loyaltyText;
    private TextView paymentSummaryText;
    private TextView priceText;
    private ImageView infoIcon;
    private TextView discountText;
    private TextView addNoteText;

    private TextView termsText;

    private View loadingView;

    private ViewGroup errorContainer;

    private ViewGroup notesContainer;
    private TextView notesTextView;

    private ViewGroup chargeContainer;

    private View paymentRow;
    private ViewGroup submitContainer;
    /**
     * Stop row view most recently reported as selected by the adapter; getTargetView returns it.
     */
    private View mapAnchorView;
    private TextView errorText;

    private ViewGroup luggageContainer;
    private TextView descriptionText;
    private ViewGroup passengersContainer;

    private ViewGroup extrasContainer;

    private EchoToolbar toolbar;

    private ViewGroup promoContainer;

    private TextView couponText;
    private TextView airportHintText;

    private View spacerView;

    private ViewGroup cancelContainer;

    private View ratingView;

    private AppBarLayout appBarLayout;

    private ViewGroup bottomContainer;

    private View mapAnchorLine;

    private TextView totalText;

    private TextView dropoffTimeText;
    private TextView pickupTimeText;

    private TextView pickupText;
    private TextView dropoffText;

    private ViewGroup referencesContainer;
    private TextView dateText;

    private ViewGroup voucherContainer;

    private TextView vehicleTypeText;
    private ImageView vehicleTypeIcon;
    private TextView durationText;
    private TextView passengersText;

    private ViewGroup flightContainer;
    private TextView flightDetailsText;
    private TextView noteText;
    private TextView paymentMethodText;
    private ImageView paymentMethodIcon;
    private PromoView promoView;

    private View retryView;
    private ViewGroup paymentContainer;
    private TextView actionLinkText;
    private TextView infoText;
    private TextView promoErrorText;
    private TextView passengerCountText;
    private ImageView accountIcon;
    private TextView flightNumberText;
    private ProgressButton confirmButton;
    private ViewGroup clickContainer;
    private ViewGroup stopsContainer;
    private BookingNotes bookingNotesView;
    private ViewGroup noteHintContainer;

    /**
     * Each manager groups a text view with related views so an error or state can be set on them
     * together; the views each one covers are fixed in initViews.
     */
    private FieldManager paymentFieldManager;
    private FieldManager dropoffFieldManager;
    private FieldManager statusFieldManager;

    /**
     * Markers placed by the last fitMapToBounds or fitMapToMarkers call; onStopsChanged removes
     * them from the map and clears the list.
     */
    private List<Marker> mapMarkers = new ArrayList<>();
    private ErrorMessageResolver exceptionMessageFormatter = new ErrorMessageResolver();

    /**
     * Listener for the discard-changes dialog, kept in a field so the same instance is passed when
     * the dialog is created and re-attached after a restore.
     */
    private MessageDialogFragment.ClickListener dialogListener = result -> this.onCloseDialogResult(result);

    /**
     * Called by the map view's global layout listener after every layout pass; each call releases
     * any pending getMapReadyObservable subscriber, provided the map itself is also ready.
     */
    private void emitLayoutReady() {
        layoutSubject.onNext(null);
    }

    /**
     * Update callback while the error banner expands; each frame sets the scroll view's top
     * padding to the animator's current integer value, keeping the other three paddings at zero.
     */
    private void animateErrorPadding(ValueAnimator animator) {
        scrollView.setPadding(0, (Integer) animator.getAnimatedValue(), 0, 0);
    }

    /**
     * Same padding update, used while hideValidationErrors collapses the banner.
     */
    private void animateScrollTopPadding(ValueAnimator animator) {
        scrollView.setPadding(0, (Integer) animator.getAnimatedValue(), 0, 0);
    }

    // Emits the map once it is ready and its fragment has been laid out.
    private Observable<GoogleMap> getMapReadyObservable() {
        // combineLatest emits only after both sources have emitted once, then again whenever
        // either emits; callers take first(), so each drawing request runs exactly once against
        // the map.
        return Observable.combineLatest(this.mapReadyHelper.getMapReadyObservable(), layoutSubject, (map, ignored) -> map);
    }

    /**
     * Binds views and subscriptions for one inflated layout. The bundle is the saved state, null
     * on first creation, and it decides whether a new map fragment is added.
     */
    private void initViews(View view, Bundle bundle) {
        passengersList = (RecyclerView) view.findViewById(ResourceIds.stopsList);
        // With nested scrolling off, the stops list moves with the outer NestedScrollView instead
        // of scrolling on its own.
        passengersList.setNestedScrollingEnabled(false);
        int dividerResId = DrawableIds.dividerDrawable;
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        passengersList.setLayoutManager(layoutManager);
        passengersAdapter = new StopsAdapter(true);
        passengersList.addItemDecoration(new DividerGridLayoutManager(view.getContext(), layoutManager.getOrientation(), dividerResId));
        // Dragging to reorder stops is wired only when the dragEnabled boolean resource is true;
        // otherwise handleDragEvent never runs.
        if (getResources().getBoolean(Bool.dragEnabled)) {
            DragEvents.attach(passengersList, passengersAdapter.getDragCallback())
                    .subscribe(dragEvent -> handleDragEvent(dragEvent));
        }
        // Row clicks are dropped when the holder's adapter position is -1, RecyclerView's
        // NO_POSITION, which a holder reports while its item is being removed or before layout, so
        // onStopClicked only receives real indices.
        passengersAdapter.rowClicks()
                .compose(RxTransformers.ioToMain())
                .filter(holder -> holder.getAdapterPosition() > -1)
                .subscribe(holder -> onPassengerSelected(holder));
        passengersAdapter.deleteEvents()
                .compose(RxTransformers.ioToMain())
                .subscribe(holder -> onPassengerDeleted(holder));
        // Stores the latest selected row view for getTargetView; no thread switch is applied to
        // this stream.
        passengersAdapter.selectedViews()
                .subscribe(view1 -> setMapAnchorView(view1));
        passengersList.setAdapter(passengersAdapter);

        referencesList = (RecyclerView) view.findViewById(ResourceIds.referencesList);
        referencesList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        referencesAdapter = new ReferenceListAdapter(true);
        // This divider reuses the stops list manager's orientation; both lists use a default
        // LinearLayoutManager, so both are vertical.
        referencesList.addItemDecoration(new DividerGridLayoutManager(view.getContext(), layoutManager.getOrientation(), dividerResId));
        // Reference clicks carry an Integer that goes straight to presenter.onReferenceClicked.
        referencesAdapter.getClicks()
                .compose(RxTransformers.ioToMain())
                .subscribe(integer -> onReferenceCountChanged(integer));
        referencesList.setAdapter(referencesAdapter);

        errorContainer = (ViewGroup) view.findViewById(ResourceIds.errorContainer);
        // errorText is looked up inside errorContainer rather than in the whole layout.
        errorText = (TextView) errorContainer.findViewById(ResourceIds.errorText);
        promoView = (PromoView) view.findViewById(ResourceIds.promoView);
        flightDetailsText = (TextView) view.findViewById(ResourceIds.flightDetailsText);
        couponText = (TextView) view.findViewById(ResourceIds.couponText);
        airportHintText = (TextView) view.findViewById(ResourceIds.airportHintText);
        luggageContainer = (ViewGroup) view.findViewById(ResourceIds.luggageContainer);
        descriptionText = (TextView) view.findViewById(ResourceIds.descriptionText);
        infoIcon = (ImageView) view.findViewById(ResourceIds.infoIcon);
        noteHintContainer = (ViewGroup) view.findViewById(ResourceIds.noteHintContainer);
        addNoteText = (TextView) view.findViewById(ResourceIds.addNoteText);
        promoErrorText = (TextView) view.findViewById(ResourceIds.promoErrorText);
        bookingNotesView = (BookingNotes) view.findViewById(ResourceIds.bookingNotes);
        voucherContainer = (ViewGroup) view.findViewById(ResourceIds.voucherContainer);
        passengersContainer = (ViewGroup) view.findViewById(ResourceIds.passengersContainer);
        chargeContainer = (ViewGroup) view.findViewById(ResourceIds.chargeContainer);
        originText = (TextView) view.findViewById(ResourceIds.originText);
        destinationText = (TextView) view.findViewById(ResourceIds.destinationText);
        tripDetailsContainer = (ViewGroup) view.findViewById(ResourceIds.tripDetailsContainer);
        clickContainer = (ViewGroup) view.findViewById(ResourceIds.clickContainer);
        discountText = (TextView) view.findViewById(ResourceIds.discountText);
        dateText = (TextView) view.findViewById(ResourceIds.dateText);
        flightNumberText = (TextView) view.findViewById(ResourceIds.flightNumberText);
        vehicleTypeText = (TextView) view.findViewById(ResourceIds.vehicleTypeText);
        vehicleTypeIcon = (ImageView) view.findViewById(ResourceIds.vehicleTypeIcon);
        noteText = (TextView) view.findViewById(ResourceIds.noteText);
        flightContainer = (ViewGroup) view.findViewById(ResourceIds.flightContainer);
        passengerCountText = (TextView) view.findViewById(ResourceIds.passengerCountText);
        stopsContainer = (ViewGroup) view.findViewById(ResourceIds.stopsContainer);
        submitContainer = (ViewGroup) view.findViewById(ResourceIds.submitContainer);
        promoContainer = (ViewGroup) view.findViewById(ResourceIds.promoContainer);
        referencesContainer = (ViewGroup) view.findViewById(ResourceIds.referencesContainer);
        paymentMethodText = (TextView) view.findViewById(ResourceIds.paymentMethodText);
        paymentMethodIcon = (ImageView) view.findViewById(ResourceIds.paymentMethodIcon);
        paymentRow = view.findViewById(ResourceIds.paymentRow);

        // Covers the payment method text, icon and row; showPaymentError, showCashPayment,
        // showWebPayment and hideValidationErrors change its state.
        paymentFieldManager = FieldManager.create(paymentMethodText, false, paymentMethodIcon, paymentRow);
        accountIcon = (ImageView) view.findViewById(ResourceIds.accountIcon);
        pickupContainer = (ViewGroup) view.findViewById(ResourceIds.pickupContainer);
        pickupTimeText = (TextView) view.findViewById(ResourceIds.pickupTimeText);
        dropoffTimeText = (TextView) view.findViewById(ResourceIds.dropoffTimeText);
        pickupButton = view.findViewById(ResourceIds.pickupButton);
        dropoffButton = view.findViewById(ResourceIds.dropoffButton);
        // Built from pickupTimeText and the two buttons; showBookerError puts it in error and
        // hideValidationErrors clears it.
        dropoffFieldManager = FieldManager.create(pickupTimeText, false, dropoffButton, pickupButton);
        vehicleContainer = (ViewGroup) view.findViewById(ResourceIds.vehicleContainer);
        pickupText = (TextView) view.findViewById(ResourceIds.pickupText);
        dropoffText = (TextView) view.findViewById(ResourceIds.dropoffText);
        passengersText = (TextView) view.findViewById(ResourceIds.passengersText);
        bottomContainer = (ViewGroup) view.findViewById(ResourceIds.bottomContainer);
        confirmButton = (ProgressButton) view.findViewById(ResourceIds.confirmButton);
        spacerView = view.findViewById(ResourceIds.spacerView);
        notesTextView = (TextView) view.findViewById(ResourceIds.notesText);
        durationText = (TextView) view.findViewById(ResourceIds.durationText);
        cancelContainer = (ViewGroup) view.findViewById(ResourceIds.cancelContainer);
        loyaltyText = (TextView) view.findViewById(ResourceIds.loyaltyText);
        scrollView = (NestedScrollView) view.findViewById(ResourceIds.scrollView);
        retryView = view.findViewById(ResourceIds.retryView);
        loadingView = view.findViewById(ResourceIds.loadingView);
        notesContainer = (ViewGroup) view.findViewById(ResourceIds.notesContainer);
        extrasContainer = (ViewGroup) view.findViewById(ResourceIds.extrasContainer);
        paymentSummaryText = (TextView) view.findViewById(ResourceIds.paymentSummaryText);
        mapAnchorLine = view.findViewById(ResourceIds.mapAnchorLine);
        priceText = (TextView) view.findViewById(ResourceIds.priceText);
        totalText = (TextView) view.findViewById(ResourceIds.totalText);
        ratingView = view.findViewById(ResourceIds.ratingView);
        // Covers loyaltyText with the loading and retry views; showPassportRequired sets the error
        // and setPassportNumber clears it.
        statusFieldManager = FieldManager.create(loyaltyText, false, loadingView, retryView);
        termsText = (TextView) view.findViewById(ResourceIds.termsText);
        paymentContainer = (ViewGroup) view.findViewById(ResourceIds.paymentContainer);
        infoText = (TextView) view.findViewById(ResourceIds.infoText);
        actionLinkText = (TextView) view.findViewById(ResourceIds.actionLinkText);
        toolbar = (EchoToolbar) view.findViewById(ResourceIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);

        // Makes the custom toolbar the host activity's action bar, then shows the Up arrow and
        // hides the default title, since showTitle(String) writes the title onto the toolbar
        // itself; the null check covers an activity without a support action bar.
        getBaseActivity().setSupportActionBar(toolbar.getToolbar());
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbar.applyToolbarPadding();
        setupToolbarHeight(view);
        appBarLayout = (AppBarLayout) view.findViewById(ResourceIds.appBarLayout);
        // Swaps the toolbar background each time the app bar changes between collapsed and other
        // states.
        AppBarLayoutHelper.attach(appBarLayout).addListener(state -> onAppBarStateChanged(state));
        // After every layout pass of bottomContainer the spacer is resized to match, so its height
        // follows the bottom container whenever that changes.
        RxView.globalLayouts(bottomContainer).subscribe(v -> syncSpacerHeight(v));
        SupportMapFragment mapFragment;
        // On first creation a map fragment is added with commitNow, so it is attached before
        // MapObservableProvider wraps it. On recreation the child fragment manager has already
        // restored it under MAP_FRAGMENT_TAG, and adding another would put two maps in the
        // container.
        if (bundle == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(ResourceIds.mapContainer, mapFragment, MAP_FRAGMENT_TAG)
                    .commitNow();
        } else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        }

        mapReadyHelper = new MapObservableProvider(mapFragment);
        // Every click stream below passes through RxTransformers.ioToMain and then a private
        // handler that makes a single presenter call; a stopsContainer tap ends in
        // presenter.onExtrasClicked.
        RxView.clicks(stopsContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onBookingNotesClicked(v));
        // promoView taps end in presenter.onPromoClicked; setActionsEnabled can disable the view.
        RxView.clicks(promoView)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onPromoClicked(v));
        // flightDetailsText taps end in presenter.onAddStopClicked.
        RxView.clicks(flightDetailsText)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onFlightDetailsClicked(v));
        // clickContainer taps end in presenter.onFlightDetached; setAirportHintEnabled enables or
        // disables this container.
        RxView.clicks(clickContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onAddNoteClicked(v));
        // addNoteText and bookingNotesView share one path to presenter.onInstructionsClicked, so
        // the empty hint and the filled notes open the same editor.
        Observable.merge(RxView.clicks(addNoteText), RxView.clicks(bookingNotesView))
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onNotesClicked(v));
        // flightContainer taps end in presenter.onPassengersCountClicked.
        RxView.clicks(flightContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onPassengerClicked(v));
        // pickupContainer taps end in presenter.onServiceClicked.
        RxView.clicks(pickupContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onPickupClicked(v));
        // vehicleContainer taps end in presenter.onPassengerClicked.
        RxView.clicks(vehicleContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onVehicleClicked(v));
        // submitContainer taps end in presenter.onPaymentMethodClicked; setMopEnabled and
        // setActionsEnabled toggle whether it accepts them.
        RxView.clicks(submitContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onContinueClicked(v));
        // confirmButton taps end in presenter.onBookClicked; setButtonEnabled decides whether the
        // button accepts taps, and showProgress and hideProgress switch its state.
        RxView.clicks(confirmButton)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onConfirmClicked(v));
        // noteText taps end in presenter.onPickupTimeClicked; setPickupLaterEnabled enables or
        // disables it.
        RxView.clicks(noteText)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onNoteClicked(v));
        // chargeContainer taps end in presenter.onFlightClicked.
        RxView.clicks(chargeContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onChargeClicked(v));
        // paymentContainer taps go to detailsPresenter.showPickupLocation, not to the main
        // presenter; the container is clickable only while infoText is truncated.
        RxView.clicks(paymentContainer)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onPaymentClicked(v));
        // Taps on either paymentSummaryText or mapAnchorLine end in presenter.onLoyaltyClicked.
        Observable.merge(RxView.clicks(paymentSummaryText), RxView.clicks(mapAnchorLine))
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onSummaryClicked(v));
        // ratingView taps end in presenter.onUseLoyaltyClicked.
        RxView.clicks(ratingView)
                .compose(RxTransformers.ioToMain())
                .subscribe(v -> onRatingClicked(v));

    }

    /**
     * Makes paymentContainer clickable and shows actionLinkText only when infoText is cut off, so
     * the full text can be opened through detailsPresenter.showPickupLocation and
     * setPickupLocation. It must run after infoText has been laid out, which is why
     * setPickupAddress posts it.
     */
    private void updateCardInfoVisibility() {
        boolean visible = ViewStateHelper.isEllipsized(infoText);
        paymentContainer.setClickable(visible);
        actionLinkText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A move reports the swap by adapter positions, so dragging a row from position 2 to 1 calls
     * onStopMoved(2, 1); a drop calls onStopsUpdated. Any other event type is ignored.
     */
    private void handleDragEvent(DragEvents.DragEvent dragEvent) {
        if (dragEvent instanceof DragEvents.DragMove) {
            DragEvents.DragMove move = ((DragEvents.DragMove) dragEvent);
            presenter.onStopMoved(move.from().getAdapterPosition(), move.to().getAdapterPosition());
        } else if (dragEvent instanceof DragEvents.DragDrop) {
            presenter.onStopsUpdated();
        }
    }

    private void onAddNoteClicked(Void aVoid) {
        presenter.onFlightDetached();
    }

    private void onPromoClicked(Void aVoid) {
        presenter.onPromoClicked();
    }

    /**
     * Draws the route through the points via MapMarkerManager, then moves the camera so the
     * route's bounds fill the map container at its current width and height with 20dp of padding
     * converted by ViewUtils.dpToPx. The returned markers replace mapMarkers so onStopsChanged can
     * remove them later.
     */
    private void fitMapToBounds(List<LatLng> points, GoogleMap map) {
        MapMarkerManager.RouteResult r = mapRouteHelper.drawRoute(points, map);
        LatLngBounds bounds = r.getBounds();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getView().findViewById(ResourceIds.mapContainer).getWidth(),
                getView().findViewById(ResourceIds.mapContainer).getHeight(), ViewUtils.dpToPx(20.0F)));
        mapMarkers = r.getMarkers();
    }

    private void onFlightDetailsClicked(Void aVoid) {
        presenter.onAddStopClicked();
    }

    private void onItemSelected(ServiceSelection serviceSelection) {
        presenter.onServiceSelected(serviceSelection);
    }

    private void onNotesClicked(Void aVoid) {
        presenter.onInstructionsClicked();
    }

    private void scrollToTop() {
        // Run through post from showValidationError, so the scroll starts after the new error text
        // has been set.
        scrollView.smoothScrollTo(0, 0);
    }

    private void onPassengerClicked(Void aVoid) {
        presenter.onPassengersCountClicked();
    }

    private void onPickupClicked(Void aVoid) {
        presenter.onServiceClicked();
    }

    private void onVehicleClicked(Void aVoid) {
        presenter.onPassengerClicked();
    }

    private void onNoteClicked(Void aVoid) {
        presenter.onPickupTimeClicked();
    }

    private void onChargeClicked(Void aVoid) {
        presenter.onFlightClicked();
    }

    private void onPaymentClicked(Void aVoid) {
        detailsPresenter.showPickupLocation();
    }

    private void onSummaryClicked(Void aVoid) {
        presenter.onLoyaltyClicked();
    }

    private void onRatingClicked(Void aVoid) {
        presenter.onUseLoyaltyClicked();
    }

    private void onBookingNotesClicked(Void aVoid) {
        presenter.onExtrasClicked();
    }

    private void onContinueClicked(Void aVoid) {
        presenter.onPaymentMethodClicked();
    }

    private void onConfirmClicked(Void aVoid) {
        presenter.onBookClicked();
    }

    /**
     * A collapsed app bar gets a plain white toolbar; any other state restores the
     * toolbarBackground drawable.
     */
    private void onAppBarStateChanged(AppBarLayoutHelper.StateListener.State currentState) {
        if (currentState == AppBarLayoutHelper.StateListener.State.COLLAPSED) {
            toolbar.setBackgroundColor(Color.WHITE);
        } else {
            toolbar.setBackground(ContextCompat.getDrawable(appBarLayout.getContext(), DrawableIds.toolbarBackground));
        }
    }

    /**
     * Copies bottomContainer's current height into spacerView's layout params, so a 168px bottom
     * bar gives a 168px spacer. requestLayout is needed because changing the params alone does not
     * re-measure the view.
     */
    private void syncSpacerHeight(Void aVoid) {
        spacerView.getLayoutParams().height = bottomContainer.getHeight();
        spacerView.requestLayout();
    }

    /**
     * The booking is cast to Parcelable before storing, so passing a Booking that is not
     * Parcelable throws ClassCastException here. openMop is later handed to
     * presenter.onCreditCardResult in onViewCreated.
     */
    public static ConfirmBookingFragment newInstance(Booking booking, ResponseTimeRange responseTime, boolean openMop) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_BOOKING, (Parcelable) booking);
        args.putSerializable(ARG_RESPONSE_TIME, responseTime);
        args.putBoolean(ARG_OPEN_MOP, openMop);
        ConfirmBookingFragment fragment = new ConfirmBookingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Minimum height is the toolbar height plus the status bar height, e.g. 56px + 24px = 80px, so
     * the collapsing layout never shrinks below both together.
     */
    private void setupToolbarHeight(View view) {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(ResourceIds.collapsingToolbar);
        int toolbarHeight = getResources().getDimensionPixelSize(DimenRes.toolbarHeight);
        int statusHeight = getResources().getDimensionPixelSize(DimenRes.statusBarHeight);
        collapsingToolbarLayout.setMinimumHeight(toolbarHeight + statusHeight);
    }

    /**
     * Every dialog shown this way shares FRAG_TAG_DIALOG, which is what onBackPressed checks.
     */
    private void showDialogFragment(Fragment dialogFragment) {
        showChildDialog(dialogFragment, FRAG_TAG_DIALOG);
    }

    /**
     * 1 is the id of the OK button added in showPreAuthDialog and starts payment; -1 is treated as
     * cancellation; any other value does nothing.
     */
    private void onDialogResult(int result) {
        if (result == 1) {
            presenter.startPayment();
        } else if (result == -1) {
            presenter.onPaymentCancelled();
        }
    }

    /**
     * 0 is the discard-changes button from showCancelConfirmation and cancels editing through the
     * host activity; 1, keep editing, and any other value leave the screen as it is.
     */
    private void onCloseDialogResult(int result) {
        if (result == 0) {
            cancel();
        }
    }

    /**
     * Adds the dialog into dialogContainer and pushes it on the child back stack under its class
     * name. commit is asynchronous, so the fragment cannot be found by tag until the transaction
     * has run.
     */
    private void showChildDialog(Fragment dialogFragment, String tag) {
        getChildFragmentManager().beginTransaction()
                .add(ResourceIds.dialogContainer, dialogFragment, tag)
                .addToBackStack(dialogFragment.getClass().getName())
                .commit();
    }

    /**
     * Sets a static map: top padding from a dimension, all gestures off, and marker taps consumed,
     * since returning true skips the default info window and camera move. It then hooks a global
     * layout listener on the map fragment's view that calls emitLayoutReady; without that view no
     * layout value is emitted and map drawing calls stay pending.
     */
    private void onMapReady(GoogleMap map) {
        map.setPadding(0,
                (int) getResources().getDimension(DimenRes.mapPaddingTop), 0, 0);
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMarkerClickListener(marker -> true);
        Fragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(() -> emitLayoutReady());
        }
    }

    /**
     * Places markers only and records them in mapMarkers; the camera is moved only when the result
     * has bounds and is otherwise left where it is.
     */
    private void fitMapToMarkers(List<LatLng> points, GoogleMap map) {
        MapMarkerManager.RouteResult r = mapRouteHelper.showMarkers(map, points);
        mapMarkers = r.getMarkers();
        if (r.getBounds() != null) {
            LatLngBounds bounds = r.getBounds();
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getView().findViewById(ResourceIds.mapContainer).getWidth(),
                    getView().findViewById(ResourceIds.mapContainer).getHeight(), ViewUtils.dpToPx(20.0F)));
        }
    }

    /**
     * The -1 position is already filtered out upstream, so onStopClicked receives a valid index.
     */
    private void onPassengerSelected(RecyclerView.ViewHolder holder) {
        presenter.onStopClicked(holder.getAdapterPosition());
    }

    private void setMapAnchorView(View view) {
        this.mapAnchorView = view;
    }

    private void onReferenceCountChanged(Integer i) {
        presenter.onReferenceClicked(i);
    }

    private void onPassengerDeleted(RecyclerView.ViewHolder holder) {
        // Forwards the deleted row's current adapter position to presenter.onStopDeleted.
        presenter.onStopDeleted(holder.getAdapterPosition());
    }

    @Override
    public void setStopsEnabled(boolean enabled) {
        cancelContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Casts the host activity to BookingDetailsActivity, so this fragment must be hosted there;
     * the discard-changes button also ends here.
     */
    @Override
    public void cancel() {
        ((BookingDetailsActivity) getActivity()).cancel();
    }

    /**
     * Removes every marker from the last drawing and the drawn route, leaving the map empty until
     * showRoute or showMapPoints draws again.
     */
    @Override
    public void onStopsChanged() {
        for (Marker marker : mapMarkers) {
            marker.remove();
        }
        mapMarkers.clear();
        mapRouteHelper.removeRoute();
    }

    @Override
    public void showMapPoints(List<LatLng> points) {
        // Waits for a ready and laid-out map, takes its first emission, then places the markers
        // and frames them.
        getMapReadyObservable().first().subscribe(map -> fitMapToMarkers(points, map));
    }

    @Override
    public View getTargetView() {
        // Null until the adapter has reported a selected row.
        return mapAnchorView;
    }

    @Override
    public void setPassportVisible(boolean enabled) {
        luggageContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAirportHintEnabled(boolean enabled) {
        clickContainer.setEnabled(enabled);
    }

    @Override
    public void setEditMode(boolean enabled) {
        promoContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideProgress() {
        confirmButton.setState(0);
    }

    @Override
    public void showProgress() {
        confirmButton.setState(1);
    }

    @Override
    public void setNotesVisible(boolean visible) {
        noteHintContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This overload takes a CharSequence and labels confirmButton, while showTitle(String) sets
     * the toolbar title; Java picks by the argument's static type, so a String argument always
     * goes to the toolbar.
     */
    public void showTitle(CharSequence title) {
        confirmButton.setText_(title);
    }

    @Override
    public void showPrice(CharSequence price) {
        durationText.setText(price);
    }

    @Override
    public void showPassportRequired() {
        statusFieldManager.setError(true);
        loyaltyText.setText(StringResourceIds.passportRequired);
    }

    @Override
    public void setLoyaltyBalance(String balance) {
        totalText.setText(balance);
    }

    @Override
    public void setLoyaltyDiscount(String amount) {
        priceText.setText(amount);
    }

    @Override
    public void setLoyaltyText(String text) {
        paymentSummaryText.setText(text);
    }

    @Override
    public void setPassportNumber(String number) {
        statusFieldManager.setError(false);
        loyaltyText.setText(number);
    }

    @Override
    public void setLoyaltyCardVisible(boolean visible) {
        notesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setReferencesVisible(boolean enabled) {
        referencesContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoyaltyVisible(boolean visible) {
        extrasContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoyaltyButton(boolean enabled) {
        ratingView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardSelectable(boolean selectable) {
        // Text color switches between the enabled and disabled color resources by the flag.
        paymentMethodText.setTextColor(getResources().getColor(selectable ? ColorIds.colorTextEnabled : ColorIds.colorTextDisabled));
    }

    @Override
    public void setNearAirport(boolean refreshing) {
        voucherContainer.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openLoyalty(LoyaltyCard loyaltyCard, double balance, double total) {
        // The amount chosen there comes back under REQUEST_CODE_PAY_BY_LOYALTY_POINTS in the
        // extra_loyalty_card_amount extra.
        startActivityForResult(PayByLoyaltyCardActivity.createIntent(getBaseActivity(), loyaltyCard, balance, total), REQUEST_CODE_PAY_BY_LOYALTY_POINTS);
    }

    @Override
    public void showPreAuthDialog(String voucher) {
        // The dialog has one OK button with id 1, so pressing it reaches onDialogResult and starts
        // payment.
        showDialogFragment(MessageDialogFragment.newInstance(DialogOptions.create().setMessage(voucher).addButton(new ButtonItem(getString(StringResourceIds.buttonOk), 1)), this::onDialogResult));
    }

    /**
     * Makes the characters from the start index up to, but not including, the stop index
     * clickable; for text "See terms", 4 and 9 cover "terms". The span is built on termsText's
     * current text, so setBannerText must have set it first, and indices outside the text make
     * setSpan throw IndexOutOfBoundsException.
     */
    @Override
    public void highlightText(int highlightStartIndex, int highlightStopIndex) {
        SpannableString spannableString = new SpannableString(termsText.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.onInfoClicked();
            }
        };
        spannableString.setSpan(clickableSpan, highlightStartIndex, highlightStopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(spannableString);
        // Highlight color 0 is fully transparent, so tapping the span paints no selection
        // background.
        termsText.setHighlightColor(0);
    }

    @Override
    public void showBookerDetails(String formattedName, String pickupPhone) {
        TextViewHelper.setTextOrHide(pickupTimeText, formattedName);
        TextViewHelper.setTextOrHide(dropoffTimeText, pickupPhone);
    }

    @Override
    public void openPaymentMethods(PaymentMethod paymentMethod) {
        // The chosen method comes back under REQUEST_CODE_METHOD_OF_PAYMENT in the data extra.
        startActivityForResult(MethodOfPaymentSelectorActivity.createIntent(getActivity(), paymentMethod), REQUEST_CODE_METHOD_OF_PAYMENT);
    }

    @Override
    public void showServices(Booking booking, List<BookingService> bookingServices) {
        // The dialog is shown first, then each selection it emits goes to
        // presenter.onServiceSelected via onItemSelected.
        ServiceSelectionFragment fragment = ServiceSelectionFragment.newInstance(booking, bookingServices, this);
        showDialogFragment(fragment);
        fragment.getSelectionObservable()
                .subscribe(serviceSelection -> onItemSelected(serviceSelection));
    }

    @Override
    public void openPassenger(Passenger passenger) {
        startActivityForResult(BookerEditorActivity.newIntent(getActivity(), passenger), REQUEST_CODE_BOOKER);
    }

    @Override
    public void setBannerVisible(boolean visible) {
        termsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPassenger(String pickupAddress, String dropoffAddress, String summary) {
        TextViewHelper.setTextOrHide(pickupText, pickupAddress);
        TextViewHelper.setTextOrHide(dropoffText, dropoffAddress);
        TextViewHelper.setTextOrHide(passengersText, summary);
    }

    @Override
    public void showFlightCheck(boolean adult, String message) {
        // The message is set in every case; only the visibility depends on the flag.
        noteText.setText(message);
        noteText.setVisibility(adult ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openReference(Reference reference) {
        startActivityForResult(ReferencesActivity.createIntent(getActivity(), reference), REQUEST_CODE_REFERENCE);
    }

    @Override
    public void openPassengersCountPicker(int passengers, int bags) {
        startActivityForResult(PassengersEditorActivity.newIntent(getActivity(), passengers, bags), REQUEST_CODE_PASSENGERS);
    }

    @Override
    public void openPickupTimePicker(BookingDate bookingDate, BookingStop stop, int leadTime, long pickupTime, boolean attachFlight, String flightNumber) {
        // showTime and showFlight are fixed to true, and the flight delay is read from the stop,
        // so stop must be non-null. The picked values come back under REQUEST_CODE_PICKUP_TIME.
        PickupTimeArgs args = PickupTimeArgs.builder()
                .date(bookingDate)
                .showTime(true)
                .linked(attachFlight)
                .stop(stop)
                .holdOff(leadTime)
                .time(pickupTime)
                .showFlight(true)
                .flightNumber(flightNumber)
                .flightDelay(stop.getFlightDelay())
                .build();
        startActivityForResult(PickupTimeActivity.createIntent(getActivity(), args), REQUEST_CODE_PICKUP_TIME);
    }

    @Override
    public void openFlightDetails(String flightNumber, Date pickupDate) {
        // The picked flight comes back under REQUEST_CODE_AIRPORT_TRIP as date, flight number,
        // address, counterpart airport and trip type extras.
        startActivityForResult(TransferFlightDetailsActivity.createIntent(getBaseActivity(), flightNumber, pickupDate), REQUEST_CODE_AIRPORT_TRIP);
    }

    /**
     * Hands the created booking to the host activity's finishWithBooking; the host must be a
     * BookingDetailsActivity.
     */
    @Override
    public void onBookingCreated(Booking booking) {
        ((BookingDetailsActivity) getActivity()).finishWithBooking(booking);
    }

    @Override
    public void highlightReferences(Set<Reference> references) {
        referencesAdapter.setSelected(references);
    }

    /**
     * Reverses showValidationError: collapses the banner while animating the top padding, clears
     * selected stops, resets the payment and booker fields, and gives dropoffTimeText the same
     * color list as pickupTimeText.
     */
    @Override
    public void hideValidationErrors() {
        ViewAnimationsKt.collapseAnimated(errorContainer, animator -> animateScrollTopPadding(animator));
        passengersAdapter.clearSelectedStops();
        paymentFieldManager.setState(FieldManager.FieldState.NORMAL);
        dropoffFieldManager.setError(false);
        dropoffTimeText.setTextColor(pickupTimeText.getTextColors());
    }

    @Override
    public void setPriceSummary(CharSequence data) {
        descriptionText.setText(data);
    }

    @Override
    public void showWebPayment() {
        // Puts the payment field into its LINK state.
        paymentFieldManager.setState(FieldManager.FieldState.LINK);
    }

    @Override
    public void setPaymentText(String text) {
        paymentMethodText.setText(text);
    }

    @Override
    public void setFlightTime(String formattedTime) {
        discountText.setText(formattedTime);
    }

    @Override
    public void setFlightNumber(String flightNumberText) {
        originText.setText(flightNumberText);
    }

    @Override
    public void setPickupText(String pickupText) {
        destinationText.setText(pickupText);
    }

    @Override
    public void showPaymentProgress() {
        // Shown and dismissed through inherited dialog helpers; hidePaymentProgress dismisses by
        // the dialog's class.
        showDialog(ProgressDialogFragment.newInstance());
    }

    @Override
    public void hidePaymentProgress() {
        dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    public void setDepartureText(String formattedTime) {
        dateText.setText(formattedTime);
    }

    @Override
    public void setFlightVisible(boolean visible) {
        destinationText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFlightNumberOptional(boolean visible) {
        infoIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setServiceVisible(boolean visible) {
        pickupContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMopEnabled(boolean visible) {
        submitContainer.setEnabled(visible);
    }

    @Override
    public void setAirportHint(String hint) {
        airportHintText.setText(hint);
    }

    @Override
    public void setTimeVisible(boolean visible) {
        tripDetailsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupLaterEnabled(boolean enabled) {
        noteText.setEnabled(enabled);
    }

    @Override
    public void showExtrasWarning(boolean warning) {
        // Warning paints the extras text in the error color, otherwise the primary text color.
        notesTextView.setTextColor(ContextCompat.getColor(getContext(), warning ? ColorIds.colorError : ColorIds.text_primary));
    }

    @Override
    public void showInfo() {
        // Opens a full-screen view of termsText's current text, including any banner text set
        // earlier.
        startActivity(FullScreenTextActivity.createIntent(getBaseActivity(), getString(StringResourceIds.fullScreenTitle), termsText.getText().toString()));
    }

    @Override
    public void setPromoButtonVisible(boolean refreshing) {
        promoView.setAddMode(refreshing);
    }

    @Override
    public void setAddInstructionsVisible(boolean visible) {
        promoErrorText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInstructionsVisible(boolean a) {
        passengersContainer.setVisibility(a ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupAddress(String pickupAddress) {
        infoText.setText(pickupAddress);
        // Posted so the ellipsis check runs after infoText has been laid out with the new text.
        infoText.post(() -> updateCardInfoVisibility());
    }

    @Override
    public void setBannerText(String text) {
        termsText.setText(text);
        // LinkMovementMethod makes links and clickable spans in termsText respond to taps,
        // including the span highlightText adds.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setPrepaymentVisible(boolean visible) {
        couponText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showReferences(List<Reference> references, boolean selectable) {
        referencesAdapter.setReferences(references, selectable);
    }

    @Override
    public void showRoute(List<LatLng> leg1, List<LatLng> leg0) {
        // Waits for a ready and laid-out map, takes its first emission, then draws the points of
        // leg0 and fits the camera to them.
        getMapReadyObservable().first().subscribe(map -> fitMapToBounds(leg0, map));
    }

    @Override
    public void setExtrasVisible(boolean visible) {
        notesTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showExtras(CharSequence text) {
        notesTextView.setText(text);
        // Links are added to the extras text, and the custom movement method makes them respond to
        // taps.
        LinkSpan.linkify(notesTextView, getActivity());
        notesTextView.setMovementMethod(new LinkClickMovementMethod());
    }

    @Override
    public void setCancelVisible(boolean visible) {
        // Shows or hides, together, every view in the fragment's root tree whose tag equals the
        // loadingHiddenTag string; the root is the OutsideTouchFrame returned by onCreateView,
        // cast to ViewGroup.
        for (View view : ViewUtils.findViewsByTag((ViewGroup) getView(), getString(StringResourceIds.loadingHiddenTag))) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCardDetailsVisible(boolean show) {
        accountIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardType(int typeResId) {
        accountIcon.setImageResource(typeResId);
    }

    @Override
    public void setFlightAttached(boolean attached) {
        // Exactly one of the two containers is visible: true shows chargeContainer and hides
        // tripDetailsContainer, false does the reverse.
        chargeContainer.setVisibility(attached ? View.VISIBLE : View.GONE);
        tripDetailsContainer.setVisibility(attached ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setFlightStatus(String formattedStatus) {
        flightNumberText.setText(formattedStatus);
    }

    @Override
    public void setFlightStatusVisible(boolean visible) {
        flightNumberText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPromoVisible(boolean visible) {
        promoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVoucher(Voucher voucher) {
        // Leaves add mode, then fills the offer text with the voucher's discount formatted by
        // BookingFormatter and the voucher's description.
        promoView.setAddMode(false);
        promoView.setPromoText(getString(StringResourceIds.promoOffer, BookingFormatter.voucherDiscount(voucher)));
        promoView.setPromoDescriptionText(voucher.getDescription());
    }

    public void showPaymentError() {
        paymentFieldManager.setError(true);
    }

    @Override
    public void setCourierVisible(boolean show) {
        vehicleContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
        // One switch for the editable rows, the stops list and the promo view; confirmButton is
        // not among them and is handled by setButtonEnabled.
        flightContainer.setEnabled(enabled);
        pickupContainer.setEnabled(enabled);
        vehicleContainer.setEnabled(enabled);
        submitContainer.setEnabled(enabled);
        tripDetailsContainer.setEnabled(enabled);
        passengersList.setEnabled(enabled);
        stopsContainer.setEnabled(enabled);
        promoView.setEnabled(enabled);
    }

    /**
     * Always returns true, so back never falls through to the host. If a dialog exists under
     * FRAG_TAG_DIALOG and is a BaseTransitionFragment, it closes itself; any other dialog kind is
     * left open. With no such dialog the presenter's cancel flow runs.
     */
    @Override
    public boolean onBackPressed() {
        if (getChildFragmentManager().findFragmentByTag(FRAG_TAG_DIALOG) != null) {
            Fragment diagFragment = getChildFragmentManager().findFragmentByTag(FRAG_TAG_DIALOG);
            if (diagFragment instanceof BaseTransitionFragment) {
                ((BaseTransitionFragment) diagFragment).closeFragment();
            }
        } else {
            presenter.onCancelClicked();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before wrapping, and the returned root is an OutsideTouchFrame with this
        // fragment as listener; its onOutsideTouch callback deselects the selected stop row.
        View view = inflater.inflate(ViewResourceIds.fragmentConfirmBooking, container, false);
        initViews(view, savedInstanceState);
        return OutsideTouchFrame.wrap(view, this);
    }

    @Override
    public void showValidationError(BookingException exception) {
        // The message comes from ErrorMessageResolver; the scroll to top is posted after the text
        // is set, and the banner expands while the scroll view's top padding follows the
        // animation.
        errorText.setText(exceptionMessageFormatter.getErrorMessage(exception));
        scrollView.post(() -> scrollToTop());
        ViewAnimationsKt.expandWithListener(errorContainer, animator -> animateErrorPadding(animator));
    }

    @Override
    public void onSuccess() {
        // Shows the success dialog with no result listener.
        showDialogFragment(SuccessDialogFragment.newInstance(getString(StringResourceIds.successTitle), getString(StringResourceIds.successMessage), null));
    }

    /**
     * Wires everything in order: the details and price presenters get their services, the confirm
     * presenter gets them plus its dependencies, then the map is subscribed, analytics hooked, and
     * finally the booking passed in and the presenter initialised.
     */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        detailsPresenter.init(propertiesProvider, BookingFormatterHolder.getInstance().getFormatter(), loginManager, eventLogger);
        stepsPresenter.attachServices(databaseHelper, priceService);
        presenter.setDetailsView(detailsPresenter)
                .setPricePresenter(stepsPresenter)
                .setDependencies(
                        creditCardPolicy,
                        databaseHelper,
                        wsClient,
                        creditCardManager,
                        syncNotificator,
                        propertiesProvider,
                        loginManager,
                        appConfig,
                        BookingFormatterHolder.getInstance().getFormatter(),
                        moneyBackService);

        // Subscribed on each view creation; onMapReady configures the map and hooks the layout
        // listener that getMapReadyObservable waits for.
        mapReadyHelper.getMapReadyObservable().subscribe(this::onMapReady);

        // The analytics presenter is attached to the presenter's event stream before
        // presenter.init and onCreditCardResult run.
        bookingPresenter.attachEvents(presenter.getEvents(), BookingFormatterHolder.getInstance().getFormatter());

        // The adapter receives the same booking instance the presenter is initialised with on the
        // next lines.
        booking = getArguments().getParcelable(ARG_BOOKING);
        passengersAdapter.setBooking(booking);

        presenter.init(booking, (ResponseTimeRange) getArguments().getSerializable(ARG_RESPONSE_TIME));
        tracker.init(wsClient, creditCardManager, propertiesProvider, loginManager);
        // The openMop flag from newInstance reaches the presenter here.
        presenter.onCreditCardResult(getArguments().getBoolean(ARG_OPEN_MOP));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A close-editor dialog restored by the child fragment manager gets dialogListener again,
        // so its button result still reaches onCloseDialogResult.
        Fragment closeDialog = getChildFragmentManager().findFragmentByTag(DIALOG_CLOSE_EDITOR);
        if (closeDialog != null) {
            ((MessageDialogFragment) closeDialog).setListener(dialogListener);
        }
    }

    public void setFlightRowVisible(boolean visible) {
        flightContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAirportVisible(boolean visible) {
        flightDetailsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgressStep(int numPassengers) {
        // The count is both the plural quantity and the format argument, so 1 picks the singular
        // form and 3 the plural form showing 3.
        passengerCountText.setText(getResources().getQuantityString(IntegerResourceIds.passengersCount, numPassengers, numPassengers));
    }

    @Override
    public void onCardDeclined(String message) {
        // Each card callback lets the superclass handle it first, then reports it to the tracker.
        super.onCardDeclined(message);
        tracker.onCardDeclined(message);
    }

    @Override
    public void showError2(String s) {
        // Wraps the inherited getDeclinedMessage text in a BookingException and shows it through
        // the error dialog.
        showError(new BookingException(getDeclinedMessage(s)));
    }

    @Override
    public void onCardError() {
        super.onCardError();
        tracker.onCardError();
    }

    @Override
    public void onCardRegistered(PaymentSuccess paymentSuccess) {
        super.onCardRegistered(paymentSuccess);
        tracker.onCardRegistered(paymentSuccess);
    }

    public void setSelectedStops(Set<BookingStop> selectedStops) {
        passengersAdapter.setSelectedStops(selectedStops);
    }

    @Override
    public void showStops(List<BookingStop> stops, boolean editable) {
        passengersAdapter.setStops(stops, editable);
    }

    @Override
    public void showCashPayment() {
        paymentFieldManager.setError(false);
    }

    public void showBookerError() {
        dropoffFieldManager.setError(true);
        dropoffTimeText.setTextColor(pickupTimeText.getTextColors());
    }

    @Override
    public void showError(BookingException exception) {
        // A JudoException gets a fixed literal title, any other exception the errorTitle string;
        // no result listener is passed.
        showDialogFragment(MessageDialogFragment.newInstance(DialogOptions.create()
                .setException(exception)
                .setTitle(exception instanceof JudoException ? "judo" : getString(StringResourceIds.errorTitle)), null));
    }

    @Override
    public void showAddCreditCard() {
        // Delegates to the inherited openThreeDsRegistration.
        openThreeDsRegistration();
    }

    public void onFooterVisible(boolean visible) {

    }

    @Override
    public void showCancelled() {
        // Reuses the error dialog with the cancelledMessage text.
        showError(new BookingException(getString(StringResourceIds.cancelledMessage)));
    }

    @Override
    public void setResponseTime(String responseTime, boolean fastRate) {
        // fastRate picks the selected icon, otherwise the default one.
        vehicleTypeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), fastRate ? DrawableIds.iconSelected : DrawableIds.iconDefault));
        vehicleTypeText.setText(responseTime);
    }

    @Override
    public Long getPaymentId() {
        // Null before onViewCreated has set the booking, or when the booking has no remote id.
        return booking != null ? booking.getRemoteId() : null;
    }

    @Override
    public void openInstructions(String instructions) {
        startActivityForResult(InputActivity.newIntent(getActivity(), getString(StringResourceIds.notesTitle), instructions), REQUEST_CODE_INSTRUCTIONS);
    }

    @Override
    public void showTitle(String notes) {
        toolbar.setTitle(notes);
    }

    @Override
    public void showServiceName(String serviceName) {
        bookingNotesView.setNote(serviceName);
        // isNotEmpty is false for both null and an empty string, so exactly one of
        // bookingNotesView and noteHintContainer is visible; an empty name shows the hint.
        boolean hasContent = StringUtils.isNotEmpty(serviceName);
        bookingNotesView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        noteHintContainer.setVisibility(hasContent ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInstructionsHint(String hints) {
        addNoteText.setText(hints);
    }

    @Override
    public void showPaymentDialog(DialogFragment dialogFragment) {
        // Shown with DialogFragment.show in the child fragment manager under its own tag, outside
        // dialogContainer, so onBackPressed's FRAG_TAG_DIALOG lookup does not see it.
        dialogFragment.show(getChildFragmentManager(), "JUDO_3DS");
    }

    @Override
    public void setPaymentIcon(int iconResourceId) {
        paymentMethodIcon.setImageResource(iconResourceId);
    }

    @Override
    public void openPromo(Booking booking, boolean addingVoucher) {
        // The result comes back under REQUEST_CODE_PROMO and is handled for both OK and cancelled
        // outcomes.
        startActivityForResult(PromoActivity.createIntent(getActivity(), addingVoucher, booking), REQUEST_CODE_PROMO);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void openStopEditor(Booking booking, BookingStop bookingStop, int stopType, boolean isNewStop) {
        // Stop type 1 is logged as PU, 2 as DO and anything else as otherAddress. A new stop uses
        // REQUEST_CODE_FLIGHT_LINKED, whose result goes to addDropStop; an existing one uses
        // REQUEST_CODE_PICK_STOP_LOCATION, whose result goes to onStopChanged.
        String type = stopType == 1 ? "PU" : stopType == 2 ? "DO" : "otherAddress";
        EventLog.logEvent("Screen_SetAddress", new BundleBuilder().putString("type", type).getParams());
        startActivityForResult(AddressActivity.createIntent(getActivity(), booking, bookingStop, stopType, false),
                isNewStop ? REQUEST_CODE_FLIGHT_LINKED : REQUEST_CODE_PICK_STOP_LOCATION);
    }

    @Override
    public void openStopPicker(Booking booking, BookingStop bookingStop, int stopId) {
        // The chosen place comes back under REQUEST_CODE_PICK_ADD_STOP and goes to
        // presenter.addStopFromPlace.
        startActivityForResult(AddressActivity.createIntent(getActivity(), booking, bookingStop, stopId, false), REQUEST_CODE_PICK_ADD_STOP);
    }

    @Override
    public void openExtras(Booking booking) {
        // Only the booking's extras are sent; the edited list comes back under
        // REQUEST_CODE_EXTRAS.
        startActivityForResult(BookingExtrasActivity.createIntent(getActivity(), booking.getBookingExtras()), REQUEST_CODE_EXTRAS);
    }

    @Override
    public void showCancelConfirmation(Booking booking) {
        // The title shows the booking number when the booking has a remote id, otherwise the
        // generic error title. Button 0 discards changes and button 1 keeps editing; both reach
        // onCloseDialogResult through dialogListener.
        String title = booking.getRemoteId() != null ? getString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())) : getString(StringResourceIds.errorTitle);
        showChildDialog(MessageDialogFragment.newInstance(DialogOptions.create().setTitle(title)
                        .setMessage(getString(StringResourceIds.closeEditorMessage)).addButton(new ButtonItem(getString(StringResourceIds.discardChanges), 0))
                        .addButton(new ButtonItem(getString(StringResourceIds.keepEditing), 1)).setCloseButtonVisible(true)
                , dialogListener), DIALOG_CLOSE_EDITOR);
    }

    @Override
    public void setPickupLocation(String pickupLocation) {
        // End of the chain begun by a paymentContainer tap: the given text opens in a full-screen
        // view.
        startActivity(FullScreenTextActivity.createIntent(getBaseActivity(), getString(StringResourceIds.fullScreenTitle), pickupLocation));
    }

    @Override
    public void showCreditCardUnavailable() {
        // Started without a request code, so no result comes back to onActivityResult.
        startActivity(AddCreditCardActivity.newIntent(getActivity(), false, true));
    }

    @Override
    public void setPickupVisible(boolean visible) {
        paymentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        // Exposes the injected services to the implemented interfaces.
        return moneyBackService;
    }

    @Override
    public PaymentService getResultHandler() {
        return appConfig;
    }

    @Override
    public void onOutsideTouch() {
        // A touch outside the content clears the stop row selection in the adapter.
        passengersAdapter.deselectHolder();
    }

    @Override
    public void onHidden() {
        // When the listener reports hidden, the presenter refreshes the title; when shown, it
        // hides it.
        presenter.refreshTitle();
    }

    @Override
    public void onShown() {
        presenter.hideTitle();
    }

    /**
     * Each case reads the extras its screen returns and passes them to the presenter, and most act
     * only on RESULT_OK; request codes not listed go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PAY_BY_LOYALTY_POINTS:
                if (resultCode == Activity.RESULT_OK) {
                    // Defaults to 0.0 when the amount extra is absent.
                    double amount = data.getDoubleExtra("extra_loyalty_card_amount", 0.0);
                    presenter.onLoyaltyAmountSelected(amount);
                }
                break;
            case REQUEST_CODE_METHOD_OF_PAYMENT:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onPaymentMethodSelected(data.getParcelableExtra("data"));
                }
                break;
            case REQUEST_CODE_FLIGHT_LINKED:
                if (resultCode == Activity.RESULT_OK) {
                    // Result of editing a new stop; the returned place is added as a drop stop.
                    presenter.addDropStop(data.getParcelableExtra("data"));
                }
                break;
            case REQUEST_CODE_AIRPORT_TRIP:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onFlightSelected(
                            (Date) data.getSerializableExtra("date"),
                            data.getStringExtra("flight_number"),
                            (Address) data.getParcelableExtra("address"),
                            data.getStringExtra("counterpartAirport"),
                            (AirportTripType) data.getSerializableExtra("airportTripType"));
                }
                break;
            case REQUEST_CODE_INSTRUCTIONS:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onInstructionsChanged(data.getStringExtra("data"));
                }
                break;
            case REQUEST_CODE_PASSENGERS:
                if (resultCode == Activity.RESULT_OK) {
                    // Defaults to 0 passengers when the extra is absent.
                    presenter.setPassengersCount(data.getIntExtra("data", 0));
                }
                break;
            case REQUEST_CODE_REFERENCE:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onReferenceChanged((Reference) data.getParcelableExtra("data"));
                }
                break;
            case REQUEST_CODE_BOOKER:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onPassengerSelected(data.getParcelableExtra("data"));
                }
                break;
            case REQUEST_CODE_EXTRAS:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onExtrasSelected(data.getParcelableArrayListExtra("data"));
                }
                break;
            case REQUEST_CODE_PICKUP_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // hold_off defaults to 0 and linked to false when the extras are absent.
                    presenter.onPickupTimeSelected(
                            data.getParcelableExtra("date"),
                            data.getIntExtra("hold_off", 0),
                            data.getBooleanExtra("linked", false),
                            data.getStringExtra("flight_number"),
                            data.getStringExtra("departureAirport"),
                            data.getParcelableExtra("booking_stop"));
                }
                break;
            case REQUEST_CODE_PROMO:
                // Acts only when both the intent and its booking extra are present; OK applies the
                // promo, cancelled passes the returned booking to onPromoCancelled, and any other
                // result code is ignored.
                if (data != null) {
                    Booking bookingData = data.getParcelableExtra("data");
                    if (bookingData != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            presenter.onPromoApplied(bookingData);
                        }
                        if (resultCode == Activity.RESULT_CANCELED) {
                            presenter.onPromoCancelled(bookingData);
                        }
                    }
                }
                break;
            case REQUEST_CODE_PICK_STOP_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Result of editing an existing stop: the new place and the stop it belongs
                    // to.
                    presenter.onStopChanged(data.getParcelableExtra("data"), data.getParcelableExtra("extra_booking_stop"));
                }
                break;
            case REQUEST_CODE_PICK_ADD_STOP:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.addStopFromPlace(data.getParcelableExtra("data"));
                }
                break;
            default:
                // Codes this fragment does not launch, such as those from card registration, go to
                // the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
