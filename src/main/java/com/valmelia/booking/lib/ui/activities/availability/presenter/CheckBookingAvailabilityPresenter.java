/*
 * Checks whether a booking can be served at the current location and pushes the outcome to the
 * view. combineLatest merges the location, the service and a start signal. Each merged value sets
 * the booking's service, shows progress, queries wsClient on an io thread and optionally reverse
 * geocodes. It then hides progress and publishes the response to responseSubject, whose subscriber
 * renders the address, warning and availability. The chain starts once a booking is set and
 * bindInputs has run; init must supply wsClient before the first request. Errors are shown and the
 * chain is resubscribed, while lastLocation, needsGeocoding and skipNextLocation carry state from
 * one request to the next.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.network.ReverseGeocoderHelper;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.booking.map.OnBookingCreateListener;
import com.valmelia.booking.lib.ui.activities.booking.map.OnResponseTimeReceiveListener;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.errors.ErrorActions;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResourceIds;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class CheckBookingAvailabilityPresenter extends MvpPresenter<NavigationCallbacks>
        implements OnBookingCreateListener {
    private Booking booking;
    private WsClient wsClient;
    private BehaviorSubject<Coordinates> locationSubject;
    /**
     * Assigned only by bindInputs; while it is null, subscribeIfReady does not build the chain.
     */
    private BehaviorSubject<BookingService> serviceSubject;
    /**
     * Each onStart pushes null here, which makes combineLatest re-emit the current location and
     * service and so repeat the request.
     */
    private BehaviorSubject<Void> startSubject;
    /**
     * Separates rendering from the request chain: results land here, and its single subscriber
     * renders them.
     */
    private BehaviorSubject<CheckBookingAvailabilityResponse> responseSubject;
    private Subscription subscription;
    private Subscription locationSubscription;

    /**
     * Receives one ZoneState for each rendered response, before the view calls for that response.
     */
    private BehaviorSubject<ZoneState> stateSubject;
    private ResponseTimeRange responseTimeRange;

    private List<OnResponseTimeReceiveListener> responseTimeListeners = new LinkedList<>();
    /**
     * Coordinates of the last response that arrived; toRequest compares new coordinates against
     * them.
     */
    private Coordinates lastLocation;

    private boolean manualOverride;
    /**
     * Set for each request by toRequest and read by updateWarning to choose the generic warning.
     */
    private boolean needsGeocoding;
    /**
     * Set after a non-network error so that the resubscribed chain drops the first value
     * combineLatest replays.
     */
    private boolean skipNextLocation;

    public CheckBookingAvailabilityPresenter() {
        locationSubject = BehaviorSubject.create();
        startSubject = BehaviorSubject.create();
        responseSubject = BehaviorSubject.create();
        stateSubject = BehaviorSubject.create();
    }

    private Throwable reportError(Throwable throwable) {
        getViewState().showError(new BookingException(throwable));
        return throwable;
    }

    // Network errors are retried through the transformer; other errors retry at once and skip the next location.
    private Observable<?> retryOnNetworkError(Throwable throwable) {
        if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
            return Observable.just(null).compose(RxTransformers.networkRetry());
        } else {
            // After the resubscription, the BehaviorSubjects make combineLatest emit the current
            // inputs again. The flag makes skipWhile drop exactly that value, so the failing
            // request waits for a new location, service or start signal.
            skipNextLocation = true;
            return Observable.just(null);
        }
    }

    /**
     * Passed to retryWhen. Each error is first shown to the view through ErrorReporter, and each
     * item the returned stream emits triggers one resubscription of the chain.
     */
    private Observable<?> retryErrors(Observable<? extends Throwable> observable) {
        return observable
                .map(new ErrorReporter(this))
                .flatMap(this::retryOnNetworkError);
    }

    private void publishResponse(CheckBookingAvailabilityResponse response) {
        responseSubject.onNext(response);
    }

    /**
     * A terminal error ends responseSubject, and its subscriber handles it through
     * ErrorActions.onError; after that, no later response is rendered.
     */
    private void publishError(Throwable throwable) {
        responseSubject.onError(throwable);
    }

    /**
     * Reads the subjects' current location and service at render time, not the values that
     * produced this request.
     */
    private void onResponseReceived(CheckBookingAvailabilityResponse response) {
        renderResult(response, locationSubject.getValue(), serviceSubject.getValue());
    }

    private Coordinates applyService(Coordinates coordinates, BookingService service, Void aVoid) {
        booking.setServiceRecord(service);
        return coordinates;
    }

    // Returns the skip flag and resets it.
    private Boolean consumeSkipFlag(Coordinates coordinates) {
        // skipWhile tests items only until this returns false once, so the flag can drop at most
        // the first value after each subscription.
        boolean value = skipNextLocation;
        skipNextLocation = false;
        return value;
    }

    private void showLoading(Coordinates coords) {
        getViewState().showProgress();
    }

    /**
     * flatMap pairs each result with an address stream for it, and the result selector writes
     * every emitted address into the response. One address therefore yields one response, and an
     * empty address stream yields none.
     */
    private Observable<CheckBookingAvailabilityResponse> resolveAddresses(Observable<AvailabilityResult> observable) {
        return observable.flatMap(new Func1<AvailabilityResult, Observable<Address>>() {
            private Observable<Address> handleGeocodingError(final AvailabilityResult result, Throwable throwable) {
                // A code-5 CommunicationException is shown as an error only. Any other failure
                // becomes a non-blocking warning followed by setNotAvailable: the message is
                // resolved from the failure for zone-blocked responses, and the address-not-found
                // text is used otherwise.
                if (isBlockedByCode(throwable)) {
                    getViewState().showError(new BookingException(throwable));
                } else {
                    if (result.getResponse().getZoneBlock()) {
                        getViewState().showWarning(new ErrorMessageResolver().getErrorMessage(new BookingException(throwable)), false);
                    } else {
                        getViewState().showWarning(new ErrorMessageResolver().getErrorMessage(
                                new BookingException(BookingFormatter.string(StringResourceIds.ADDRESS_NOT_FOUND))), false);
                    }
                    getViewState().setNotAvailable();
                }
                // Empty: this result yields no response, so hideLoading and publishResponse are
                // not reached for it; the progress indicator is hidden here instead.
                getViewState().hideProgress();
                return Observable.empty();
            }

            @Override
            public Observable<Address> call(final AvailabilityResult result) {
                if (isGeocodingAllowed()) {
                    // observeOn moves the geocoder's output to the main thread before
                    // onErrorResumeNext, so the error handler's view calls run there too.
                    return reverseGeocode(result.location).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> handleGeocodingError(result, throwable));
                } else {
                    // Without device geocoding, the response's own address is reused.
                    return Observable.just(result.response.getAddress());
                }
            }
        }, (result, addr) -> {
            CheckBookingAvailabilityResponse response = result.response;
            response.setAddress(addr);
            return response;
        });
    }

    private Observable.Transformer<AvailabilityResult, CheckBookingAvailabilityResponse> addressTransformer() {
        return this::resolveAddresses;
    }

    private void renderResult(CheckBookingAvailabilityResponse response, Coordinates coords, BookingService service) {
        // The ZoneState goes out first; the view then gets the address, the warning and the
        // availability, in that order.
        stateSubject.onNext(new ZoneState(coords, service, response.getZoneBlock()));
        notifyAddress(response);
        updateWarning(response);
        updateAvailability(response);
    }

    private void notifyResponseTime(ResponseTimeRange responseTimeRange) {
        this.responseTimeRange = responseTimeRange;
        // Each listener gets the range after it has been stored, so getResponseTimeRange already
        // returns it inside the callback.
        for (OnResponseTimeReceiveListener responseTimeListener : responseTimeListeners) {
            responseTimeListener.onResponseTimeReceived(responseTimeRange);
        }
    }

    private boolean isGeocodingAllowed() {
        // Device geocoding runs only when the Google geocoding setting is on and no manual
        // override is set.
        return AppConfig.getInstance().isGoogleGeocoding() && !manualOverride;
    }

    private Observable.Transformer<Coordinates, AvailabilityResult> locationTransformer() {
        return this::fetchAvailability;
    }

    private void subscribeIfReady() {
        // onBookingCreated and bindInputs both call this, so whichever of them comes second starts
        // the chain. locationSubject is never null after construction.
        if (booking == null || serviceSubject == null || locationSubject == null) {
            return;
        }

        // Keeps a repeated call from building a second chain or a second responseSubject
        // subscriber.
        if (subscription != null) {
            return;
        }
        responseSubject.subscribe(this::onResponseReceived, ErrorActions.onError());
        // startSubject already holds a value from bindInputs, so the first location and service
        // together trigger the first request. Progress is shown and hidden on the main thread,
        // while the request and geocoding run on io.
        subscription = Observable.combineLatest(locationSubject, serviceSubject, startSubject, new AvailabilityCombiner(this))
                .skipWhile(this::consumeSkipFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showLoading)
                .observeOn(Schedulers.io())
                .compose(locationTransformer())
                .compose(addressTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::hideLoading)
                .retryWhen(this::retryErrors, Schedulers.io())
                .filter(result -> result != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::publishResponse, this::publishError);
    }

    private Observable<Address> reverseGeocode(final Coordinates coordinates) {
        // A non-null geocoder result becomes an Address built from its first address line and the
        // requested coordinates, tagged REVERSE_GEOCODING. A null result becomes an
        // address-not-found error, which resolveAddresses handles.
        return ReverseGeocoderHelper.get().geocodeGoogleAsObservable(coordinates.getLatitude(), coordinates.getLongitude()).flatMap(address -> {
            if (address != null) {
                Address appAddress = new Address();
                String addressString = address.getAddressLine(0);
                appAddress.setAddress(addressString);
                appAddress.setLatitude(coordinates.getLatitude());
                appAddress.setLongitude(coordinates.getLongitude());
                appAddress.setSource("REVERSE_GEOCODING");
                return Observable.just(appAddress);
            } else {
                return Observable.error(new BookingException(BookingFormatter.string(StringResourceIds.ADDRESS_NOT_FOUND)));
            }
        });
    }

    private void notifyAddress(final CheckBookingAvailabilityResponse response) {
        if (response.getAddress() != null) {
            getViewState().onAddressReceived(response.getAddress());
        }
    }

    private void updateAvailability(final CheckBookingAvailabilityResponse response) {
        final BookingDate bookingDate = booking.getBookingDate();
        // A booking is available only when neither the zone nor the booking is blocked; otherwise
        // the error carries the response's responseBlock flag.
        if (!response.getZoneBlock() && !response.isBlock()) {
            if (bookingDate.isAsap()) {
                getViewState().setAvailable();
                // The ETA is the range's first value and its second value is null; listeners and
                // later setResponseTimeRange calls see this range.
                notifyResponseTime(new ResponseTimeRange(response.getETA(), null));
                getViewState().setTimeValueText(response.getETA().toString());
            } else {
                // Timed bookings compare now plus the response time in minutes with the booking
                // date. At 10:00 with a response time of 30, a 10:20 booking fails because 10:30
                // is later, while a booking at 10:30 or later is available.
                Calendar cBookingDate = Calendar.getInstance();
                cBookingDate.setTime(bookingDate.getDate());
                Calendar cResponse = Calendar.getInstance();
                cResponse.add(Calendar.MINUTE, response.getResponseTime());
                if (cResponse.compareTo(cBookingDate) > 0) {
                    getViewState().showCheckBookingAvailabilityError(false);
                } else {
                    getViewState().setAvailable();
                }
            }
        } else {
            getViewState().showCheckBookingAvailabilityError(response.getResponseBlock());
        }
    }

    private void updateWarning(final CheckBookingAvailabilityResponse response) {
        boolean zoneBlock = response.getZoneBlock();
        if (response.getWarning() != null || zoneBlock) {
            // The generic address-not-found text replaces the zone message only when the response
            // has no address, Google geocoding is off and the last request asked the server to
            // reverse geocode.
            boolean useGenericWarning = response.getAddress() == null && !AppConfig.getInstance().isGoogleGeocoding() && needsGeocoding;
            String warning = zoneBlock
                    ? BookingFormatterHolder.getInstance().getFormatter().phoneText(useGenericWarning ? StringResourceIds.ADDRESS_NOT_FOUND : StringResourceIds.ZONE_BLOCKED)
                    : BookingFormatterHolder.getInstance().getFormatter().replacePhonePlaceholders(response.getWarning());
            // When the zone is blocked, the short-circuit keeps contains from running on a
            // possibly null warning; when it is not blocked, the outer check guarantees a warning
            // exists. %tel% is looked for in the raw warning, not in the replaced text.
            boolean warningBlock = zoneBlock || response.getWarning().contains("%tel%");
            getViewState().showWarning(warning, warningBlock);
        } else {
            getViewState().hideWarning();
        }

        // At most one event is logged per response: a zone block takes precedence over cmBlock,
        // which takes precedence over responseBlock.
        if (zoneBlock) {
            EventLog.logEvent("AddressUnavailable", new BundleBuilder().putString("reason", "zoneBlock").putString("service", booking.getServiceName()).getParams());
        } else if (response.getCmBlock()) {
            EventLog.logEvent("AddressUnavailable", new BundleBuilder().putString("reason", "cmBlock").putString("service", booking.getServiceName()).getParams());
        } else if (response.getResponseBlock()) {
            EventLog.logEvent("AddressUnavailable", new BundleBuilder().putString("reason", "responseBlock").putString("service", booking.getServiceName()).getParams());
        }
    }

    /**
     * Counts only a CommunicationException that passes the CollectionUtils.isNotEmpty check on its
     * codes and whose getCode() is 5.
     */
    private boolean isBlockedByCode(Throwable throwable) {
        return throwable instanceof CommunicationException
                && CollectionUtils.isNotEmpty(((CommunicationException) throwable).getCodes())
                && ((CommunicationException) throwable).getCode() == 5;
    }

    private AvailabilityRequest toRequest(Coordinates coords) {
        // Server reverse geocoding is requested only when Google geocoding is off, no manual
        // override is set and the coordinates are not near lastLocation. With Google geocoding on,
        // resolveAddresses geocodes on the device instead, and with a manual override neither side
        // does.
        boolean reverseGeocoding = !AppConfig.getInstance().isGoogleGeocoding() && !coords.isNear(lastLocation) && !manualOverride;
        needsGeocoding = reverseGeocoding;
        return new AvailabilityRequest(coords, reverseGeocoding);
    }

    private Observable<AvailabilityResult> fetchAvailability(Observable<Coordinates> observable) {
        // switchMap drops an unfinished request when newer coordinates arrive, so only the latest
        // coordinates' response continues; ResultStorer then records those coordinates as
        // lastLocation.
        return observable.map(this::toRequest).switchMap(availabilityRequest -> {
            final Coordinates coords = availabilityRequest.location;
            final BookingDate bookingDate = booking.getBookingDate();
            return wsClient.checkBookingAvailability(
                    coords.getLatitude(),
                    coords.getLongitude(),
                    bookingDate.isAsap(),
                    bookingDate.getFormattedDate(),
                    availabilityRequest.reverseGeocode,
                    booking.getServiceRecord().getRemoteId(),
                    booking.getBookingExtras()).map(response -> {
                // Addresses that the server reverse geocoded get the same source tag as those from
                // the device geocoder.
                if (availabilityRequest.reverseGeocode && response.getAddress() != null) {
                    response.getAddress().setSource("REVERSE_GEOCODING");
                }
                return new AvailabilityResult(coords, response);
            });
        }).map(new ResultStorer(this));
    }

    private AvailabilityResult storeLocation(AvailabilityResult result) {
        lastLocation = result.location;
        return result;
    }

    private void hideLoading(CheckBookingAvailabilityResponse response) {
        getViewState().hideProgress();
    }

    /**
     * Pushes the stored range to the view; it stays null until an isAsap booking has been found
     * available.
     */
    public void setResponseTimeRange() {
        getViewState().setResponseTimeRange(responseTimeRange);
    }

    /**
     * Read by toRequest and resolveAddresses on the next request; setting it does not start a
     * request by itself.
     */
    public void setManualOverride(boolean override) {
        manualOverride = override;
    }

    /**
     * Only stores the booking; unlike onBookingCreated, it does not try to start the chain.
     */
    public void attachBooking(Booking booking) {
        this.booking = booking;
    }

    public void bindInputs(Observable<Coordinates> locationObservable, BehaviorSubject<BookingService> serviceSubject) {
        // A location that isNear the one before it is dropped before it reaches locationSubject.
        // This subscription is released in onDestroy.
        locationSubscription = locationObservable.distinctUntilChanged(Coordinates::isNear).subscribe(locationSubject::onNext);
        this.serviceSubject = serviceSubject;
        onStart();
        subscribeIfReady();
    }

    public CheckBookingAvailabilityPresenter addResponseTimeListener(OnResponseTimeReceiveListener listener) {
        responseTimeListeners.add(listener);
        return this;
    }

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public ResponseTimeRange getResponseTimeRange() {
        return responseTimeRange;
    }

    public BehaviorSubject<ZoneState> getStateSubject() {
        return stateSubject;
    }

    @Override
    public void onBookingCreated(Booking booking) {
        attachBooking(booking);
        subscribeIfReady();
    }

    public void onStart() {
        // Each call re-runs the check with the current inputs once the chain exists.
        startSubject.onNext(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Called through ErrorReporter on the retry path; it shows the error and hands the same
     * throwable on.
     */
    public Throwable handleError(Throwable throwable) {
        reportError(throwable);
        return throwable;
    }

    /**
     * Called through AvailabilityCombiner for each combined value; the start signal is ignored,
     * and only the coordinates go downstream.
     */
    public Coordinates combineInputs(Coordinates coordinates, BookingService service, Void aVoid) {
        applyService(coordinates, service, aVoid);
        return coordinates;
    }

    public AvailabilityResult storeResult(AvailabilityResult result) {
        storeLocation(result);
        return result;
    }

    /**
     * Pairs a response with the coordinates it was requested for, so that storeLocation can record
     * them and geocoding can use them.
     */
    static class AvailabilityResult {
        private final CheckBookingAvailabilityResponse response;
        private final Coordinates location;

        public AvailabilityResult(Coordinates coordinates, CheckBookingAvailabilityResponse response) {
            this.response = response;
            this.location = coordinates;
        }

        public CheckBookingAvailabilityResponse getResponse() {
            return response;
        }
    }

    /**
     * Carries the coordinates and whether the server is asked to reverse geocode them, as decided
     * once in toRequest.
     */
    private static class AvailabilityRequest {
        private final Coordinates location;
        private final boolean reverseGeocode;

        public AvailabilityRequest(Coordinates location, boolean reverseGeocode) {
            this.location = location;
            this.reverseGeocode = reverseGeocode;
        }
    }
}
