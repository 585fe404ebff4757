/*
 * Drives a booking details screen: it loads one booking from the local database, pushes its state
 * into the view, and keeps it current through several RxJava polling chains. init must run first,
 * then setRouter and setNavigator, and only then loadBooking, because the fetch path uses all
 * three. The loaded booking sits in a shared field that every display and action method reads.
 * Subjects carry the signals between chains: refreshSignal reloads from the database,
 * refreshPeriods sets the vehicle-info interval, routeRequests asks for a route and
 * suggestedRequests feeds the suggested-driver poll. refreshView redraws everything and restarts
 * or stops polling by status, and the lifecycle methods end and resume the chains.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.BookerConnectSettingType;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.EchoStatus;
import com.valmelia.booking.lib.model.GeoLocation;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.MeetingActionType;
import com.valmelia.booking.lib.model.PickupEstimate;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.response.BookingVehicleInfoResponse;
import com.valmelia.booking.lib.network.http.response.CancellationResultResponse;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.merge.AbstractMerger;
import com.valmelia.booking.lib.services.merge.MergeProcessor;
import com.valmelia.booking.lib.services.merge.MergerFactory;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsRouter;
import com.valmelia.booking.lib.ui.activities.listener.BookingChangeListener;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.comparators.ReferenceTypeComparator;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.StringResourceIds;

import com.arellomobile.mvp.MvpPresenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class BookingDetailsPresenter extends MvpPresenter<JobDetailsView> {

    private static final String TAG = "a2";

    private LoginManager loginManager;
    private BookingDatabaseHelper database;

    private Subscription vehicleInfoSubscription;
    /**
     * Holds the vehicle-info polling interval in seconds. Because it is a BehaviorSubject,
     * resubscribing after onPause replays the last interval, so polling resumes without a new
     * value.
     */
    private BehaviorSubject<Long> refreshPeriods = BehaviorSubject.create();

    /**
     * Each emission asks for a reload of the current booking from the database. The value carries
     * no data. A BehaviorSubject replays its latest emission, so a signal sent before
     * subscribeBookingLoad runs still triggers one load when that subscription is made.
     */
    private BehaviorSubject<Void> refreshSignal = BehaviorSubject.create();

    /**
     * Bookings published here are turned into route fetches by subscribeRoute. While no route
     * subscription is active, only the latest request is kept.
     */
    private BehaviorSubject<Booking> routeRequests = BehaviorSubject.create();

    private Subscription routeSubscription;
    private Subscription bookingUpdateSubscription;

    private BookingDetailsRouter router;

    private BookingChangeListener navigator;

    /**
     * Set by showCallDriver during refreshView and read later by onCallDriver, so the number
     * dialled depends on the last refresh.
     */
    private boolean driverConnectActive;

    private SyncProcessor syncProcessor;

    private WsClient wsClient;

    private AppConfig settings;

    private BookingPropertiesProvider properties;

    /**
     * The booking shown on screen. It is replaced on every database reload, and most methods
     * dereference it without a null check, so they must only run after loadBooking has succeeded.
     */
    private Booking booking;

    private MergeProcessor mergeProcessor;

    /**
     * Emits each booking fetched by loadBooking. observeBookingChanges redraws the map with
     * fitting enabled for every emission, and it receives the latest one even if it subscribes
     * late.
     */
    private BehaviorSubject<Booking> bookingChanges = BehaviorSubject.create();

    /**
     * Injected by init and used by logOperation, showPriceDetails and showCancelledState.
     * showPrice uses a local formatter from BookingFormatterHolder that shadows this field.
     */
    private BookingFormatter formatter;

    private Subscription bookingLoadSubscription;

    private Subscription suggestedDriverSubscription;

    /**
     * Carries the latest booking into the suggested-driver poll, where it is combined with each
     * timer tick.
     */
    private BehaviorSubject<Booking> suggestedRequests = BehaviorSubject.create();

    /**
     * Tracks whether a non-trackable booking has already had its first unfitted draw and route
     * request. showTracking resets it whenever the booking becomes trackable.
     */
    private boolean trackingPromptShown = false;

    /**
     * The merge count is ignored. Any successful server update only triggers a database reload,
     * and that reload is what refreshes the screen.
     */
    private void onBookingUpdated(Integer result) {
        refreshSignal.onNext(null);
    }

    private void showPrice() {
        // The live price appears only while the booking is active, priced, with method-of-payment
        // support enabled and a visibility other than DO_NOT_SHOW. Once the booking is no longer
        // active, showPriceDetails shows the final price instead.
        boolean priceVisible = BookingStatus.isActive(booking.getStatus())
                && booking.hasPricingResult()
                && settings.isMopEnabled()
                && booking.getPriceVisibleType() != PriceVisibleType.DO_NOT_SHOW;

        getViewState().setActivePriceVisible(priceVisible);

        if (priceVisible) {
            BookingFormatter formatter = BookingFormatterHolder.getInstance().getFormatter();
            String price = formatter.priceText(booking, null);
            getViewState().setActivePrice(BookingFormatter.formatString(StringResourceIds.activePriceFormat, price));
        }
    }

    /**
     * Wraps the failure and labels it with the formatted booking number. The booking field must
     * already be set, since its remote id is read here.
     */
    private void showLoadError(Throwable throwable) {
        BookingException exception = new BookingException(throwable);
        String reference = BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId()));
        getViewState().showError(exception, reference);
    }

    private void showVoucher() {
        // Vouchers are read-only on this screen. Without a valid voucher, the section is hidden
        // rather than shown empty.
        getViewState().setVoucherEditable(false);

        if (booking.hasValidVoucher()) {
            getViewState().showVoucher(booking.getVoucher());
        } else {
            getViewState().setVoucherVisible(false);
        }
    }

    private void showRating() {
        // The prompt and the result share their first two conditions and differ only on whether
        // rating answers exist, so at most one of them is visible.
        boolean showPrompt = properties.isDriverRatingEnabled()
                && booking.isRateable()
                && !booking.hasRatingAnswers();

        boolean showResult = properties.isDriverRatingEnabled()
                && booking.isRateable()
                && booking.hasRatingAnswers();
        getViewState().setRateDriverVisible(showPrompt);
        getViewState().setRatingVisible(showResult);

        if (showResult) {
            getViewState().showRating(booking.getAverageRating().floatValue(), booking.getRatingComment());
        }
    }

    private Observable<BookingVehicleInfoResponse> fetchVehicleInfo(Object tick) {
        // The route is requested along with the vehicle data only when route display is enabled
        // and the status is trackable. The tick argument only paces the call.
        return wsClient.getVehicleInfo(booking.getRemoteId(),
                properties.isDisplayRoute() && BookingStatus.isTrackable(booking.getStatus()));
    }

    private void showReferences() {
        // References are shown only to business-profile users with at least one filled reference.
        // The list is sorted in place with ReferenceTypeComparator before display.
        if (CollectionUtils.isNotEmpty(booking.getFilledReferences())
                && loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            List references = booking.getFilledReferences();
            Collections.sort(references, new ReferenceTypeComparator());

            getViewState().showReferences(references);
            getViewState().setReferencesVisible(true);
        } else {
            getViewState().setReferencesVisible(false);
        }
    }

    private void showShareTracking(boolean show) {
        getViewState().setShareTrackingVisible(show);
    }

    /**
     * Called for each booking emitted on bookingChanges. Passing true lets the map fit its bounds
     * to the markers.
     */
    private void onBookingChanged(Booking booking) {
        showBooking(booking, true);
    }

    private void showTitle() {
        getViewState().setTitle(BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
    }

    private Observable<? extends Booking> saveMergedBooking(Booking booking) {
        // Writes the booking through a fresh merger as server-only data, then passes the same
        // object on. A SQLException becomes an error emission, which handleCancellation shows as a
        // load error.
        try {
            AbstractMerger merger = MergerFactory.getInstance().createMerger(Booking.class);
            merger.init(null, database);
            merger.processServerOnly(ViewUtils.listOf(booking));

            return Observable.just(booking);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    private void onPickupTimeUpdated(BookingDate data, WsResponse response) {
        // The new date goes onto the in-memory booking and the router redraws the time. Nothing
        // here writes it to the database.
        booking.setBookingDate(data);
        router.refreshTime(booking);
    }

    private void onVehicleInfo(BookingVehicleInfoResponse response) {

        // A missing ETA keeps the previous value rather than clearing it.
        if (response.getEta() != null) {
            booking.setEta(response.getEta());
        }

        BookingStatus status = response.getStatus();
        boolean needUpdate = false;
        // Status and echo status are compared separately, and either change alone marks the
        // booking for saving and a reload.
        if (!booking.getStatus().equals(status)) {
            booking.setStatus(status);
            needUpdate = true;
        }

        EchoStatus echoStatus = response.getEchoStatus();
        if (booking.getEchoStatus() != echoStatus) {
            booking.setEchoStatus(echoStatus);
            needUpdate = true;
        }

        if (needUpdate) {
            // A failed save is only logged. The reload below still runs and reads whatever the
            // database holds.
            try {
                database.saveBooking(booking);
            } catch (SQLException e) {
                ApplicationLog.d(TAG, e.getLocalizedMessage(), e);
            }

            // Makes sure server-update polling is running now that the status has changed. The
            // call does nothing while a subscription is already active.
            subscribeBookingUpdates(booking);

            // Triggers subscribeBookingLoad, which reloads the booking and runs refreshView. That
            // refresh can change the polling interval or stop vehicle polling for the new status.
            refreshSignal.onNext(null);
        }

        GeoLocation point = response.getVehiclePosition();
        if (point != null) {
            // The vehicle position and heading are stored as the booking's map point, which
            // showStops uses to draw the vehicle. An absent position keeps the last point.
            booking.setMapPoint(new MapPoint(point.getLatitude(), point.getLongitude(), response.getHeading()));
        }

        showBooking(booking, false);

        List<RoutePointRecord> route = response.getBookingRoute();
        if (CollectionUtils.isNotEmpty(route)) {
            showRoute(route);
        }

        // Uses the status from the response, so the cancellation notice appears on the first poll
        // that reports CANCELLED, even before the reload finishes.
        showDriverSearchCancelled(response.getStatus());
    }

    private void showRoute(List<RoutePointRecord> route) {
        List<BookingStop> addresses = booking.getStops();
        List<LatLng> routeToDraw = new ArrayList<>(addresses.size());
        List<LatLng> points = new ArrayList<>(addresses.size());


        // Each route record becomes one LatLng, in the same order as received.
        for (RoutePointRecord record : route) {
            routeToDraw.add(new LatLng(record.lat, record.lng));
        }

        getViewState().showRoute(points, routeToDraw);
    }

    private void showBooking(Booking booking, boolean fit) {
        // The map is cleared before each redraw, so markers and vehicle never pile up across
        // polls.
        getViewState().clearMap();

        showStops(booking, fit);
    }

    private void showUpdateError(Throwable throwable) {
        BookingException exception = new BookingException(throwable);
        String reference = BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId()));
        getViewState().showError(exception, reference);
    }

    /**
     * Fires only for a CANCELLED status with the driver-search workflow enabled. It can therefore
     * run on every vehicle poll and on every polling refresh that sees this status.
     */
    private void showDriverSearchCancelled(BookingStatus status) {
        if (BookingStatus.CANCELLED.equals(status) && properties.isDriverSearchWorkflowEnabled()) {
            getViewState().showDriverSearchCancelled(
                    BookingFormatter.string(StringResourceIds.driverSearchCancelledTitle),
                    BookingFormatter.string(StringResourceIds.driverSearchCancelledMessage),
                    booking.getRemoteId()
            );
        }
    }

    private void startSuggestedDriverPolling() {
        if (suggestedDriverSubscription == null || suggestedDriverSubscription.isUnsubscribed()) {
            // combineLatest emits the latest booking on every tick, and also whenever a new
            // booking arrives. The first tick comes at once, and later ticks follow every
            // suggestedRequestPeriod seconds. Only one chain is created while the previous one is
            // still subscribed.
            suggestedDriverSubscription = Observable.combineLatest(
                    Observable.interval(0, properties.getSuggestedRequestPeriod(), TimeUnit.SECONDS),
                    suggestedRequests,
                    (tick, suggested) -> suggested
            ).
                    flatMap(this::fetchSuggestedInfo).
                    map(response -> formatDriverArrival(response)).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(info -> onSuggestedInfo(info), e -> ApplicationLog.e(TAG, e));
        }
    }

    private Observable<Boolean> markCheckedIn(WsResponse response) {
        // The flag is set before the save, so the in-memory booking shows checked in even if the
        // database write fails and the error path runs.
        booking.setCheckedIn(true);

        try {
            database.saveBooking(booking);
            return Observable.just(Boolean.TRUE);
        } catch (SQLException e) {
            ApplicationLog.d("Ready to go", "Error on update booking in database", e);
            return Observable.error(e);
        }
    }

    private void onCancellationResult(CancellationResultResponse response) {
        // On success, the event is logged and the server's status and pricing are applied and
        // saved. On rejection, the server message is shown with the booking number and the local
        // booking is left unchanged.
        if (response.isCancelled()) {
            logOperation("CancelBooking", null);

            handleCancellation(response);

        } else {
            getViewState().showCancellationRejected(
                    BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())),
                    response.getMessage());
        }
    }

    private void subscribeBookingLoad() {
        if (bookingLoadSubscription == null || bookingLoadSubscription.isUnsubscribed()) {
            // Each refresh signal is dropped until a booking exists, because the reload needs its
            // remote id. Load failures end this subscription, and onDestroy also unsubscribes it.
            bookingLoadSubscription = refreshSignal.
                    filter(r -> hasBooking(r)).
                    flatMap(r -> loadBookingFromDb(r)).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(b -> onBookingLoaded(b), e -> onBookingLoadError(e));
        }
    }

    private void subscribeRoute() {
        if (routeSubscription == null || routeSubscription.isUnsubscribed()) {
            // shouldDisplayRoute checks only the display-route setting. A failed route fetch is
            // logged and ends the subscription until subscribeRoute runs again from onResume or a
            // new fetch.
            routeSubscription = routeRequests.
                    filter(r -> shouldDisplayRoute(r)).
                    flatMap(r -> fetchRoute(r)).
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(response -> showRoute(response), e -> ApplicationLog.d(TAG, "Route load failed", e));

        }
    }

    private void onReadyToGo(Boolean isReady) {
        getViewState().setCheckedIn(true);
    }

    private void showCancelError(Throwable throwable) {
        BookingException exception = new BookingException(throwable);
        String reference = BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId()));
        getViewState().showError(exception, reference);
    }

    private void subscribeBookingUpdates(Booking booking) {
        if (bookingUpdateSubscription == null || bookingUpdateSubscription.isUnsubscribed()) {
            // The last-update timestamp is parsed with NumberUtils.toLong, which gives 0 for null
            // or unparsable text. It is read once when the chain is built, so every repeat sends
            // the same timestamp and id. Null first elements are filtered out, and anything left
            // is merged with the stored copy.
            bookingUpdateSubscription = wsClient.getBookingUpdate(org.apache.commons.lang3.math.NumberUtils.toLong(booking.getLastUpdateTimestamp()), booking.getRemoteId()).
                    map(WsResponse::getFirst).
                    filter(Objects::nonNull).
                    flatMap(newBooking -> mergeBookingUpdate(booking, newBooking)).
                    repeatWhen(o -> {
                        // After each completed request, the whole request runs again 30 seconds
                        // later.
                        return o.delay(30L, TimeUnit.SECONDS);
                    }).retryWhen(o -> {
                // A failed request is also retried after 30 seconds, so errors do not end polling.
                // Only onPause ends it.
                return o.delay(30L, TimeUnit.SECONDS);
            }).
                            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                            subscribe(integer -> onBookingUpdated(integer), e -> ApplicationLog.e(TAG, e));
        }
    }

    private void subscribeVehicleInfo() {

        if (vehicleInfoSubscription == null || vehicleInfoSubscription.isUnsubscribed()) {
            // switchMap restarts the timer whenever a new interval arrives, dropping the old one.
            // The first request comes after one full interval: with 10 seconds, the first fetch
            // fires at 10 seconds and then every 10 seconds.
            vehicleInfoSubscription = refreshPeriods.
                    switchMap(time -> Observable.interval(time, TimeUnit.SECONDS)).
                    flatMap(this::fetchVehicleInfo).
                    subscribeOn(Schedulers.io()).retryWhen(o -> o.flatMap(t -> {
                // Network failures wait for connectivity before resubscribing. Any other error
                // resubscribes at once, and the BehaviorSubject then replays the current interval.
                if (t instanceof CommunicationException && ((CommunicationException) t).isNetworkError()) {
                    return Observable.just(null).compose(RxTransformers.waitForNetwork());
                } else {
                    return Observable.just(null);
                }
            }), Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(response -> onVehicleInfo(response), e -> ApplicationLog.d(TAG, "getVehicleInfo failed", e));
        }
    }

    private void onReadyFailed(Throwable throwable) {
        // The error is titled with the ready-to-go error text instead of the booking number used
        // by the other error handlers.
        getViewState().showError(new BookingException(throwable), BookingFormatter.string(StringResourceIds.readyToGoError));
        ApplicationLog.d(TAG, "Ready failed", throwable);
    }

    private void publishRouteRequest(Booking response) {
        routeRequests.onNext(response);
    }

    private void cancelBooking() {
        // Only the first response is used. A failure shows a cancel error, from which the view can
        // call retryCancel.
        wsClient.cancelBooking(booking).first().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(response -> onCancellationResult(response), e -> showCancelError(e));
    }

    private void logOperation(String target, String option) {
        // Sends a fixed set of booking attributes with every operation event. The stops list must
        // have at least one entry, because the first and last stop are read by index and an empty
        // list would throw. Missing service names and addresses become empty strings.
        EventLog.logEvent(target, new BundleBuilder().
                putString("service", StringUtils.defaultString(booking.getServiceName())).
                putLong("response_time", booking.getResponseTime()).
                putLong("response_time_lower", booking.getResponseTimeLower()).
                putLong("job_id", booking.getRemoteId()).
                putInt("count_of_stops", booking.getStops().size()).
                putInt("count_of_extras", booking.getBookingExtras() != null ? booking.getBookingExtras().size() : 0).
                putInt("count_of_pax", booking.getNotZeroPassengerCount()).
                putString("mop", formatter.paymentTypeName(booking.getMethodOfPayment())).
                putString("value", formatter.priceText(booking, null)).
                putString("first_stop", StringUtils.defaultString(booking.getStops().get(0).getAddress())).
                putString("last_stop", StringUtils.defaultString(booking.getStops().get(booking.getStops().size() - 1).getAddress())).
                putStringIfNotEmpty("option", option).
                getParams());
    }

    private void unsubscribeQuietly(Subscription subscription) {
        // Safe to call with null or with a subscription already ended, so lifecycle methods can
        // call it without tracking state.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void onRetrySucceeded(WsResponse response) {
        // A successful retry sets the status to BOOKED locally and redraws at once, without
        // waiting for a server update.
        booking.setStatus(BookingStatus.BOOKED);
        refreshView();
        database.updateBookingAsync(booking);
    }

    private boolean shouldShowRatingScreen() {
        // The rating screen opens automatically only once per booking, for rateable bookings
        // without answers, and only while driver rating is enabled.
        return !booking.isShowedRatingScreen()
                && properties.isDriverRatingEnabled()
                && booking.isRateable()
                && !booking.hasRatingAnswers();
    }

    private boolean isSuggestedDriverCandidate(Booking booking) {
        // The suggested-driver request is made only for BOOKED bookings that have the feature on
        // and whose current time falls inside the window from isInSuggestedWindow.
        return booking.isSuggestedDriverEnabled()
                && BookingStatus.BOOKED.equals(booking.getStatus())
                && isInSuggestedWindow(booking);
    }

    private void showRetryError(Throwable throwable) {
        BookingException exception = new BookingException(throwable);
        String reference = BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId()));
        getViewState().showError(exception, reference);
    }

    private void showContactOptions(Boolean isBusiness) {
        // The flag means stored passengers exist. When the passengers feature is off, the button
        // is hidden. For non-courier services, the label switches between change and add. For
        // couriers, the button shows the recipient label and appears only when passengers exist.
        getViewState().setPassengersPresent(isBusiness);
        if (!settings.isPassengersAndExtrasEnabled()) {
            getViewState().setPassengersButtonVisible(false);
        } else if (!booking.getServiceRecord().isCourrier()) {
            getViewState().setPassengersButtonText(BookingFormatter.string(isBusiness ? StringResourceIds.passengersChange : StringResourceIds.passengersAdd));
        } else {
            getViewState().setPassengersButtonText(BookingFormatter.string(StringResourceIds.courierRecipient));
            getViewState().setPassengersButtonVisible(isBusiness);
        }
    }

    private void onRatingPrompt(Integer ratesCount) {
        // The count from the database update is ignored. Only the booking's remote id is passed to
        // the rating screen.
        getViewState().openRating(booking.getRemoteId());
    }

    /**
     * Outside the window, or for a status other than BOOKED, the banner is hidden on the main
     * thread and no request is made.
     */
    private Observable<WsResponse<PickupEstimate>> fetchSuggestedInfo(Booking booking) {
        if (isSuggestedDriverCandidate(booking)) {
            return wsClient.getSuggestedInfo(booking.getRemoteId());
        } else {
            return Observable.<WsResponse<PickupEstimate>>empty().observeOn(AndroidSchedulers.mainThread()).doOnCompleted(this::hideSuggestedDriver);
        }
    }

    private String formatDriverArrival(WsResponse response) {
        // Assumes the response's first element is a PickupEstimate. A null element leads
        // formatEstimate to return null.
        return formatEstimate((PickupEstimate) response.getFirst());
    }

    private Booking applyCancellation(CancellationResultResponse response, Booking booking) {
        // Only status and pricing are copied from the server's booking. All other local fields are
        // kept, and the booking is changed in place.
        booking.setStatus(response.getBooking().getStatus());
        booking.setPricingResult(response.getBooking().getPricingResult());

        return booking;
    }


    private void onSuggestedInfo(String formated) {
        // A null message hides the banner. Any other message shows it with that text.
        if (formated != null) {
            showSuggestedDriver(formated);
        } else {
            hideSuggestedDriver();
        }
    }

    private void showCheckInState() {
        // Ready-to-go is offered only when booking-ready is enabled, the status is BOOKED and the
        // meeting action is ARRIVAL.
        getViewState().setReadyToGoVisible(settings.isBookingReadyEnabled() && booking.getStatus() == BookingStatus.BOOKED && booking.getMeetingActionType() == MeetingActionType.ARRIVAL);
        getViewState().setEgatePassed(booking.isEgatePassed());
        getViewState().setCheckedIn(booking.isCheckedIn());
    }

    private Boolean hasBooking(Void v) {
        return booking == null ? false : true;
    }

    private void handleCancellation(CancellationResultResponse response) {
        // The cancellation is applied and saved on an IO thread. The screen then closes or opens
        // rating, depending on the saved status.
        Observable.fromCallable(() -> applyCancellationToBooking(response)).
                subscribeOn(Schedulers.io()).
                flatMap(b -> saveMergedBooking(b)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onBookingStatusChanged, e -> showLoadError(e));
    }

    private void hideSuggestedDriver() {
        getViewState().setSuggestedDriverVisible(false);
    }

    private Observable<Booking> loadBookingFromDb(Void r) {
        // Reads the current booking's remote id when the signal arrives, so every reload targets
        // the booking already on screen.
        return database.getBookingAsync(booking.getRemoteId());
    }

    private PriceVisibleType resolvePriceVisibility(PriceVisibleType priceVisibleType) {
        // A null type on the booking falls back to the configured default. Any explicit type wins.
        return priceVisibleType == null
                ? properties.getPriceVisibleType()
                : priceVisibleType;
    }

    private long getAfterPickupWarningMillis(Booking booking) {
        // Marks the end of the suggested-driver window: the pickup time plus the after-pickup
        // warning minutes. For example, a 10:00 pickup with 15 minutes gives 10:15.
        return booking.getBookingDate().getTimeMillis() +
                TimeUnit.MINUTES.toMillis(properties.afterPUWarningTime());
    }

    private void onBookingLoaded(Booking booking) {
        // A missing row means the booking was removed locally, so the view is told it was not
        // found and the shown booking is kept.
        if (booking == null) {
            ApplicationLog.c(TAG, "ECHO-17029");
            getViewState().onBookingNotFound();
        } else {
            this.booking = booking;

            // Polling must be started before a booking is pushed. When the feature is off, any
            // running poll stops and the banner is hidden.
            if (booking.isSuggestedDriverEnabled()) {
                startSuggestedDriverPolling();
                suggestedRequests.onNext(booking);
            } else {
                unsubscribeQuietly(suggestedDriverSubscription);
                hideSuggestedDriver();
            }

            // The navigator hears about the reloaded booking before the screen is redrawn.
            navigator.onBookingChanged(booking);

            refreshView();
        }
    }

    private String formatMinutes(int minutes) {
        // Divides by 60 and rounds any positive remainder up: 125 gives 2 with remainder 5, so
        // "3", and 120 gives "2". Only a negative quotient, such as -1 from -90, turns into "?".
        int result = minutes / 60;
        if (minutes % 60 > 0) {
            result++;
        }
        return result >= 0 ? String.valueOf(result) : "?";
    }

    private String formatEstimate(PickupEstimate estimate) {
        if (estimate != null && estimate.getEstPickupDate() != null) {
            // Warnings are checked only once the current time is past the pickup time minus the
            // before-pickup warning minutes. Before that, or when the delay is below
            // driverLateThreshold, the text says the driver is on time. For example, with a 10:00
            // pickup, an estimate of 10:12 and a threshold of 10, the delay is 12 minutes, so the
            // late text shows 12.
            long puTime = BookingFormatter.toTimeZone(booking.getBookingDate().getDate()).getTime();
            long criticalTime = puTime - TimeUnit.MINUTES.toMillis(properties.beforePUWarningTime());
            if (new Date().getTime() > criticalTime) {
                Date estPickupDate = estimate.getEstPickupDate();
                Long delta = estPickupDate != null
                        ? TimeUnit.MILLISECONDS.toMinutes(estPickupDate.getTime() - puTime)
                        : null;
                if (delta == null || delta < properties.driverLateThreshold()) {
                    return BookingFormatter.string(StringResourceIds.driverOnTime);
                } else {
                    return BookingFormatter.formatString(StringResourceIds.driverLateFormat, TimeUnit.MILLISECONDS.toMinutes(estPickupDate.getTime() - puTime));
                }
            } else {
                return BookingFormatter.string(StringResourceIds.driverOnTime);
            }
        }
        // With no estimate or no estimated date, the result is null, which hides the banner.
        return null;
    }

    private void onBookingLoadError(Throwable throwable) {
        // Any load error ends the reload subscription and shows the not-found state.
        ApplicationLog.e(TAG, throwable);
        getViewState().onBookingNotFound();
    }

    private void refreshPollingState() {
        // Server-update polling is started only for active statuses. It is never stopped here,
        // only in onPause.
        if (BookingStatus.isActive(booking.getStatus())) {
            subscribeBookingUpdates(booking);
        }

        // Vehicle polling runs in active stages, and also for BOOKED bookings under the
        // driver-search workflow. The interval is the configured one while ON_ROUTE and 10 seconds
        // otherwise. Any other status stops vehicle polling and may show the cancellation notice.
        if (BookingStatus.isInActiveStage(booking.getStatus())
                || (booking.getStatus() == BookingStatus.BOOKED && properties.isDriverSearchWorkflowEnabled())) {
            subscribeVehicleInfo();
            long time = booking.getStatus() == BookingStatus.ON_ROUTE ? properties.getVehicleInfoInterval() : 10;
            refreshPeriods.onNext(time);
        } else {
            unsubscribeQuietly(vehicleInfoSubscription);
            showDriverSearchCancelled(booking.getStatus());
        }
    }

    private void showStops(Booking booking, boolean fit) {
        List<LatLng> markers = new ArrayList<>(booking.getStops().size());

        BookingStop pickup = booking.getPickupStop();

        // Each status picks what goes on the map. ON_ROUTE draws the vehicle heading to pickup
        // with the ETA text and adds no markers. IN_PROGRESS adds only the next stop. ARRIVED adds
        // only the pickup. Every other status, and a null status, marks all stops.
        if (booking.getStatus() != null) {
            switch (booking.getStatus()) {
                case ON_ROUTE:
                    // The pickup ETA is shown through formatMinutes, so it appears rounded up as
                    // described there.
                    getViewState().showVehicleOnRoute(formatMinutes(pickup.getEta()),
                            booking.getMapPoint(), pickup.getLatitude(), pickup.getLongitude());

                    break;
                case IN_PROGRESS:
                    Address destination = booking.getNextStop();

                    MapPoint mapPoint = booking.getMapPoint();
                    // With no position received yet, the vehicle is simply not drawn. Only the
                    // next-stop marker appears.
                    if (mapPoint != null) {
                        getViewState().showVehicle(mapPoint);
                    }

                    if (destination != null) {
                        markers.add(new LatLng(destination.getLatitude(),
                                destination.getLongitude()));
                    }

                    break;
                case ARRIVED:
                    getViewState().showVehicle(booking.getMapPoint());
                    markers.add(new LatLng(pickup.getLatitude(),
                            pickup.getLongitude()));
                    break;

                default:
                    for (BookingStop address : booking.getStops()) {
                        markers.add(new LatLng(address.getLatitude(),
                                address.getLongitude()));
                    }

                    // Statuses outside the tracked ones explicitly hide the vehicle. A null status
                    // falls through to the else branch and leaves the vehicle as it was.
                    getViewState().hideVehicle();

                    break;
            }
        } else {
            for (BookingStop address : booking.getStops()) {
                markers.add(new LatLng(address.getLatitude(),
                        address.getLongitude()));
            }
        }

        // Called with an empty list for ON_ROUTE, which draws no stop markers.
        getViewState().showRouteOnMap(markers, fit);
    }

    private Boolean shouldDisplayRoute(Booking booking) {
        return properties.isDisplayRoute();
    }

    private void showBookingDetails() {
        // The passenger query runs asynchronously, so the button label is set after the rest of
        // the refresh. The section's visibility is set right away from the service type.
        database.getPassengers().map(CollectionUtils::isNotEmpty).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(b -> showContactOptions(b));
        getViewState().setPassengersSectionVisible(!booking.getServiceRecord().isCourrier());

        List extras = booking.getBookingExtras();
        // Extras are sorted in place and joined one per line. A null or empty list shows the
        // no-extras text.
        if (CollectionUtils.isNotEmpty(extras)) {
            Collections.sort(extras);
            getViewState().setExtras(StringUtils.join(extras, "\n"));
        } else {
            getViewState().setExtras(BookingFormatter.string(StringResourceIds.noExtras));
        }
    }

    private boolean shouldSendReceipt(Booking booking) {
        // Cash bookings get a receipt only once COMPLETED. Credit bookings get one whenever they
        // are no longer active. Every other method of payment gets none.
        switch (booking.getMethodOfPayment()) {
            case CASH:
                return booking.getStatus() == BookingStatus.COMPLETED
                        && properties.isCashReceiptEmailSendEnabled();

            case CREDIT:
                return !BookingStatus.isActive(booking.getStatus())
                        && properties.isInvoiceReceiptEmailSendEnabled();

            default:
                return false;
        }
    }

    private Observable<List<RoutePointRecord>> fetchRoute(Booking booking) {
        return wsClient.getBookingRoute(booking.getRemoteId());
    }

    private void showStatusIcon(boolean show) {
        // The status block is shown only for the on-route group worked out in refreshView.
        // Otherwise, no text or colours are set.
        getViewState().setStatusVisible(show);
        if (!show) {
            return;
        }
        getViewState().setStatusText(booking.getStatusString());
        int iconRes;
        int colorRes;

        // ON_ROUTE and ARRIVED have their own colour pair. Every other status, in practice BOOKED,
        // uses the generic pair.
        switch (booking.getStatus()) {
            case ON_ROUTE:
                iconRes = ColorIds.onRoutePrimary;

                colorRes = ColorIds.onRouteSecondary;
                break;
            case ARRIVED:
                iconRes = ColorIds.arrivedPrimary;
                colorRes = ColorIds.arrivedSecondary;
                break;
            default:
                iconRes = ColorIds.statusPrimary;
                colorRes = ColorIds.statusSecondary;
        }

        getViewState().setStatusPrimaryColor(iconRes);
        getViewState().setStatusSecondaryColor(colorRes);
    }

    private boolean isInSuggestedWindow(Booking booking) {
        // The window runs from beforePURequestDuration minutes before pickup to afterPUWarningTime
        // minutes after, and both ends are inclusive. For example, with a 10:00 pickup, 30 and 15
        // give 09:30 to 10:15.
        long from = booking.getBookingDate().getTimeMillis()
                - TimeUnit.MINUTES.toMillis(properties.beforePURequestDuration());
        long to = getAfterPickupWarningMillis(booking);
        long now = new Date().getTime();
        return now >= from && now <= to;
    }

    private boolean showCallDriver() {
        // Calling the driver is possible only when the status allows it and the connect setting is
        // DRIVER or DRIVER_DC. Otherwise, the button offers the company's number as "call us".
        driverConnectActive = (BookingStatus.callDriver(booking.getStatus())) && (properties.getDriverConnectStatus().equals(BookerConnectSettingType.DRIVER) || properties.getDriverConnectStatus().equals(BookerConnectSettingType.DRIVER_DC));
        getViewState().setCallButtonText(driverConnectActive ? BookingFormatter.string(StringResourceIds.callDriver) : BookingFormatter.string(StringResourceIds.callUs));

        // The button shows only for active bookings, and only if the driver can be reached or
        // call-us is enabled. The result also drives the shortcut visibility in refreshView.
        boolean showCallDriver = BookingStatus.isActive(booking.getStatus()) && (driverConnectActive || properties.isCallUsEnabled());
        getViewState().setCallButtonVisible(showCallDriver);
        return showCallDriver;
    }

    private void onBookingFetched(Booking fetched) {
        // Throwing inside onNext routes the failure to this subscriber's error handler, which
        // closes the screen.
        if (fetched == null) {
            throw new IllegalStateException("booking is null. ECHO-26195");
        }

        // The order matters. The booking field must be set before bookingChanges and the navigator
        // see it, and refreshView must draw before the reload, update and route subscriptions
        // start feeding new data.
        this.booking = fetched;
        bookingChanges.onNext(fetched);
        navigator.onBookingChanged(this.booking);

        refreshView();

        // If a refresh signal was already sent, for example by onResume, subscribing here replays
        // it and reloads the booking once more from the database.
        subscribeBookingLoad();

        subscribeBookingUpdates(fetched);

        subscribeRoute();

        logOperation("JobScreen", null);

    }

    private void onBookingFetchError(Throwable throwable) {
        // Any fetch failure closes the screen, since nothing can be shown without a booking.
        ApplicationLog.c(TAG, StringUtils.defaultString(throwable.getLocalizedMessage()));
        getViewState().close();
    }

    private void showCancelledState() {
        // The cancelled label is shown with the formatter's status text only for cancelled
        // statuses.
        boolean showed = BookingStatus.isCancelled(booking.getStatus());
        getViewState().setCancelledVisible(showed);
        if (showed) {
            getViewState().setCancelledStatus(formatter.statusText(booking.getStatus()));
        }
    }

    private Integer mergeBookings(Booking stored, Booking unused, Booking loaded) {
        try {
            // Merges the presenter's booking and the server's booking as single-item lists. A
            // SQLException is reported as 0 merged rows instead of an error, so polling continues.
            return mergeProcessor.merge(Booking.class, CollectionsKt.listOf(stored), CollectionsKt.listOf(unused));
        } catch (SQLException e) {
            return 0;
        }
    }

    private void refreshView() {
        // The router is rebound on every refresh, before any other view update.
        router.bind(booking, false);
        // When the rating screen is due, the flag is saved first and rating opens after the
        // database write. In that case this refresh skips the remaining view updates and the
        // polling refresh.
        if (shouldShowRatingScreen()) {
            booking.setShowedRatingScreen(true);
            database.updateBookingAsync(booking).subscribe(i -> onRatingPrompt(i));
        } else {
            showCheckInState();
            showTracking();
            showDriverInfo();
            showPriceDetails();
            showRating();
            showCancelledState();
            showPrice();
            showBookingDetails();
            showTitle();
            showReferences();
            showEditControls();
            showVoucher();

            // BOOKED under the driver-search workflow means the booking is still waiting for a
            // driver to confirm, and the search indicator shows.
            boolean waiting2Confirmed = booking.getStatus() == BookingStatus.BOOKED && properties.isDriverSearchWorkflowEnabled();

            getViewState().setDriverSearchVisible(waiting2Confirmed);

            boolean showCallDriver = showCallDriver();

            boolean shareTrackingLink = (BookingStatus.isShareTrackingShown(booking.getStatus()))
                    && StringUtils.isNotEmpty(booking.getTrackingLink())
                    && settings.isShareTrackingLinkEnabled();


            // The booking counts as on route when it is ON_ROUTE or ARRIVED, BOOKED without the
            // workflow, or BOOKED with the workflow and an ACCEPTED echo status.
            boolean isOnRoute = booking.getStatus() == BookingStatus.ON_ROUTE
                    || (booking.getStatus() == BookingStatus.BOOKED
                    && !properties.isDriverSearchWorkflowEnabled())
                    || (booking.getStatus() == BookingStatus.BOOKED
                    && properties.isDriverSearchWorkflowEnabled()
                    && EchoStatus.ACCEPTED == booking.getEchoStatus())

                    || booking.getStatus() == BookingStatus.ARRIVED;


            showShareTracking(shareTrackingLink);

            showStatusIcon(isOnRoute);


            // Cancel shows only while waiting for confirmation and not on route. For example,
            // BOOKED with the workflow and no ACCEPTED echo status shows cancel, while ACCEPTED
            // hides it.
            boolean isCancelEnabled = waiting2Confirmed;
            boolean isEnrouteCirclesShown = isOnRoute;
            isCancelEnabled &= !isEnrouteCirclesShown;

            getViewState().setCancelButtonVisible(isCancelEnabled);

            // The call shortcut shows only when calling is possible and the status block is
            // hidden.
            isEnrouteCirclesShown = showCallDriver && !isOnRoute;
            getViewState().setCallShortcutVisible(isEnrouteCirclesShown);

            // The share shortcut needs a shareable link, and either an available call button or a
            // hidden status block.
            isEnrouteCirclesShown = shareTrackingLink && (showCallDriver || !isOnRoute);

            getViewState().setShareShortcutVisible(isEnrouteCirclesShown);

            boolean isCheckedInContainerShown = false;
            getViewState().setContactDriverVisible(isCheckedInContainerShown);

            boolean readyButtonShown = false;

            // Actions are hidden only while a BOOKED booking under the workflow has no ACCEPTED
            // echo status.
            if (!properties.isDriverSearchWorkflowEnabled()
                    || booking.getStatus() != BookingStatus.BOOKED
                    || EchoStatus.ACCEPTED == booking.getEchoStatus()) {
                readyButtonShown = true;
            }

            getViewState().setActionsVisible(readyButtonShown);

            // Polling is adjusted last, so every status change seen by a reload also updates the
            // intervals.
            refreshPollingState();
        }
    }

    private void showDriverInfo() {
        String vehicleDescription = "";
        String regNumber = "";

        boolean showQuestionColor = true;
        boolean searchingDriver = false;
        String status = "";

        // The branches are checked in order. Partner jobs show only a partner label. Non-BOOKED or
        // accepted bookings show vehicle, registration and driver name, and the name may be hidden
        // by the service. The driver-search workflow shows a searching message with progress.
        // Otherwise an ASAP or awaiting-driver message appears.
        if (BookingStatus.isActive(booking.getStatus()) && booking.hasPartner()) { //partner
            vehicleDescription = "";
            regNumber = "";
            String remoteDriverName = BookingFormatter.string(StringResourceIds.partnerDriver);
            status = remoteDriverName;
        } else if (booking.getStatus() != BookingStatus.BOOKED || EchoStatus.ACCEPTED == booking.getEchoStatus()) {
            vehicleDescription = booking.getBokingDetailsVehicleDescription();
            regNumber = booking.getVehicleRegNumber();
            // The argument is true unless the service hides driver info, so the booking chooses
            // which name text to return.
            String remoteDriverName = booking.getDriverName(!booking.getServiceRecord().isHideDriverInfo());
            status = remoteDriverName;
        } else if (properties.isDriverSearchWorkflowEnabled()) {
            showQuestionColor = true;
            vehicleDescription = "";
            regNumber = "";
            status = BookingFormatter.string(StringResourceIds.searchingDriver);
            searchingDriver = true;
        } else {
            vehicleDescription = "";
            regNumber = "";
            status = booking.isAsap() ? BookingFormatter.string(StringResourceIds.asapStatus) : BookingFormatter.string(StringResourceIds.awaitingDriver);
            // In this branch only, the name row hides when the status text is blank.
            showQuestionColor = StringUtils.isNotBlank(status);
        }
        getViewState().setVehicleDescription(vehicleDescription);
        getViewState().setVehicleRegNumber(regNumber);
        getViewState().setDriverNameVisible(showQuestionColor);
        getViewState().setDriverName(status);
        getViewState().setDriverSearchProgressVisible(searchingDriver);
    }

    private Observable<Integer> mergeBookingUpdate(Booking booking, Booking newBooking) {
        // Reads the stored row by remote id before merging, so each repeat of the update poll
        // reads the database again.
        return database.getBookingAsync(booking.getRemoteId()).
                map(b -> mergeBookings(booking, newBooking, b));
    }

    private void showSuggestedDriver(String suggestedDriverMessage) {
        if (suggestedDriverMessage != null) {
            getViewState().setSuggestedDriverVisible(true);
            getViewState().setSuggestedDriverText(suggestedDriverMessage);
        } else {
            getViewState().setSuggestedDriverVisible(false);
        }
    }

    private Booking applyCancellationToBooking(CancellationResultResponse response) {
        // Applies the response to the presenter's current booking, not to a copy.
        return applyCancellation(response, booking);
    }

    private void showPriceDetails() {
        // The final price shows only once the booking is no longer active, so it never appears
        // together with the active price from showPrice.
        boolean isShow = !BookingStatus.isActive(booking.getStatus())
                && booking.hasPricingResult()
                && booking.getPriceVisibleType() != PriceVisibleType.DO_NOT_SHOW;

        getViewState().setFinalPriceVisible(isShow);

        if (isShow) {
            // The price including promotion is followed by a visibility suffix. A null visibility
            // type takes the configured default.
            String price = formatter.formatPrice(booking.getPriceWithPromo())
                    + formatter.priceVisibilityText(resolvePriceVisibility(booking.getPriceVisibleType()));

            getViewState().setFinalPrice(price);

            // A positive loyalty amount is shown negated as a deduction. Zero or less hides the
            // row.
            if (booking.getLoyaltyCardAmount() > 0) {

                getViewState().setLoyaltyAmountVisible(true);
                getViewState().setLoyaltyAmount(formatter.priceRange(booking, booking.getStatus(), -booking.getLoyaltyCardAmount()));
            } else {
                getViewState().setLoyaltyAmountVisible(false);
            }
        }
    }

    private void showEditControls() {
        // When suggested-driver polling is enabled, that poll owns the banner's visibility, so
        // this leaves it alone. Otherwise the banner shows for an ACCEPTED echo status under the
        // driver-search workflow.
        if (!booking.isSuggestedDriverEnabled()) {
            boolean showDriverSuggested = EchoStatus.ACCEPTED == booking.getEchoStatus()
                    && properties.isDriverSearchWorkflowEnabled();
            getViewState().setSuggestedDriverVisible(showDriverSuggested);
        }
    }

    private void onBookingStatusChanged(Booking saved) {
        // After a cancellation is saved, COA opens the rating screen when rating is enabled and
        // closes otherwise. CANCELLED closes the screen. Any other status keeps the screen open.
        switch (saved.getStatus()) {
            case COA:
                if (properties.isDriverRatingEnabled()) {
                    getViewState().openRating(saved.getRemoteId());
                } else {
                    getViewState().close();
                }
                break;
            case CANCELLED:

                getViewState().close();
                break;
        }
    }

    private void showTracking() {
        // Trackable bookings redraw without fitting and request a route on every refresh. A
        // non-trackable booking does this only on its first refresh, and later refreshes redraw
        // with fitting and no route request.
        if (BookingStatus.isTrackable(booking.getStatus())) {
            showBooking(booking, false);
            publishRouteRequest(booking);
            trackingPromptShown = false;
        } else {
            if (!trackingPromptShown) {
                showBooking(booking, false);
                publishRouteRequest(booking);
                trackingPromptShown = true;
            } else {
                showBooking(booking, true);
            }
        }
    }

    public void onCallDriver() {
        String number;
        // DRIVER dials the driver's own phone and DRIVER_DC a driver-connect number, either one
        // only while driverConnectActive. All other cases dial the company number.
        switch (properties.getDriverConnectStatus()) {
            case DRIVER:
                number = driverConnectActive ? booking.getDriverPhone() : properties.getCompanyPhone();
                break;
            case DRIVER_DC:
                number = driverConnectActive ? properties.getDriverConnectPhone() : properties.getCompanyPhone();
                break;
            default:
                number = properties.getCompanyPhone();
        }

        getViewState().callPhone(number);
    }

    public void onCancelResult(boolean isCancelled) {
        // Only a failed result shows an error. Success relies on the cancellation flow to update
        // the screen.
        if (!isCancelled) {
            BookingException exception = new BookingException(BookingFormatter.string(StringResourceIds.cancelFailed));
            getViewState().showError(exception, BookingFormatter.string(StringResourceIds.errorTitle));
        }
    }

    public void onCancelClicked() {
        try {
            // A failed validation shows its message titled with the booking number, and no event
            // is logged.
            BookingBusinessLogic.validateBookingChangesAbility(booking, 2);

            logOperation("booking_operations_option_selected", "cancel");
            getViewState().confirmCancellation(BookingFormatter.string(StringResourceIds.cancelConfirmation));
        } catch (ValidationException e) {
            getViewState().showError(e, BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onCoaRequested() {
        // The status is set to COA locally before the cancel request. The server's status from the
        // response later overwrites it in applyCancellation.
        booking.setStatus(BookingStatus.COA);
        cancelBooking();
    }

    public void retryCancel() {
        cancelBooking();
    }

    public void onEditClicked() {
        try {
            // Uses the same validation as cancel and then asks for the same cancellation
            // confirmation.
            BookingBusinessLogic.validateBookingChangesAbility(booking, 2);
            getViewState().confirmCancellation(BookingFormatter.string(StringResourceIds.cancelConfirmation));
        } catch (ValidationException e) {
            getViewState().showError(e, BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onClose() {
        getViewState().close();
    }

    public void onEdit() {
        try {
            // Opens the edit screen with the booking that BookingBusinessLogic returns. The event
            // is logged only after a successful open.
            getViewState().openEditBooking(BookingBusinessLogic.editBooking(loginManager.getCurrentUser(), booking, database));
            logOperation("booking_operations_option_selected", "edit");
        } catch (ValidationException e) {
            getViewState().showError(e, BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onBookingShown(Booking booking) {
        getViewState().openBooking(booking);
    }

    public void onEditRequested() {
        try {
            // Uses the same edit preparation as onEdit, but hands the result to the booking
            // editor.
            Booking clone = BookingBusinessLogic.editBooking(loginManager.getCurrentUser(), booking, database);
            getViewState().openBookingEditor(clone);

            logOperation("booking_operations_option_selected", "edit");

        } catch (ValidationException e) {
            getViewState().showError(e, BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
        }
    }

    public void loadBooking(long jobNumber) {
        // The entry point after init, setRouter and setNavigator. The booking is read on an IO
        // thread and onBookingFetched runs on the main thread.
        database.getBookingAsync(jobNumber).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(b -> onBookingFetched(b), e -> onBookingFetchError(e));
    }

    public void openTimePicker() {
        // The picker's allowed range comes from BookingBusinessLogic, and the current pickup date
        // is preselected.
        PickupTimeArgs data = PickupTimeArgs.builder()
                .startDate(BookingBusinessLogic.getStartPickupDate(booking))
                .selectedDate(booking.getBookingDate())
                .endDate(BookingBusinessLogic.getEndPickupDate(booking))
                .build();

        getViewState().openTimePicker(data);
    }

    public BookingDetailsPresenter setRouter(BookingDetailsRouter router) {
        this.router = router;
        return this;
    }

    public void observeBookingChanges() {
        // Each emission redraws the map with fitting. Because the subject keeps the last booking,
        // a late subscriber also gets the current one.
        bookingChanges.subscribe(b -> onBookingChanged(b));
    }

    public BookingDetailsPresenter setNavigator(BookingChangeListener navigator) {
        this.navigator = navigator;
        return this;
    }

    public void onMenuOpened() {
        EventLog.logEvent("JobScreenMenu", null);
        // With pickup-time editing enabled, the menu offers edit and cancel as
        // BookingBusinessLogic allows. Otherwise, it offers receipt, cancel for active bookings,
        // and the cash flag.
        if (settings.isEditPickupTimeEnabled()) {

            boolean canEdit = BookingBusinessLogic.isAvailableEditTime(booking);
            boolean isCanCancel = BookingBusinessLogic.isAvailableCancelBooking(booking);
            getViewState().showEditMenu(canEdit, isCanCancel);
        } else {
            boolean isSendReceipt = shouldSendReceipt(booking);
            boolean isCanCancel = BookingStatus.isActive(booking.getStatus());
            boolean isCash = booking.isCash();
            getViewState().showMenu(isSendReceipt, isCanCancel, isCash);
        }
    }

    public void updatePickupTime(BookingDate data) {
        // Only the first response is used. On success the local date and router update, and
        // failures show an update error.
        wsClient.updatePickupTime(booking.getRemoteId(), data).
                first().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(r -> onPickupTimeUpdated(data, r), e -> showUpdateError(e));
    }

    public void showRemoteId() {
        getViewState().openRating(booking.getRemoteId());
    }

    public void markReady() {
        // switchMap saves the checked-in flag only after the server accepts ready-to-go. A failed
        // request or a failed save both end up in onReadyFailed.
        wsClient.bookingReady(booking.getRemoteId()).
                first().switchMap(r -> markCheckedIn(r)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(r -> onReadyToGo(r), e -> onReadyFailed(e));
    }

    public void requestRefresh() {
        // The reload runs only while subscribeBookingLoad's subscription is active and a booking
        // exists.
        refreshSignal.onNext(null);
    }

    public void onRepeatBooking() {
        try {
            // Opens the repeat-booking screen with the prepared booking. The event is logged only
            // after it opens.
            getViewState().openRepeatBooking(BookingBusinessLogic.repeatBooking(loginManager.getCurrentUser(), booking, database));
            logOperation("booking_operations_option_selected", "repeat");

        } catch (ValidationException e) {
            getViewState().showError(e, BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onReturnBooking() {
        try {
            // Same pattern as repeat, for a return booking.
            getViewState().openReturnBooking(BookingBusinessLogic.returnBooking(loginManager.getCurrentUser(), booking, database));
            logOperation("booking_operations_option_selected", "return");

        } catch (ValidationException e) {
            getViewState().showError(e, BookingFormatter.formatString(StringResourceIds.bookingNumberFormat, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onSendReceipt() {
        logOperation("booking_operations_option_selected", "send_receipt");
        getViewState().openSendReceipt(loginManager.getCurrentUser().getEmail(), booking.getRemoteId(), booking.isCash());
    }

    public void onShareTracking() {
        // Nothing is shared when the tracking link is blank. Otherwise, the subject and link are
        // formatted into one message.
        if (StringUtils.isNotBlank(booking.getTrackingLink())) {
            String subject = BookingFormatter.string(StringResourceIds.shareTrackingSubject);
            String formatted = BookingFormatter.formatString(StringResourceIds.shareTrackingFormat, subject, booking.getTrackingLink());
            getViewState().shareTrackingLink(formatted);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reload and suggested-driver chains live until destroy. Vehicle, route and
        // update polling already end in onPause.
        unsubscribeQuietly(bookingLoadSubscription);
        unsubscribeQuietly(suggestedDriverSubscription);
    }

    public void onPause() {
        // Stops background sync and the three network polls while the screen is hidden.
        // refreshPeriods and routeRequests keep their latest values for onResume.
        syncProcessor.postStop();

        unsubscribeQuietly(vehicleInfoSubscription);
        unsubscribeQuietly(routeSubscription);
        unsubscribeQuietly(bookingUpdateSubscription);
    }

    public void onResume() {
        // Reloads first, then restarts the polls and route subscription only if a booking has
        // already been loaded. Before the first fetch, onBookingFetched starts them instead.
        requestRefresh();

        if (booking != null) {
            refreshPollingState();
            subscribeRoute();
        }
    }

    public void onStart() {
    }

    public void retryBooking() {
        // Every emission of the retry call marks the booking BOOKED and redraws. Failures show a
        // retry error.
        wsClient.tryAgain(booking.getRemoteId()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(r -> onRetrySucceeded(r), e -> showRetryError(e));
    }

    public void init(LoginManager loginManager, WsClient wsClient, BookingDatabaseHelper database,
                     SyncProcessor syncProcessor, BookingPropertiesProvider properties, BookingFormatter formatter, AppConfig settings) {
        this.loginManager = loginManager;
        this.wsClient = wsClient;
        this.database = database;
        this.syncProcessor = syncProcessor;
        this.properties = properties;
        this.formatter = formatter;
        this.settings = settings;
        // The merge processor is built from the same database helper, so server-update merges
        // write where reloads read.
        this.mergeProcessor = new MergeProcessor(database);
    }
}
