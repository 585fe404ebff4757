/*
 * Shows the details screen of one booking: it inflates the layout, binds its views, hosts a child
 * map fragment and acts as the view for three presenters, which push text, visibility and map
 * content back through the interface methods. onCreateView calls bindViews, which sets every view
 * field, the toolbar, the app bar listeners, the map fragment and throttled click streams.
 * onViewCreated then initialises the presenters and loads the booking whose id newInstance stored
 * in the arguments. Map drawing waits on mapReadyObservable, which needs both a ready GoogleMap
 * and at least one layout pass of the map view. Dialogs are child fragments in a shared container,
 * and activity results are routed by request codes 8 to 13.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.MenuIds;
import com.valmelia.booking.resources.NavigationManager;
import com.valmelia.booking.resources.PluralsIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.activity.BaseScreenFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.FullScreenTextActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.ReferenceListAdapter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsView;
import com.valmelia.booking.lib.ui.activities.booking.details.StopsAdapter;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoView;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.OnBookingOptionClickedListener;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.BookingTimeOptionsDialog;
import com.valmelia.booking.lib.ui.dialogs.BookingOptionsDialog;
import com.valmelia.booking.lib.ui.view.BookingNotes;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.PromoView;
import com.valmelia.booking.lib.ui.view.MapMarkerManager;
import com.valmelia.booking.lib.utils.AppBarLayoutHelper;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.TextHelper;
import com.valmelia.booking.lib.utils.LinkClickMovementMethod;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.LinkSpan;
import com.valmelia.booking.lib.utils.annotation.Tags;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import maps.reactive.provider.MapObservableProvider;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Implements four view and listener interfaces; most overrides only set the text or visibility of
 * one bound view, and the ones with empty bodies have no effect when called. Every view field is
 * null until bindViews runs, so no interface method may be called before onCreateView.
 */
@Tags("com.magenta.booking.android.extra.bookings_updated")
public class BookingDetailsFragment extends BaseScreenFragment implements BookingDetailsView, DriverPhotoView, JobDetailsView,
        OnBookingOptionClickedListener {

    /**
     * Tag used both to add the child SupportMapFragment and to find it again in bindViews and
     * onMapReady; it must stay the same across recreation or the restored map fragment will not be
     * found.
     */
    private static final String TAG = SupportMapFragment.class.getName();

	/**
	 * The marker bitmap's pixel size, converted from dp once when the class is initialised;
	 * createMarkerBitmap draws everything inside this 51 by 60 dp box.
	 */
	private static final int MARKER_WIDTH = ViewUtils.dpToPx(51.0F);
	private static final int MARKER_HEIGHT = ViewUtils.dpToPx(60.0F);

	/**
	 * Label sizes for the marker: the large size is used for labels of one or two characters, the
	 * medium size for three or more, the small size for the caption line.
	 */
	private static final int TEXT_SIZE_LARGE = ViewUtils.dpToPx(24.0F);
	private static final int TEXT_SIZE_SMALL = ViewUtils.dpToPx(10.0F);
	private static final int TEXT_SIZE_MEDIUM = ViewUtils.dpToPx(15.0F);

	/**
	 * Baselines of the label and the caption, measured from the top of the marker; the caption
	 * sits 12 dp below the label.
	 */
	private static final int TEXT_BASELINE_Y = ViewUtils.dpToPx(26.0F);
	private static final int SUBTEXT_BASELINE_Y = ViewUtils.dpToPx(38.0F);

	/**
	 * Injected services; most are only handed to the presenters in onViewCreated, while mapHelper
	 * draws on the map and intentFactory builds the intent used when the booking is not found.
	 */
	@Inject
	BookingDatabaseHelper database;
	@Inject
	BookingPropertiesProvider bookingPropertiesProvider;
	@Inject
	LoginManager loginManager;
	@Inject
	WsClient wsClient;
	@Inject
	MapMarkerManager mapHelper;
	@Inject
	SyncProcessor syncProcessor;
	@Inject
	private NavigationManager intentFactory;
    @Inject
    private AppConfig settings;

    /**
     * None of the three presenters is assigned in this class, so they must be set before
     * onViewCreated; detailsPresenter is initialised first because it is passed to presenter as
     * its router, and stateHelper is passed as its navigator.
     */
    BookingDetailsPresenter detailsPresenter;
    /**
     * Written with its full name because its simple name matches the BookingDetailsPresenter
     * imported from the parent package, which is the type of detailsPresenter.
     */
    com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsPresenter presenter;
    DriverPhotoPresenter stateHelper;

	/**
	 * Holds the references adapter (bindViews attaches referencesAdapter here); setActionsEnabled
	 * toggles it along with the containers.
	 */
	private RecyclerView stopsList;
	private ReferenceListAdapter referencesAdapter;
	private MapObservableProvider mapProvider;
	/**
	 * Holds the stops adapter, with nested scrolling turned off in bindViews so it scrolls with
	 * the page instead of on its own.
	 */
	private RecyclerView notesList;
	private StopsAdapter stopsAdapter;
	private ViewGroup addNotesContainer;
	private BookingNotes bookingNotes;
	private TextView responseTimeText;
	private ImageView responseTimeIcon;
	private TextView countText;
	private TextView summaryText;
	private TextView priceTitle;
	private TextView dialogTitleView;
	private TextView dialogMessageView;
	private TextView dialogButtonView;
	private TextView webPaymentText;
	private ImageView paymentIcon;
	private ImageView cardIcon;
	private TextView passengerNameView;
	private TextView bookerPhone;
	private TextView priceSummaryView;
	/**
	 * Built over the photo zoom container; onDriverPhotoZoomClicked starts a zoom, and
	 * onBackPressed reverses it first while isZoomed is true.
	 */
	private ThumbnailZoomAnimator zoomAnimator;
	private TextView timeText;
	private View timePicker;
	private EchoToolbar toolbar;
	/**
	 * Read once in bindViews, where it can still be 0 before the app bar is laid out;
	 * onAppBarOffsetChanged reads it again while it is 0.
	 */
	private int appBarScrollRange;
	private ImageView driverPhoto;
	private View floatingBar;
	private TextView pickupField;
	private TextView flightTimeView;
	private TextView cardholderText;
	private TextView extrasText;
	private View topDivider;
	/**
	 * The markers this fragment last received from mapHelper; clearMapMarkers removes them from
	 * the map, and fitRouteBounds and showRouteIfVisible replace the list with the markers they
	 * get back.
	 */
	private List<com.google.android.gms.maps.model.Marker> mapMarkers = new ArrayList<>();
	private View firstDivider;
	private Button payButton;
	private Button callButton;
	private Button editButton;
	private Button remoteIdButton;
	private TextView priceNoteView;
	private View secondDivider;
	private View thirdDivider;
	private TextView pendingTimeView;
	private MaterialRatingBar ratingBar;
	private ViewGroup cardContainer;
	private AppBarLayout appBarLayout;
	private View fourthDivider;
	private TextView distanceText;
	private PromoView promoView;
	private TextView bannerText;
	private ImageView driverPhotoThumb;
	private ViewGroup infoContainer;
	private TextView flightNumberView;
	private ViewGroup locationContainer;
	private ViewGroup serviceContainer;
	private ViewGroup statusContainer;
	private ViewGroup courierContainer;
	private ViewGroup passportContainer;
	private ViewGroup actionsContainer;
	private ViewGroup cardSelectContainer;
	private ViewGroup timeContainer;
	private TextView flightFieldText;
	private TextView flightStatusText;
	private TextView stepText;
	private TextView flightStatusView;
	private TextView departureText;
	private View fifthDivider;
	private ViewGroup loyaltyRow;
	private ViewGroup editTimeRow;
	private ViewGroup fieldContainer;
	private TextView passportNumberView;
	private View passportErrorLineView;
	private View passportNormalLine;
	private FieldManager passportField;
	private ViewGroup notesContainer;
	private TextView pickupAddressView;
	private TextView moreLabel;
	private TextView instructionsLabel;
	private TextView instructionsHint;
	private TextView addInstructionsView;
	private TextView priceStrikeView;
	private ViewGroup priceContainer;
	private ViewGroup loyaltyOptionsContainer;
	private TextView loyaltyText;
	private TextView airportLabel;
	private TextView tipView;
	private ViewGroup referencesContainer;
	private ActionBar actionBar;
	private View fab;
	private ViewGroup optionsContainer;
	private ViewGroup editTimeContainer;
	private Button editTimeButton;
	private ImageView paymentLineIcon;
	/**
	 * Wraps the payment text with its two icons; showWebPayment puts it in the ERROR state and
	 * showCashPayment back to NORMAL.
	 */
	private FieldManager firstFieldManager;

    /**
     * Current shown state of the driver photo group and the floating bar; the scroll handlers
     * start an animation only when the state has to change, so repeated offsets of the same kind
     * do not restart it.
     */
    private boolean fabVisible = true;
    private boolean labelVisible = true;
    /**
     * Emits null on each global layout of the map view. As a BehaviorSubject it replays its latest
     * value to new subscribers, so after the first layout pass every later map request goes
     * through as soon as the map is ready.
     */
    private BehaviorSubject<Void> mapReadySubject = BehaviorSubject.create();
    /**
     * The dialog listeners are kept in fields so the same instances can be handed to dialogs that
     * the FragmentManager re-creates, in onViewStateRestored.
     */
    private MessageDialogFragment.ClickListener cancelDialogListener = this::onCancelDialogResult;
    private MessageDialogFragment.ClickListener noDriversDialogListener = this::onNoDriversDialogResult;
    private MessageDialogFragment.ClickListener sureCancelDialogListener = this::onSureCancelDialogResult;

    /**
     * Removes each tracked marker from the map and empties the list; it runs before a new vehicle
     * marker is drawn so old markers do not pile up.
     */
    private void clearMapMarkers() {
        for (com.google.android.gms.maps.model.Marker marker : mapMarkers) {
            marker.remove();
        }
        mapMarkers.clear();
    }

    /**
     * Tints every view tagged "icon" under the group with the icon colour; each such view has to
     * be an ImageView, since it is cast without a check. onViewCreated applies it to the whole
     * fragment view.
     */
    private void tintIcons(ViewGroup group) {
		for (View v : ViewUtils.findViewsByTag(group, "icon")) {
			((ImageView) v).setColorFilter(androidx.core.content.ContextCompat.getColor(v.getContext(), ColorIds.colorIconTint), PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Stores the id under "arg_booking_id", the key onViewCreated reads back; arguments are kept
	 * by the FragmentManager, so the id is still there after recreation.
	 */
	public static BookingDetailsFragment newInstance(long bookingId) {
		Bundle args = new Bundle();
		args.putLong("arg_booking_id", bookingId);
		BookingDetailsFragment fragment = new BookingDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	// Emits the map once it is ready and its view has been laid out.
	private Observable<GoogleMap> mapReadyObservable() {
        // combineLatest emits only after both sources have emitted at least once, and the mapper
        // drops the layout signal and passes the map on. Because the subject fires again on each
        // layout pass, every caller takes first(), so its drawing runs once per request rather
        // than on each layout.
        return Observable.combineLatest(mapProvider.getMapReadyObservable(), mapReadySubject, (map, ignored) -> map);
	}

    /**
     * Sets the collapsed height of the toolbar layout to toolbar plus status bar, so collapsing
     * stops below the status bar; with a 168 px toolbar and a 72 px status bar it stops at 240 px.
     */
    private void setupToolbarHeight(View parent) {
        CollapsingToolbarLayout toolbarLayout = parent.findViewById(ResourceIds.collapsingToolbar);
        toolbarLayout.setMinimumHeight(getResources().getDimensionPixelSize(DimenRes.toolbarHeight) +
                getResources().getDimensionPixelSize(DimenRes.statusBarHeight));
    }

	// Draws the map marker: background image with a large label and a small upper-case caption below it.
	private Bitmap createMarkerBitmap(String primaryLabel, String secondaryLabel, int backgroundId, int textColor) {
		// A new transparent ARGB_8888 bitmap of the fixed marker size; each call makes a new one
		// that is handed on to the map helper.
		Bitmap bitmap = Bitmap.createBitmap(MARKER_WIDTH, MARKER_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		// textColor is a colour resource id, resolved here against the fragment's context, so the
		// fragment must be attached when a marker is built.
		paint.setColor(androidx.core.content.ContextCompat.getColor(getContext(), textColor));
		// The background is drawn unscaled at the top-left corner, so any part of it larger than
		// the marker box is cut off.
		canvas.drawBitmap(ViewUtils.getDrawableBitmap(getContext(), backgroundId), 0.0F, 0.0F, paint);

		paint.setTextSize(TEXT_SIZE_LARGE);
		// The typeface is loaded from the app assets on each call; centre alignment makes the x
		// passed to drawText the horizontal centre of the text.
		paint.setTypeface(TypefaceUtils.load(getBaseActivity().getAssets(), "fonts/realist_medium.otf"));
		paint.setTextAlign(Paint.Align.CENTER);
		// A short label keeps the large size and a longer one shrinks so it fits the marker: "7"
		// or "15" are drawn at 24 dp, "120" at 15 dp.
		if (primaryLabel.length() >= 3) {
			paint.setTextSize(TEXT_SIZE_MEDIUM);
		}
		// MARKER_WIDTH / 2 is integer division; at a density of 3 the width is 153 px and the text
		// centre is at 76 px.
		canvas.drawText(primaryLabel, MARKER_WIDTH / 2, TEXT_BASELINE_Y, paint);

		paint.setTextSize(TEXT_SIZE_SMALL);
		// The caption is upper-cased with the default locale before it is drawn at the small size
		// below the label.
		canvas.drawText(secondaryLabel.toUpperCase(), MARKER_WIDTH / 2, SUBTEXT_BASELINE_Y, paint);

		return bitmap;
	}

	/**
	 * Adds the fragment into the dialog container under the given tag and puts the transaction on
	 * the back stack; onBackPressed finds it through that container, and onViewStateRestored finds
	 * tagged dialogs by these same tag strings.
	 */
	private void showChildDialog(Fragment fragment, String tag) {
		getChildFragmentManager().beginTransaction().add(ResourceIds.dialogContainer, fragment, tag)
				.addToBackStack(fragment.getClass().getName())
				.commit();
	}

	/**
	 * Assigns every view field and sets up the toolbar, the app bar, the map fragment and the
	 * click streams; it has to finish before any view method runs. savedInstanceState decides
	 * whether a new map fragment is added or the restored one is looked up.
	 */
	private void bindViews(View view, Bundle savedInstanceState) {
        View chartContainer = view.findViewById(ResourceIds.photoZoomContainer);

        notesList = view.findViewById(ResourceIds.notesList);
        notesList.setNestedScrollingEnabled(false);
        LinearLayoutManager notesLayoutManager = new LinearLayoutManager(view.getContext());
        notesList.setLayoutManager(notesLayoutManager);
        stopsAdapter = new StopsAdapter(false);
        notesList.setAdapter(stopsAdapter);

        stopsList = view.findViewById(ResourceIds.stopsList);
        stopsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        referencesAdapter = new ReferenceListAdapter(false);
        stopsList.setAdapter(referencesAdapter);
        promoView = view.findViewById(ResourceIds.promoView);
        locationContainer = view.findViewById(ResourceIds.locationContainer);
        serviceContainer = view.findViewById(ResourceIds.serviceContainer);
        statusContainer = view.findViewById(ResourceIds.statusContainer);
        courierContainer = view.findViewById(ResourceIds.courierContainer);
        paymentLineIcon = view.findViewById(ResourceIds.paymentLineIcon);
        passportContainer = view.findViewById(ResourceIds.passportContainer);
        actionsContainer = view.findViewById(ResourceIds.actionsContainer);
        loyaltyRow = view.findViewById(ResourceIds.loyaltyRow);
        stepText = view.findViewById(ResourceIds.stepText);
        cardSelectContainer = view.findViewById(ResourceIds.cardSelectContainer);
        summaryText = view.findViewById(ResourceIds.summaryText);
        priceTitle = view.findViewById(ResourceIds.priceTitle);
        // The price title text comes from the shared formatter rather than straight from
        // resources.
        priceTitle.setText(BookingFormatterHolder.getInstance().getFormatter().phoneText(StringResourceIds.priceTitle));

        addNotesContainer = view.findViewById(ResourceIds.addNotesContainer);
        instructionsLabel = view.findViewById(ResourceIds.instructionsLabel);
        instructionsHint = view.findViewById(ResourceIds.instructionsHint);
        addInstructionsView = view.findViewById(ResourceIds.addInstructions);
        bookingNotes = view.findViewById(ResourceIds.bookingNotes);
        timeContainer = view.findViewById(ResourceIds.timeContainer);
        editTimeRow = view.findViewById(ResourceIds.editTimeRow);
        flightFieldText = view.findViewById(ResourceIds.flightFieldText);
        flightStatusText = view.findViewById(ResourceIds.flightStatusText);
        responseTimeText = view.findViewById(ResourceIds.responseTimeText);
        responseTimeIcon = view.findViewById(ResourceIds.responseTimeIcon);
        countText = view.findViewById(ResourceIds.countText);
        cardContainer = view.findViewById(ResourceIds.cardContainer);
        webPaymentText = view.findViewById(ResourceIds.webPaymentText);
        paymentIcon = view.findViewById(ResourceIds.paymentIcon);
        cardIcon = view.findViewById(ResourceIds.cardIcon);
        flightNumberView = view.findViewById(ResourceIds.flightNumberView);
        infoContainer = view.findViewById(ResourceIds.infoContainer);
        passengerNameView = view.findViewById(ResourceIds.passengerName);
        bookerPhone = view.findViewById(ResourceIds.bookerPhone);
        dialogTitleView = view.findViewById(ResourceIds.dialogTitle);
        dialogMessageView = view.findViewById(ResourceIds.dialogMessage);
        dialogButtonView = view.findViewById(ResourceIds.dialogButton);

        priceSummaryView = (TextView) view.findViewById(ResourceIds.priceSummary);
        // Forces the top padding of the price summary to 0 and keeps the other three paddings from
        // the layout.
        priceSummaryView.setPadding(priceSummaryView.getPaddingLeft(), ViewUtils.dpToPx(0.0F), priceSummaryView.getPaddingRight(), priceSummaryView.getPaddingBottom());
        // Makes links in the summary clickable; setPriceSummary later replaces this with
        // LinkClickMovementMethod.
        priceSummaryView.setMovementMethod(LinkMovementMethod.getInstance());

		referencesContainer = view.findViewById(ResourceIds.referencesContainer);
		payButton = view.findViewById(ResourceIds.payButton);
		callButton = view.findViewById(ResourceIds.callButton);
		editButton = view.findViewById(ResourceIds.editButton);
		remoteIdButton = view.findViewById(ResourceIds.remoteIdButton);

        timeText = view.findViewById(ResourceIds.timeText);
        timePicker = view.findViewById(ResourceIds.timePicker);

        driverPhoto = view.findViewById(ResourceIds.driverPhoto);
        floatingBar = view.findViewById(ResourceIds.floatingBar);
        pickupField = view.findViewById(ResourceIds.pickupField);
        driverPhotoThumb = view.findViewById(ResourceIds.driverPhotoThumb);
        flightTimeView = view.findViewById(ResourceIds.flightTime);
        cardholderText = view.findViewById(ResourceIds.cardholderText);
        extrasText = view.findViewById(ResourceIds.extrasText);
        ratingBar = view.findViewById(ResourceIds.ratingBar);
        pendingTimeView = view.findViewById(ResourceIds.pendingTime);
        // The payment text, payment icon and line icon share one FieldManager, so their state
        // changes together.
        firstFieldManager = FieldManager.create(webPaymentText, false, paymentIcon, paymentLineIcon);
        priceStrikeView = view.findViewById(ResourceIds.priceStrike);
        loyaltyOptionsContainer = view.findViewById(ResourceIds.loyaltyOptionsContainer);
        priceContainer = view.findViewById(ResourceIds.priceContainer);
        loyaltyText = view.findViewById(ResourceIds.loyaltyText);
        airportLabel = view.findViewById(ResourceIds.airportLabel);
        tipView = view.findViewById(ResourceIds.tipView);
        priceNoteView = view.findViewById(ResourceIds.priceNote);
        bannerText = view.findViewById(ResourceIds.bannerText);
        topDivider = view.findViewById(ResourceIds.topDivider);
        firstDivider = view.findViewById(ResourceIds.firstDivider);
        // The tags of the five dividers are cleared right after lookup, so tag-based searches over
        // this view tree, such as those in tintIcons and setCancelVisible, do not pick them up.
        firstDivider.setTag(null);
        secondDivider = view.findViewById(ResourceIds.secondDivider);
        secondDivider.setTag(null);
        thirdDivider = view.findViewById(ResourceIds.thirdDivider);
        thirdDivider.setTag(null);
        fourthDivider = view.findViewById(ResourceIds.fourthDivider);
        fourthDivider.setTag(null);
        fifthDivider = view.findViewById(ResourceIds.fifthDivider);
        fifthDivider.setTag(null);
        fieldContainer = view.findViewById(ResourceIds.fieldContainer);

        passportNumberView = view.findViewById(ResourceIds.passportNumber);
        passportErrorLineView = view.findViewById(ResourceIds.passportErrorLine);
        passportNormalLine = view.findViewById(ResourceIds.passportNormalLine);
        // The passport number view switches between the normal and the error underline through
        // this manager; setPassportNumber clears the error and showPassportRequired sets it.
        passportField = FieldManager.create(passportNumberView, false, passportNormalLine, passportErrorLineView);

        distanceText = view.findViewById(ResourceIds.distanceText);
        flightStatusView = view.findViewById(ResourceIds.flightStatusView);
        departureText = view.findViewById(ResourceIds.departureText);
        notesContainer = view.findViewById(ResourceIds.notesContainer);
        pickupAddressView = view.findViewById(ResourceIds.pickupAddress);
        moreLabel = view.findViewById(ResourceIds.moreLabel);
        fab = view.findViewById(ResourceIds.fab);
        optionsContainer = view.findViewById(ResourceIds.optionsContainer);
        editTimeContainer = view.findViewById(ResourceIds.editTimeContainer);
        editTimeButton = view.findViewById(ResourceIds.editTimeButton);

        toolbar = view.findViewById(ResourceIds.toolbar);
        // The custom toolbar becomes the activity's action bar; getSupportActionBar can still
        // return null, hence the check, and setBackEnabled repeats the same check.
        getBaseActivity().setSupportActionBar(toolbar.getToolbar());
        actionBar = getBaseActivity().getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		toolbar.applyToolbarPadding();
        setupToolbarHeight(view);

        appBarLayout = view.findViewById(ResourceIds.appBarLayout);
        // The state listener switches the toolbar background, and the offset listener added below
        // drives the fade and scale animations.
        AppBarLayoutHelper.attach(appBarLayout).addListener(this::onAppBarStateChanged);
        // floatingBar has to be a direct child of the CollapsingToolbarLayout for this cast to
        // hold; its top margin is set to status bar plus toolbar height, so it sits just below the
        // collapsed toolbar.
        FrameLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) floatingBar.getLayoutParams();
        int offset = getResources().getDimensionPixelSize(DimenRes.statusBarHeight) + getResources().getDimensionPixelSize(DimenRes.toolbarHeight);
        layoutParams.setMargins(layoutParams.leftMargin, offset, layoutParams.rightMargin, layoutParams.bottomMargin);
        floatingBar.setLayoutParams(layoutParams);
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
        // This can be 0 if the app bar has not been laid out yet; onAppBarOffsetChanged reads it
        // again while it is 0.
        appBarScrollRange = appBarLayout.getTotalScrollRange();

        zoomAnimator = new ThumbnailZoomAnimator(chartContainer);

        SupportMapFragment mapFragment;
        // On a fresh start a new map fragment is added with commitNow, so it exists at once for
        // the provider below; after recreation the FragmentManager has already restored it, so it
        // is found by TAG instead.
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(ResourceIds.mapContainer, mapFragment, TAG)
                    .commitNow();
        } else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(TAG);
        }
        mapProvider = new MapObservableProvider(mapFragment);

        // Each button's clicks go through the shared throttle before they reach the presenter; the
        // pay button calls onShareTracking and the edit-time button calls markReady.
        com.jakewharton.rxbinding.view.RxView.clicks(payButton).compose(RxTransformers.throttleClicks()).subscribe(this::onPayClicked);
        com.jakewharton.rxbinding.view.RxView.clicks(callButton).compose(RxTransformers.throttleClicks()).subscribe(this::onCallClicked);
        com.jakewharton.rxbinding.view.RxView.clicks(editButton).compose(RxTransformers.throttleClicks()).subscribe(this::onEditClicked);
        com.jakewharton.rxbinding.view.RxView.clicks(remoteIdButton).compose(RxTransformers.throttleClicks()).subscribe(this::onRemoteIdClicked);
        com.jakewharton.rxbinding.view.RxView.clicks(driverPhoto).compose(RxTransformers.throttleClicks()).subscribe(this::onDriverPhotoZoomClicked);
        com.jakewharton.rxbinding.view.RxView.clicks(editTimeButton).compose(RxTransformers.throttleClicks()).subscribe(this::onEditTimeClicked);
	}

	/**
	 * Old markers are cleared straight away, while the new pin is drawn only when the map is ready
	 * and laid out, and only once.
	 */
	private void showRouteMarker(MapPoint mapPoint, Double timeRemaining, Double distanceRemaining, Bitmap bitmap) {
        clearMapMarkers();
        mapReadyObservable().first().subscribe(map -> drawRoute(mapPoint, timeRemaining, distanceRemaining, bitmap, map));
	}

	/**
	 * hideFab and showFab run as end and start actions of the scale animations in
	 * updateFabForScroll, so the photo leaves the layout only after it has shrunk and returns
	 * before it grows.
	 */
	private void hideFab() {
		driverPhoto.setVisibility(View.GONE);
	}

    private void showFab() {
		driverPhoto.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs as the end action of the fade-out, so the bar also has zero scale once it is fully
	 * transparent; with zero duration the scale change takes effect on the next frame without a
	 * call to start().
	 */
	private void hideLabel() {
		floatingBar.animate().scaleY(0.0F).scaleX(0.0F).setDuration(0L);
	}

	private void showLabel() {
		floatingBar.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L);
	}

	/**
	 * A collapsed toolbar gets a solid colour, since -1 as an ARGB int is opaque white; any other
	 * state restores the toolbar background drawable.
	 */
	private void onAppBarStateChanged(AppBarLayoutHelper.StateListener.State state) {
		if (state == AppBarLayoutHelper.StateListener.State.COLLAPSED) {
			toolbar.setBackgroundColor(-1);
		} else {
			toolbar.setBackground(androidx.core.content.ContextCompat.getDrawable(appBarLayout.getContext(), DrawableIds.drawableToolbarBackground));
		}
	}

	// Converts the app bar offset into a collapse percentage (0..100).
	private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
		// The scroll range may not have been known in bindViews, so it is read again from the
		// layout while it is still 0.
		if (appBarScrollRange == 0) {
			appBarScrollRange = layout.getTotalScrollRange();
		}
		// verticalOffset is 0 or negative; with a range of 300 px an offset of -150 gives 50, and
		// integer division turns -299 into 99. That 50 hides the floating bar, because it is above
		// 0, but keeps the photo, because it is below 80.
		int offset = Math.abs(verticalOffset) * 100 / appBarScrollRange;
		updateLabelForScroll(offset);
		updateFabForScroll(offset);
	}

    private void onPayClicked(Void v) {
        presenter.onShareTracking();
    }

	private void onCallClicked(Void v) {
		presenter.onCallDriver();
	}

	private void onEditTimeClicked(Void v) {
        presenter.markReady();
	}

	/**
	 * Button tag 0 is the confirm button added in showCancellationRejected and asks the presenter
	 * for the cancel request; tag 1, dismiss, does nothing.
	 */
	private void onCancelDialogResult(int tag) {
		if (tag == 0) {
			presenter.onCoaRequested();
		}
	}

    private void hideMapRoute() {
        mapHelper.removeRoute();
    }

    /**
     * Tag 0, the first button of the no-drivers dialog, retries the booking, tag 1 closes the
     * screen, and any other tag is ignored.
     */
    private void onNoDriversDialogResult(int tag) {
        if (tag != 0) {
            if (tag == 1) {
                presenter.onClose();
            }
        } else {
            presenter.retryBooking();
        }
	}

	/**
	 * Only tag 0, the confirm button of confirmCancellation, goes on to the cancel request.
	 */
	private void onSureCancelDialogResult(int tag) {
        if (tag == 0) {
            presenter.onCoaRequested();
        }
    }

    /**
     * Pushes a layout signal into mapReadySubject; onMapReady calls it on every global layout of
     * the map view, which releases map requests that are waiting.
     */
    private void refreshMapBounds() {
        mapReadySubject.onNext(null);
    }

	/**
	 * The "more" label is shown only while the pickup address has text; setPickupAddress posts
	 * this call so it runs after the text has been applied.
	 */
	private void updateLabelVisibility() {
        moreLabel.setVisibility(TextHelper.hasText(pickupAddressView) ? View.VISIBLE : View.GONE);
    }

    private void onEditClicked(Void v) {
        presenter.onEditClicked();
    }

    private void onRemoteIdClicked(Void v) {
        presenter.showRemoteId();
    }

    /**
     * Starts the zoom from the large driver photo to the thumbnail container; onBackPressed undoes
     * it with zoomIn.
     */
    private void onDriverPhotoZoomClicked(Void v) {
        zoomAnimator.prepare(driverPhoto, driverPhotoThumb);
    }

    /**
     * Removes the previous route, draws the new one, keeps its markers and fits the camera to its
     * bounds with 50 dp padding. The pixel size of the map container is passed in, which is why
     * map requests wait for at least one layout pass.
     */
    private void fitRouteBounds(List<LatLng> coords, GoogleMap map) {
        hideMapRoute();
        MapMarkerManager.RouteResult routeResult = mapHelper.drawRoute(coords, map);
        mapMarkers = routeResult.getMarkers();
        LatLngBounds bounds = routeResult.getBounds();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                getView().findViewById(ResourceIds.mapContainer).getWidth(),
                getView().findViewById(ResourceIds.mapContainer).getHeight(),
                ViewUtils.dpToPx(50.0F)));
    }

    /**
     * Pads the map top and bottom so fitted bounds stay inside the visible area, disables every
     * gesture, and consumes marker clicks by returning true, which stops the default info window
     * and camera move. Only then does the presenter start observing booking changes.
     */
    private void onMapReady(GoogleMap map) {
        map.setPadding(0, (int) getResources().getDimension(DimenRes.mapPaddingTop), 0,
                (int) getResources().getDimension(DimenRes.mapPaddingBottom));
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMarkerClickListener(marker -> true);
        presenter.observeBookingChanges();
        Fragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(TAG);
        // The layout listener is the only thing that feeds mapReadySubject; if the map fragment
        // has no view here, no listener is added and mapReadyObservable does not emit.
        if (mapFragment.getView() != null) {
            mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(() -> refreshMapBounds());
        }
	}

    /**
     * A failed route is only logged at debug level; the screen stays as it was.
     */
    private void onRouteError(Throwable e) {
        ApplicationLog.d(getClass().getSimpleName(), "Route does not show", e);
    }

	/**
	 * Opens the photo bytes in a PhotoFragment inside the child dialog container, tagged
	 * "driver_photo".
	 */
	private void onDriverPhotoClicked(byte[] data, View v) {
		showChildDialog(PhotoFragment.newInstance(data), "driver_photo");
	}

    /**
     * Attached to the payment text by showWebPayment and removed by showCashPayment; it forwards
     * to presenter.onEdit.
     */
    private void onDriverPhoneClicked(View v) {
        presenter.onEdit();
	}

    /**
     * Both drawing helpers leave marker bookkeeping to mapHelper; they are only called from
     * first() subscriptions on mapReadyObservable.
     */
    private void drawRoute(MapPoint sourcePoint, Double timeRemaining, Double distanceRemaining, Bitmap markerBitmap, GoogleMap map) {
        mapHelper.updateLocationAndPin(map, sourcePoint, timeRemaining, distanceRemaining, markerBitmap);
    }

	private void drawPoint(MapPoint sourcePoint, GoogleMap map) {
        mapHelper.updateCurrentLocation(map, sourcePoint);
	}

    // Hides the driver photo and the fab once the app bar is mostly collapsed.
    private void updateFabForScroll(int collapsePercent) {
        // At 85 percent a visible photo group shrinks over 200 ms and the photo is then set to
        // GONE; at 70 percent a hidden one is made visible again and scales back up.
        if (collapsePercent >= 80 && fabVisible) {
            fabVisible = false;
            driverPhoto.animate().scaleY(0.0F).scaleX(0.0F).setDuration(200L).withEndAction(this::hideFab).start();
            fab.animate().scaleX(0.0F).scaleY(0.0F).setDuration(200L);
            topDivider.animate().scaleY(0.0F).setDuration(200L).start();
        }
        if (collapsePercent <= 80 && !fabVisible) {
            fabVisible = true;
            driverPhoto.animate().scaleY(1.0F).scaleX(1.0F).withStartAction(this::showFab).start();
            fab.animate().scaleX(1.0F).scaleY(1.0F);
            topDivider.animate().scaleY(1.0F).start();
        }
	}

    // Shows the floating bar only while the app bar is fully expanded.
    private void updateLabelForScroll(int collapsePercent) {
        // Any collapse above 0 fades the floating bar out and then scales it to zero; it fades
        // back in only when the app bar is fully expanded again, at 0.
        if (collapsePercent > 0 && labelVisible) {
            labelVisible = false;
            floatingBar.animate().alpha(0.0F).setDuration(200L).withEndAction(this::hideLabel).start();
        }
        if (collapsePercent == 0 && !labelVisible) {
            labelVisible = true;
            floatingBar.animate().alpha(1.0F).setDuration(200L).withStartAction(this::showLabel).start();
        }
    }

    /**
     * Does nothing while the fragment is not visible, so a route shown in the background is not
     * drawn. The camera moves only when focus is true and the helper returned bounds.
     */
    private void showRouteIfVisible(List<LatLng> coords, boolean focus, GoogleMap map) {
        if (isVisible()) {
            MapMarkerManager.RouteResult routeResult = mapHelper.showMarkers(map, coords);
            mapMarkers = routeResult.getMarkers();
            if (focus && routeResult.getBounds() != null) {
                LatLngBounds bounds = routeResult.getBounds();
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        getView().findViewById(ResourceIds.mapContainer).getWidth(),
                        getView().findViewById(ResourceIds.mapContainer).getHeight(), ViewUtils.dpToPx(50.0F)));
            }
        }
    }

    /**
     * Sets the text of the cardholder view, or hides it through the helper, which is shared with
     * the booker, flight time and extras fields.
     */
    @Override
    public void setPassengersButtonText(String text) {
        TextViewHelper.setTextOrHide(cardholderText, text);
    }

    @Override
    public void showVehicle(MapPoint sourcePoint) {
        // Removes earlier markers at once and then draws the vehicle's current location once the
        // map is ready.
        clearMapMarkers();
        mapReadyObservable().first().subscribe(map -> drawPoint(sourcePoint, map));
    }

    @Override
    public void setPickupAddress(String text) {
        pickupAddressView.setText(text);
        pickupAddressView.post(this::updateLabelVisibility);
    }

    /**
     * Confirm (tag 0) and dismiss (tag 1) go to cancelDialogListener; the "cancel_dialog" tag lets
     * onViewStateRestored attach the listener again after recreation.
     */
    @Override
    public void showCancellationRejected(String title, String message) {
		showChildDialog(MessageDialogFragment.newInstance(DialogOptions.create()
                .setMessage(message)
                .setTitle(title)
                .addButton(new ButtonItem(getString(StringResourceIds.cancelDialogConfirm), 0))
                .addButton(new ButtonItem(getString(StringResourceIds.cancelDialogDismiss), 1)), cancelDialogListener),
                "cancel_dialog");
    }

    /**
     * The status text, its text colour and its background all live on priceNoteView: setStatusText
     * sets the text, this method the colour, and setStatusPrimaryColor the background resource.
     */
    @Override
    public void setStatusSecondaryColor(int color) {
        priceNoteView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void setShareTrackingVisible(boolean visible) {
        payButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown without a close button, so the user has to choose retry (tag 0) or close (tag 1); the
     * tag "no_drivers_dialog" is matched in onViewStateRestored.
     */
    @Override
    public void showDriverSearchCancelled(String title, String text, long orderId) {
		showChildDialog(MessageDialogFragment.newInstance(DialogOptions.create()
                .setTitle(title)
                .setMessage(text)
                .setCloseButtonVisible(false)
                .addButton(new ButtonItem(getString(StringResourceIds.noDriversConfirm), 0))
                .addButton(new ButtonItem(getString(StringResourceIds.noDriversDismiss), 1, false)), noDriversDialogListener),
				"no_drivers_dialog");
	}

    @Override
    public void setPassportVisible(boolean visible) {
        fieldContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatusText(String text) {
        priceNoteView.setText(text);
    }

    /**
     * The text is linkified first and then given LinkClickMovementMethod, which replaces the
     * LinkMovementMethod set in bindViews.
     */
    @Override
    public void setPriceSummary(CharSequence text) {
        priceSummaryView.setText(text);
        LinkSpan.linkify(priceSummaryView, getActivity());
        priceSummaryView.setMovementMethod(new LinkClickMovementMethod());
    }

    @Override
    public void setRatingVisible(boolean visible) {
        ratingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 11; onActivityResult passes the returned booking to the presenter when the
     * result is OK. The codes used in this class are 8 rating, 9 editor and repeat, 10 receipt, 11
     * edit, 12 return and 13 time picker.
     */
    @Override
    public void openEditBooking(Booking booking) {
        startActivityForResult(BookingDetailsActivity.createEditIntent(getBaseActivity(), booking, true), 11);
    }

    @Override
    public void hideVehicle() {
        mapHelper.removeCurrentMarker();
    }

    @Override
	public void setDriverNameVisible(boolean visible) {
        summaryText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

    /**
     * A non-empty note shows the notes view and hides the add-notes row; an empty or null note,
     * for which isNotEmpty is false, does the reverse.
     */
    @Override
    public void showServiceName(String note) {
        bookingNotes.setNote(note);
        boolean hasNote = org.apache.commons.lang3.StringUtils.isNotEmpty(note);
        bookingNotes.setVisibility(hasNote ? View.VISIBLE : View.GONE);
        addNotesContainer.setVisibility(hasNote ? View.GONE : View.VISIBLE);
    }

    /**
     * The error state is cleared first, so a real number replaces the "required" message shown by
     * showPassportRequired.
     */
    @Override
	public void setPassportNumber(String text) {
        passportField.setError(false);
        passportNumberView.setText(text);
	}

    @Override
    public void setCancelledStatus(String text) {
        airportLabel.setText(text);
    }

    @Override
	public void setLoyaltyAmount(String text) {
        distanceText.setText(text);
	}

    /**
     * Disabling stops clicks on the photo and shows the placeholder; showDriverPhoto turns it back
     * on.
     */
    @Override
    public void disableDriverPhoto() {
        driverPhoto.setEnabled(false);
        driverPhoto.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), DrawableIds.drawableDriverPlaceholder));
    }

    @Override
    public void setTitle(String text) {
        toolbar.setTitle(text);
    }

    @Override
    public void setInstructionsHint(String text) {
        instructionsHint.setText(text);
    }

    @Override
    public void setActivePrice(String text) {
        tipView.setText(text);
    }

    @Override
    public void setReadyToGoVisible(boolean visible) {
        editTimeRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * id is unboxed here, so it must not be null.
     */
    @Override
    public void openSendReceipt(String text, Long id, boolean showPayment) {
		startActivityForResult(ReceiptActivity.createIntent(getActivity(), text, id.longValue(), showPayment), 10);
    }

    @Override
    public void setPassengersButtonVisible(boolean visible) {
        cardContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openRating(long bookingId) {
        startActivityForResult(RateActivity.createIntent(getActivity(), bookingId), 8);
    }

    /**
     * Request code 12; its OK result is handled the same way as an edit, through onBookingShown.
     */
    @Override
    public void openReturnBooking(Booking bookingToDisplay) {
        startActivityForResult(BookingDetailsActivity.createEditIntent(getBaseActivity(), bookingToDisplay, true), 12);
    }

    public void openLink(String text) {
        ViewUtils.openUrl(getBaseActivity(), text);
    }

    @Override
    public void setReferencesVisible(boolean visible) {
        referencesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
	public void setCancelButtonVisible(boolean enabled) {
		editButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

    /**
     * The host activity has to be a BookingDetailsActivity, because it is cast and asked to finish
     * with the booking.
     */
    @Override
    public void openBooking(Booking booking) {
        ((BookingDetailsActivity) getActivity()).finishWithBooking(booking);
    }

    @Override
    public void showReferences(List<Reference> references) {
        referencesAdapter.setReferences(references, true);
    }

	/**
	 * Only the remote route is drawn, once the map is ready; errors from the map stream go to
	 * onRouteError, which logs them.
	 */
	@Override
	public void showRoute(List<LatLng> localRoute, List<LatLng> remoteRoute) {
		mapReadyObservable().first().subscribe(map -> fitRouteBounds(remoteRoute, map),
				e -> onRouteError(e));
	}

    @Override
    public void openTimePicker(PickupTimeArgs args) {
        startActivityForResult(PickupTimeActivity.createIntent(getActivity(), args), 13);
    }

    @Override
    public void setPaymentText(String text) {
        webPaymentText.setText(text);
    }

    @Override
    public void setCallButtonText(String text) {
        callButton.setText(text);
    }

    @Override
    public void setCancelledVisible(boolean visible) {
        locationContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardType(int imageResId) {
        cardIcon.setImageResource(imageResId);
    }

    @Override
    public void showStops(List<BookingStop> stops, boolean completed) {
        stopsAdapter.setStops(stops, completed);
	}

    @Override
    public void setVehicleDescription(String text) {
        pickupField.setText(text);
    }

    /**
     * The icon shows good or bad rating artwork depending on onTime, next to the given text.
     */
    @Override
    public void setResponseTime(String text, boolean onTime) {
        responseTimeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), onTime ? DrawableIds.drawableRatingGood : DrawableIds.drawableRatingBad));
        responseTimeText.setText(text);
    }

    @Override
    public void setActivePriceVisible(boolean visible) {
        infoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

	@Override
	public void setDepartureText(String text) {
		departureText.setText(text);
	}

    @Override
    public void showBookerDetails(String name, String phone) {
        TextViewHelper.setTextOrHide(passengerNameView, name);
        TextViewHelper.setTextOrHide(bookerPhone, phone);
    }

    @Override
    public void setFlightStatus(String text) {
        flightStatusView.setText(text);
    }

    @Override
    public void setServiceVisible(boolean visible) {
        serviceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A resource id set as the background of priceNoteView, not a colour value.
     */
    @Override
    public void setStatusPrimaryColor(int resId) {
        priceNoteView.setBackgroundResource(resId);
    }

    @Override
    public void openBookingEditor(Booking bookingToDisplay) {
        startActivityForResult(BookingDetailsActivity.createEditIntent(getBaseActivity(), bookingToDisplay, true), 9);
    }

    @Override
    public void setFlightTime(String text) {
        TextViewHelper.setTextOrHide(flightTimeView, text);
    }

    public void setPriceNoteVisible(boolean visible) {
        priceNoteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPaymentIcon(int resId) {
        paymentIcon.setImageResource(resId);
    }

    @Override
    public void setVehicleRegNumber(String text) {
        stepText.setText(text);
    }

    @Override
    public void setAddInstructionsVisible(boolean visible) {
        addInstructionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the screen built by the navigation factory; this screen is not finished here.
     */
    @Override
    public void onBookingNotFound() {
        startActivity(intentFactory.pickupIntent(getBaseActivity(), true));
    }

    @Override
    public void setLoyaltyAmountVisible(boolean visible) {
        loyaltyRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSuggestedDriverText(String text) {
        flightStatusText.setText(text);
    }

    @Override
    public void setDriverSearchProgressVisible(boolean visible) {
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the up button and the options menu on or off together; the action bar part is skipped
     * if there is no action bar.
     */
    public void setBackEnabled(boolean visible) {
		if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(visible);
            actionBar.setDisplayHomeAsUpEnabled(visible);
        }
        setHasOptionsMenu(visible);
    }

    @Override
    public void setDriverSearchVisible(boolean visible) {
        floatingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The strike-through flag is OR-ed in, so the view's other paint flags are kept.
     */
    @Override
    public void setLoyaltyDiscount(String text) {
        priceStrikeView.setText(text);
        priceStrikeView.setPaintFlags(priceStrikeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void setLoyaltyBalance(String text) {
        timeText.setText(text);
    }

    @Override
    public void showVoucher(Voucher voucher) {
        promoView.setPromoText(BookingFormatter.formatVoucher(voucher));
        promoView.setPromoDescriptionText(voucher.getDescription());
    }

	/**
	 * The container and the edit-time button swap visibility: checked in shows the container and
	 * hides the button.
	 */
	@Override
    public void setCheckedIn(boolean visible) {
        editTimeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        editTimeButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * The same bytes are loaded into both the photo and its thumbnail, with loads tied to this
     * fragment's lifecycle; each call replaces the click listener, so tapping opens the latest
     * photo.
     */
    @Override
    public void showDriverPhoto(byte[] imageData) {
        Glide.with(this).asBitmap().load(imageData).into(driverPhoto);
        Glide.with(this).asBitmap().load(imageData).into(driverPhotoThumb);
        driverPhoto.setEnabled(true);
        driverPhoto.setOnClickListener(v -> onDriverPhotoClicked(imageData, v));
    }

    /**
     * Shown as a child dialog with no listener; the tag "dialog_" is not among those re-wired in
     * onViewStateRestored.
     */
    @Override
    public void showError(BookingException exception, String title) {
        showChildDialog(MessageDialogFragment.newInstance(DialogOptions.create()
                .setException(exception)
                .setTitle(title), null), "dialog_");
    }

    /**
     * Uses the same "booking_options" tag as showMenu, and on restore onViewStateRestored casts
     * the dialog under that tag to BookingOptionsDialog.
     */
    @Override
    public void showEditMenu(boolean showPrice, boolean requestTime) {
        showChildDialog(BookingTimeOptionsDialog.newInstance(showPrice, requestTime, this),
                "booking_options");
    }

    public void setPriceStrikeVisible(boolean visible) {
        priceStrikeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBannerVisible(boolean visible) {
        bannerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The ETA text is the large label and a fixed subtitle the caption, so "7" is drawn at 24 dp
     * and "120" at 15 dp before the pin is placed.
     */
    @Override
    public void showVehicleOnRoute(String etaText, MapPoint sourcePoint, Double timeRemaining, Double distanceRemaining) {
        showRouteMarker(sourcePoint, timeRemaining, distanceRemaining,
                createMarkerBitmap(etaText, getString(StringResourceIds.markerSubtitle), DrawableIds.drawablePickupMarker, ColorIds.colorMarkerText));
    }

	/**
	 * Confirm (tag 0) sends the cancel request through sureCancelDialogListener; the tag
	 * "sure_cancel_dialog" is matched in onViewStateRestored.
	 */
	@Override
	public void confirmCancellation(String message) {
		showChildDialog(MessageDialogFragment.newInstance(DialogOptions.create()
                .setMessage(message)
                .addButton(new ButtonItem(getString(StringResourceIds.sureCancelConfirm), 0))
				.addButton(new ButtonItem(getString(StringResourceIds.sureCancelDismiss), 1)), sureCancelDialogListener),
				"sure_cancel_dialog");
	}

    @Override
    public void setBannerText(String text) {
        bannerText.setText(text);
    }

    /**
     * Puts the payment field into its error look and makes it clickable; showCashPayment removes
     * the listener and restores the normal look.
     */
    @Override
    public void showWebPayment() {
        firstFieldManager.applyState(FieldManager.FieldState.ERROR, false);
        webPaymentText.setOnClickListener(v -> onDriverPhoneClicked(v));
    }

    public void setPriceTitleVisible(boolean visible) {
        priceTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallShortcutVisible(boolean visible) {
        fourthDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFlightTimeVisible(boolean visible) {
        flightTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFinalPrice(String text) {
        pendingTimeView.setText(text);
	}

    /**
     * Marks the field as in error and shows the "required" string in place of a number; setText
     * with an int resolves a string resource.
     */
    @Override
    public void showPassportRequired() {
        passportField.setError(true);
        passportNumberView.setText(StringResourceIds.passportRequired);
    }

    /**
     * The bar is briefly made interactive to set the rating and then put back into indicator mode,
     * so the user cannot change it.
     */
    @Override
	public void showRating(float rating, String text) {
        ratingBar.setIsIndicator(false);
        ratingBar.setRating(rating);
        ratingBar.setIsIndicator(true);
	}

    @Override
    public void showPassenger(String title, String text, String buttonText) {
        TextViewHelper.setTextOrHide(dialogTitleView, title);
        TextViewHelper.setTextOrHide(dialogMessageView, text);
        TextViewHelper.setTextOrHide(dialogButtonView, buttonText);
    }

    @Override
    public void setContactDriverVisible(boolean visible) {
        flightNumberView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareShortcutVisible(boolean visible) {
        fifthDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFlightNumber(String text) {
        flightFieldText.setText(text);
    }

    @Override
    public void setSuggestedDriverVisible(boolean visible) {
        flightStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPassengersSectionVisible(boolean visible) {
        passportContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The second divider always follows the remote-id button's visibility.
     */
    @Override
    public void setRateDriverVisible(boolean visible) {
        remoteIdButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        secondDivider.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setExtras(String text) {
        TextViewHelper.setTextOrHide(extrasText, text);
    }

    /**
     * Shows or hides every view in the fragment's tree whose tag matches the cancel tag string.
     */
    public void setCancelVisible(boolean visible) {
        for (View view : ViewUtils.findViewsByTag((ViewGroup) getView(), getString(StringResourceIds.cancelTag))) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the text in a full-screen activity instead of showing it in a field on this screen.
     */
    @Override
    public void setPickupLocation(String text) {
        startActivity(FullScreenTextActivity.createIntent(getBaseActivity(), getString(StringResourceIds.fullScreenTextTitle), text));
    }

    /**
     * Each option code from the options dialogs maps to one presenter call; codes not listed are
     * ignored.
     */
    @Override
    public void onOptionClicked(OnBookingOptionClickedListener.Code action) {
        switch (action) {
            case SEND_RECEIPT:
                presenter.onSendReceipt();
                break;
            case EDIT:
                presenter.onEditRequested();
                break;
            case REPEAT:
                presenter.onRepeatBooking();
                break;
            case RETURN:
                presenter.onReturnBooking();
                break;
            case CANCEL:
                presenter.onCancelClicked();
                break;
            case EDIT_TIME:
                presenter.openTimePicker();
                break;
            case CALL:
                presenter.onCallDriver();
                break;
            default:
                break;
        }
    }

    @Override
    public void clearMap() {
        mapHelper.clearPin();
    }

    @Override
    public void setCardDetailsVisible(boolean visible) {
        cardIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 8 (rating) refreshes on OK. Codes 11 and 12 pass the booking in the "data" extra and 13
     * the date in the "date" extra, so an OK result must carry an intent. Codes 9 and 10 and any
     * others go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 8) {
            switch (requestCode) {
                case 11:
                case 12:
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.onBookingShown((Booking) intent.getParcelableExtra("data"));
                    }
                    break;
                case 13:
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.updatePickupTime((BookingDate) intent.getParcelableExtra("date"));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            presenter.requestRefresh();
        }
    }

    /**
     * The order matters: a zoomed photo is reversed first, then an open child dialog is closed,
     * and only if neither is open is the back press logged and returned as not handled, so the
     * host can act on it.
     */
    @Override
    public boolean onBackPressed() {
        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.dialogContainer);
        if (zoomAnimator.isZoomed()) {
            zoomAnimator.zoomIn(driverPhoto, driverPhotoThumb);
            return true;
        }
        if (fragment != null) {
            // The dialog is removed at once with commitNow and its back-stack entry is then
            // popped.
            getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
            getChildFragmentManager().popBackStack();
            return true;
        }
        EventLog.logEvent("JobScreenBack", null);
        return false;
    }

    /**
     * Options menu is on by default; setBackEnabled can turn it off later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.bookingDetails, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * All view fields are set here, before onViewCreated initialises the presenters that call into
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.bookingDetailsFragment, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }

    /**
     * The options item only tells the presenter, which may answer by calling showMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.actionOptions) {
            presenter.onMenuOpened();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Every update the base class passes on, whatever its action, leads to a refresh of the
     * booking.
     */
    @Override
    public void onReceiveUpdate(String action) {
        super.onReceiveUpdate(action);
        presenter.requestRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Order matters: detailsPresenter is initialised before it is handed to presenter as its
     * router, and the map subscription is made before loadBooking. If "arg_booking_id" is missing,
     * Bundle.getLong returns 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        detailsPresenter.init(bookingPropertiesProvider, BookingFormatterHolder.getInstance().getFormatter(), loginManager, settings);
        presenter.setRouter(detailsPresenter).setNavigator(stateHelper)
                .init(loginManager, wsClient, database, syncProcessor, bookingPropertiesProvider,
                        BookingFormatterHolder.getInstance().getFormatter(), settings);
        stateHelper.init(database, bookingPropertiesProvider, wsClient);
        // onMapReady is what starts presenter.observeBookingChanges, so booking updates follow
        // only once the map is ready.
        mapProvider.getMapReadyObservable().subscribe(map -> onMapReady(map));
        presenter.loadBooking(getArguments().getLong("arg_booking_id"));
        tintIcons((ViewGroup) getView());
    }

    /**
     * Dialogs that the FragmentManager re-created are given this instance's listeners, looked up
     * by the tags used when they were shown, so their button presses reach the current fragment
     * and its presenter.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment cancelDialog = childFragmentManager.findFragmentByTag("cancel_dialog");
        if (cancelDialog != null) {
            ((MessageDialogFragment) cancelDialog).setListener(cancelDialogListener);
        }
        Fragment sureCancelDialog = childFragmentManager.findFragmentByTag("sure_cancel_dialog");
        if (sureCancelDialog != null) {
            ((MessageDialogFragment) sureCancelDialog).setListener(sureCancelDialogListener);
        }
        Fragment noDriversDialog = childFragmentManager.findFragmentByTag("no_drivers_dialog");
        if (noDriversDialog != null) {
            ((MessageDialogFragment) noDriversDialog).setListener(noDriversDialogListener);
        }
        Fragment bookingOptions = childFragmentManager.findFragmentByTag("booking_options");
        if (bookingOptions != null) {
            ((BookingOptionsDialog) bookingOptions).setListener(this);
        }
    }

    /**
     * The count picks the plural form and fills the placeholder, e.g. 1 gives the singular form
     * and 3 the plural form.
     */
    @Override
	public void showProgressStep(int count) {
        countText.setText(getResources().getQuantityString(PluralsIds.countFormat, count, Integer.valueOf(count)));
    }

    @Override
    public void setLoyaltyText(String text) {
        loyaltyText.setText(text);
    }

    public void setAddNotesVisible(boolean visible) {
        addNotesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFinalPriceVisible(boolean visible) {
        priceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDepartureVisible(boolean visible) {
        departureText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRouteOnMap(List<LatLng> coords, boolean focus) {
        mapReadyObservable().first().subscribe(map -> showRouteIfVisible(coords, focus, map));
    }

    /**
     * The time container and the actions container swap visibility, so only one of them is shown.
     */
    @Override
    public void setTimeVisible(boolean visible) {
        timeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionsContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * setEnabled on a ViewGroup does not pass down to its children, so only these containers and
     * the two lists themselves change state.
     */
    @Override
    public void setActionsEnabled(boolean enabled) {
        locationContainer.setEnabled(enabled);
        serviceContainer.setEnabled(enabled);
        statusContainer.setEnabled(enabled);
        courierContainer.setEnabled(enabled);
        actionsContainer.setEnabled(enabled);
        notesList.setEnabled(enabled);
        cardSelectContainer.setEnabled(enabled);
        stopsList.setEnabled(enabled);
    }

    public void setRepeatVisible(boolean visible) {
        editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatusVisible(boolean visible) {
        statusContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown under the "booking_options" tag, which onViewStateRestored uses to re-attach this
     * fragment as the listener.
     */
    @Override
    public void showMenu(boolean showPrice, boolean requestTime, boolean now) {
        showChildDialog(BookingOptionsDialog.newInstance(showPrice, requestTime, now, this),
                "booking_options");
    }

    /**
     * Reports RESULT_CANCELED to the caller and finishes the host activity.
     */
    @Override
    public void close() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void showCashPayment() {
        webPaymentText.setOnClickListener(null);
        firstFieldManager.applyState(FieldManager.FieldState.NORMAL, false);
    }

    /**
     * Unlike the titled overload, this one shows the dialog through the host activity, which has
     * to be a BookingDetailsActivity.
     */
    @Override
    public void showError(BookingException exception) {
		((BookingDetailsActivity) getActivity()).showDialog(MessageDialogFragment.newInstance(DialogOptions.create()
                .setException(exception)
				.setTitle(getString(StringResourceIds.errorTitle)), null));
    }

    @Override
    public void setDriverName(String text) {
        summaryText.setText(text);
	}

    /**
     * The result of the dial attempt goes back to the presenter through onCancelResult.
     */
    @Override
    public void callPhone(String phone) {
        presenter.onCancelResult(ViewUtils.dialNumber(getActivity(), phone));
    }

    @Override
    public void setEgatePassed(boolean enabled) {
        editTimeButton.setEnabled(enabled);
    }

    /**
     * Shares request code 9 with openBookingEditor; onActivityResult passes both to the
     * superclass.
     */
    @Override
    public void openRepeatBooking(Booking bookingToDisplay) {
        startActivityForResult(new BookingDetailsActivity.IntentBuilder(getBaseActivity(), bookingToDisplay)
                .setEditable(true)
                .setOpenMop()
                .build(), 9);
    }

    @Override
    public void setVoucherEditable(boolean mode) {
        promoView.setAddMode(mode);
    }

    public void setPriceSummaryVisible(boolean visible) {
        priceSummaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallButtonVisible(boolean visible) {
        callButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * timeText and timePicker are always shown or hidden together.
     */
    @Override
    public void setPassengersPresent(boolean visible) {
        timeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoyaltyVisible(boolean visible) {
        loyaltyOptionsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVoucherVisible(boolean visible) {
        promoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionsVisible(boolean visible) {
        optionsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNotesVisible(boolean visible) {
        notesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInstructionsVisible(boolean visible) {
        instructionsLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This and the other empty overrides below change nothing on screen when the presenter calls
     * them.
     */
    @Override
    public void highlightText(int start, int count) {
    }

	public void setQuickGo(boolean isQuickGo) {
    }

    @Override
    public void setCardSelectable(boolean clickable) {
    }

    public void setRemoteId(String text) {
	}

    /**
     * Hands the tracking text to the platform share flow through ViewUtils.
     */
    @Override
    public void shareTrackingLink(String text) {
        ViewUtils.shareText(getActivity(), text);
    }

    @Override
    public void setFlightStatusVisible(boolean visible) {
        flightStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The flight field text is visible only while a flight is attached.
     */
    @Override
    public void setFlightAttached(boolean attached) {
        flightFieldText.setVisibility(attached ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoyaltyCardVisible(boolean visible) {
        loyaltyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupVisible(boolean visible) {
        pickupAddressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCourierVisible(boolean visible) {
        courierContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty, like setPickupText, setAirportVisible, setStopsEnabled, setMopEnabled,
     * setPrepaymentVisible and setEditMode below: calling them has no effect.
     */
    @Override
    public void setFlightVisible(boolean visible) {
    }

    @Override
    public void setPickupText(String text) {
    }

    @Override
    public void setAirportVisible(boolean visible) {
    }

    @Override
    public void setStopsEnabled(boolean enabled) {
    }

    @Override
    public void setMopEnabled(boolean enabled) {
    }

    @Override
    public void setPrepaymentVisible(boolean visible) {
    }

    @Override
    public void setEditMode(boolean editable) {
    }

    /**
     * Both progress calls have empty bodies, so the presenter's progress signals leave the screen
     * unchanged.
     */
    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {
    }
}
