/*
 * Runs the booking confirmation screen around one mutable Booking that every handler reads and
 * edits, pushing its state to the view state and to the details presenter. Each edit publishes the
 * booking on bookingSubject so PricePresenter can reprice it, and repriced results come back
 * through applyUpdatedBooking. Booking starts in onBookClicked; checkPreAuth then submits directly
 * or takes the quote path. In the quote path, prepareQuote runs, then startPayment, whose payment
 * callbacks end in processPaymentResult and then confirmQuote or submitBooking. Failed payments or
 * confirms void any pre-authorisation and cancel and reset the quote. setDependencies,
 * setDetailsView and setPricePresenter must all run before init, which reads what they set.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.decorators.booking.CreditCardPolicy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.JudoException;
import com.valmelia.booking.lib.exception.ReferenceValidationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.PricingResult;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.ServiceSelection;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.PreAuthVoidType;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment;
import com.valmelia.booking.lib.utils.PaymentErrorsKt;
import com.valmelia.booking.lib.utils.StopTypeMapperKt;
import com.valmelia.booking.lib.utils.TimeUtils;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.payment.PaymentService;
import com.valmelia.booking.payment.exceptions.PaymentException;
import com.valmelia.booking.payment.model.PaymentParams;
import com.valmelia.booking.payment.model.PaymentRequestResult;
import com.valmelia.booking.payment.model.PaymentSuccess;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResourceIds;

import com.arellomobile.mvp.MvpPresenter;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.commons.lang3.ObjectUtils;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ConfirmBookingPresenter extends MvpPresenter<ConfirmBookingView> {

    private static final String TAG = "ConfirmBookingPresenter";
    private BookingFormatter messageFormatter;
    private CreditCardPolicy creditCardPolicy;
    private BookingDatabaseHelper databaseHelper;
    /**
     * The single booking the handlers work on. setCurrentBooking replaces it from inside Rx
     * pipelines on an io thread, so after a quote or rollback it can be a different object from
     * the one passed to init.
     */
    private Booking booking;
    private LoginManager loginManager;
    /**
     * Set by init, onServiceSelected and each price update; read for the estimate and the pickup
     * time picker, which uses 0 while it is null.
     */
    private ResponseTimeRange responseTimeRange;
    /**
     * Stays null until loadLoyaltyCard finds an active card; onUseLoyaltyClicked reads its balance
     * without a null check.
     */
    private LoyaltyCard loyaltyCard;
    private PricePresenter pricePresenter;
    private WsClient wsClient;
    private CreditCardManager creditCardManager;
    private SyncProcessor.SyncNotificator syncNotificator;
    private BookingDetailsPresenter detailsView;
    private BookingPropertiesProvider propertiesProvider;
    private PaymentService paymentProcessor;
    private MoneyBackService moneyBackService;
    /**
     * Set by user edits; onCancelClicked asks for confirmation only when this is true and the
     * booking already has a remote id.
     */
    private boolean modified;
    /**
     * True when init received a booking that already has a remote id. It picks submitBooking over
     * the quote path after payment and picks the pre-auth void type.
     */
    private boolean isEditing;
    /**
     * Card remote id captured once in init and passed to the pre-auth check, so later card changes
     * are compared against it.
     */
    private Long creditCardRemoteId;
    /**
     * Method of payment held before the latest onPaymentMethodSelected, passed to the pre-auth
     * void check.
     */
    private PaymentType previousPaymentType;
    /**
     * Reference list that applyReferences and rollbackPayment put back on the booking after a
     * failed or cancelled payment.
     */
    private List<Reference> references;
    /**
     * Carries the booking to PricePresenter after each change; it is a PublishSubject, so only
     * emissions after the subscription in initialiseViews are seen.
     */
    private final PublishSubject<Booking> bookingSubject = PublishSubject.create();
    /**
     * Source of getEvents; as a PublishSubject it does not replay, so subscribers miss events sent
     * before they subscribe.
     */
    private final PublishSubject<ConfirmationEvent> eventSubject = PublishSubject.create();
    /**
     * Label used only in log lines; setDependencies replaces it according to the pre-payment
     * property.
     */
    private String paymentProviderName = "Judo";

    /**
     * Callback of loadLoyaltyCard: with no active card the loyalty button is hidden, otherwise the
     * card is kept and the loyalty UI refreshed.
     */
    private void applyLoyaltyCard(LoyaltyCard loyaltyCard) {
        if (loyaltyCard != null) {
            this.loyaltyCard = loyaltyCard;
            refreshLoyaltyState(booking);
        } else
            getViewState().showLoyaltyButton(false);
    }

    /**
     * The button shows only when a card exists and no loyalty amount is applied yet; for example
     * an applied amount of 5 hides it, an amount of 0 shows it.
     */
    private void refreshLoyaltyState(Booking booking) {
        detailsView.showLoyalty(booking, true);
        getViewState().showLoyaltyButton(loyaltyCard != null && this.booking.getLoyaltyCardAmount() <= 0);
    }

    /**
     * The price is hidden when pricing is missing, empty or marked DO_NOT_SHOW, but an applied
     * loyalty amount above 0 forces it to show; a valid voucher then takes the voucher format over
     * the plain price format.
     */
    private void showPrice(Booking booking) {
        PricingResult pricingResult = booking.getPricingResult();
        if ((pricingResult == null || pricingResult.isEmpty() || booking.getPriceVisibleType() == PriceVisibleType.DO_NOT_SHOW)
                && booking.getLoyaltyCardAmount() <= 0) {
            getViewState().showPrice(BookingFormatter.getString(StringResourceIds.PRICE_HIDDEN));
        } else {
            if (booking.hasValidVoucher()) {
                getViewState().showPrice(messageFormatter.formatVoucherPrice(booking));
            } else {
                String price = messageFormatter.formatPrice(booking, null);
                getViewState().showPrice(BookingFormatter.formatString(StringResourceIds.PRICE_FORMAT, price));
            }
        }
    }

    /**
     * Pre-authorisation payment: the request result goes to authorizePaymentRequest, while direct
     * success and error go to onPaymentSuccess and onPaymentError.
     */
    private void payByCard() {
        getViewState().showPaymentProgress();
        paymentProcessor.executePreAuthPayment(buildPaymentRequest(),
                (result) -> authorizePaymentRequest(result),
                (result) -> onPaymentSuccess(result),
                (e) -> onPaymentError(e));
    }

    private void showServiceList(List<BookingService> services) {
        getViewState().showServices(booking, services);
    }

    /**
     * Publishing first lets PricePresenter reprice the current booking; the flag then makes cancel
     * ask for confirmation.
     */
    private void markChanged() {
        bookingSubject.onNext(booking);
        modified = true;
    }

    /**
     * Returns a copy keeping only references whose value passes StringUtils.isNotEmpty, and only
     * when the list passes CollectionUtils.isNotEmpty; otherwise the copy is returned as is.
     */
    private Booking removeBlankReferences(Booking booking) {
        // The filtered list is set on this copy, not on the booking passed in, and the copy is
        // what the rest of the submit or quote pipeline sends.
        Booking newBooking = new Booking(booking);
        // The assignment in the condition also stores the booking's reference list in the
        // references field, which later rollbacks restore.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(references = newBooking.getReferences())) {
            List<Reference> validReferences = new LinkedList<>();
            for (Reference reference : references) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(reference.getValue()))
                    validReferences.add(reference);
            }
            newBooking.setReferences(validReferences);
        }
        return newBooking;
    }

    /**
     * Converts the route returned by findRoute into map points; the first argument to showRoute is
     * always an empty list here.
     */
    private void showRouteOnMap(Booking booking,
                                List<RoutePointRecord> routePoints) {
        List<LatLng> mapPoints = new ArrayList<>(booking.getStops().size());
        for (RoutePointRecord point : routePoints) {
            mapPoints.add(new LatLng(point.lat, point.lng));
        }
        getViewState().showRoute(Collections.EMPTY_LIST, mapPoints);
    }

    /**
     * Returns Unit because the payment service takes Kotlin functions. Authorisation can show a
     * checkout dialog, then ends in handlePaymentSuccess, which leads to processPaymentResult, or
     * in handlePaymentError, which rolls back.
     */
    private Unit authorizePaymentRequest(PaymentRequestResult params) {
        getViewState().hidePaymentProgress();
        paymentProcessor.authorizePayment(params,
                this::showCheckoutDetails,
                this::handlePaymentSuccess,
                this::handlePaymentError);
        return Unit.INSTANCE;
    }

    /**
     * Puts the saved reference list back, so values stripped or changed during a failed attempt
     * are restored before the quote is reset.
     */
    private void applyReferences() {
        booking.setReferences(references);
    }

    private void showLoadError(Throwable e) {
        getViewState().showError(new BookingException(e));
    }

    /**
     * Saves the booking to the local database lazily on subscription; a SQLException from
     * storeBooking reaches subscribers as an Rx error.
     */
    private Observable<Booking> refetchBooking(final Booking result) {
        return Observable.fromCallable(() -> storeBooking(result));
    }

    /**
     * Subscribed in setPricePresenter. Only pricing, pickup window, voucher and flight details are
     * copied from the repriced result; passengers, stops and payment stay as the user left them.
     */
    private void applyUpdatedBooking(Booking result) {
        responseTimeRange = result.getResponseTimeRange();
        booking.setPricingResult(result.getPricingResult());
        booking.setPrice(result.getPrice());
        booking.setTotalPrice(result.getTotalPrice());
        booking.setPriceVisibleType(result.getPriceVisibleType());
        booking.setLoyaltyCardAmount(result.getLoyaltyCardAmount());
        // Late allowance is derived from the result's pickup window with TimeUtils.minutesBetween,
        // before the window strings themselves are copied.
        booking.setLateAllowance(TimeUtils.minutesBetween(result.getPickupTo(), result.getPickupFrom()));
        booking.setPickupFrom(result.getPickupFromAsString());
        booking.setPickupTo(result.getPickupToAsString());
        booking.setVoucher(result.getVoucher());

        showPrice(booking);
        showPromo(booking);
        refreshLoyaltyState(booking);

        // Copy the new date and flight fields before refreshDetails so the estimate and flight
        // info show the repriced values.
        copyBookingDetails(result);
        refreshDetails();
    }

    /**
     * Map step in the submit and quote pipelines; it passes the booking through unchanged after
     * saving the card.
     */
    private Booking saveCreditCardIfRequested(Booking result) {
        saveCreditCard(result);
        return result;
    }

    private void saveCreditCard(Booking booking) {
        CreditCard creditCard = booking.getCreditCard();
        // Only a card the user flagged for saving is stored and followed by a sync broadcast; any
        // other case is just logged.
        if (creditCard != null && creditCard.isSave()) {
            creditCardManager.saveCreditCard(creditCard);
            syncNotificator.sendBroadcastNotification(16);
        } else {
            ApplicationLog.warn(TAG, "can't save credit card");
        }
    }

    /**
     * Used by rollbackQuote's onErrorReturn, so a failed void or quote reset still ends with the
     * current booking and the error is shown.
     */
    private Booking fallbackBooking(Throwable e) {
        return booking;
    }

    /**
     * Points every passenger at the pickup stop's and the last drop's remote ids; both stops must
     * exist or this throws.
     */
    private Booking setPassengerStops(Booking result) {
        for (Passenger passenger : result.getPassengers()) {
            passenger.setPickup(result.getPickupStop().getRemoteId());
            passenger.setDrop(result.getLastDrop().getRemoteId());
        }
        return result;
    }

    private Single<? extends WsResponse> cancelQuote(Booking booking) {
        return wsClient.cancelQuote(booking.getRemoteId());
    }

    /**
     * Restores references, voids any pre-authorisation, then cancels and resets the quote. Errors
     * become the current booking. The emitted Pair(false, ...) is dropped by confirmQuote's
     * filter. The original error is shown when the stream unsubscribes after finishing.
     */
    private Observable<Pair<Boolean, Booking>> rollbackQuote(Throwable error) {
        applyReferences();
        return Observable.just(booking)
            .flatMap(this::voidPreAuthIfNeeded)
            .flatMap(this::refreshQuote)
            .onErrorReturn(this::fallbackBooking)
            .map(booking -> new Pair<>(false, booking))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnUnsubscribe(() -> showConfirmError(error));
    }

    /**
     * Flags the booking so the shared createBooking call in prepareQuote is sent as a quote.
     */
    private Booking markAsQuote(Booking booking) {
        booking.setQuote(true);
        return booking;
    }

    /**
     * Success branch of confirmQuote: copies the receipt id, stores the booking on an io thread
     * and emits Pair(true, booking) on the main thread.
     */
    private Observable<Pair<Boolean, Booking>> confirmBookingAsync(Booking booking) {
        return Observable.just(booking)
            .map(this::copyReceiptId)
            .subscribeOn(Schedulers.io())
            .flatMap(this::refetchBooking)
            .map(book -> new Pair<>(true, book))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the receipt id that processPaymentResult put on the current booking onto the
     * pipeline's booking, so the void step and local storage see it.
     */
    private Booking copyReceiptId(Booking result) {
        result.setReceiptId(booking.getReceiptId());
        return result;
    }

    /**
     * Discards the cancel response so the pipeline carries the current booking on to resetQuote.
     */
    private Booking keepCurrentBooking(WsResponse result) {
        return booking;
    }

    private void showConfirmError(Throwable throwable) {
        getViewState().hidePaymentProgress();
        getViewState().showError(new BookingException(throwable));
    }

    private void showBookingNumber() {
        // A booking without a remote id is new and gets the generic title; otherwise the title
        // shows the remote id.
        showTitle(booking.getRemoteId() == null ? BookingFormatter.getString(StringResourceIds.NEW_BOOKING_TITLE) :
            BookingFormatter.formatString(StringResourceIds.BOOKING_TITLE, String.valueOf(booking.getRemoteId())));
    }

    private void showTitle(String s) {
        getViewState().showTitle(s);
    }

    /**
     * If the remote cancel fails, the quote is still reset locally on the current booking.
     */
    private Booking fallbackBookingOnError(Throwable e) {
        return booking;
    }

    private void handlePaymentFailure(final PaymentException e) {
        getViewState().hidePaymentProgress();
        showPaymentError(e);
    }

    /**
     * With no extras the section is hidden; otherwise it lists them and warns when a mandatory
     * extra is still unset.
     */
    private void showExtras(final List<BookingExtraValue> extraValues) {
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(extraValues)) {
            getViewState().showExtras(messageFormatter.formatExtras(extraValues));
            getViewState().showExtrasWarning(BookingBusinessLogic.hasUnsetMandatoryExtras(extraValues));
            getViewState().setExtrasVisible(true);
        } else {
            getViewState().setExtrasVisible(false);
        }
    }

    private void showJudoError(final JudoException e) {
        getViewState().hidePaymentProgress();
        getViewState().showError(e);
    }

    /**
     * Payment failures are converted to JudoException so they are shown the same way as other
     * payment errors.
     */
    private void showPaymentError(final PaymentException e) {
        showBookingError(PaymentErrorsKt.toJudoException(e));
    }

    private void showBookingError(final BookingException e) {
        getViewState().showError(e);
    }

    /**
     * When pre-auth is needed, an edited booking already exists remotely and gets the notice at
     * once. A new booking first has a quote created and shows the notice only once prepareQuote
     * succeeds. Without pre-auth the booking is submitted directly.
     */
    private void checkPreAuth() {
        if (BookingBusinessLogic.isNeedPreAuth(booking, databaseHelper, creditCardRemoteId)) {
            if (isEditing) {
                getViewState().showPreAuthDialog(BookingFormatter.getString(StringResourceIds.PRE_AUTH_NOTICE));
            } else {
                runAfterPrepare(() -> showPreAuthMessage());
            }
        } else
            submitBooking();

    }

    /**
     * Replaces the shared booking with the pipeline's result and passes it on; it runs on the
     * pipeline's io thread.
     */
    private Booking setCurrentBooking(Booking book) {
        booking = book;
        return book;
    }

    /**
     * Blocking network call, only made inside fromCallable so it runs on the pipeline's io
     * scheduler.
     */
    private Booking createBookingRemote(Booking booking) {
        return wsClient.createBooking(booking);
    }

    /**
     * Copies the booking date and the flight fields of the attached stop from the repriced result;
     * both bookings must have an attached stop.
     */
    private void copyBookingDetails(Booking newBooking) {
        booking.setBookingDate(newBooking.getBookingDate());
        final BookingStop attachedStop = booking.getAttachedStop();
        final BookingStop newAttachedStop = newBooking.getAttachedStop();
        attachedStop.setFlightStatus(newAttachedStop.getFlightStatus());
        attachedStop.setFlightDelay(newAttachedStop.getFlightDelay());
        attachedStop.setHoldOffTime(newAttachedStop.getHoldOffTime());
        attachedStop.setDepartureAirport(newAttachedStop.getDepartureAirport());
        attachedStop.setScheduledLandingDate(newAttachedStop.getScheduledLandingDate());
        attachedStop.setScheduledArrivalDate(newAttachedStop.getScheduledArrivalDate());
        attachedStop.setMeetingPlaceNotes(newAttachedStop.getMeetingPlaceNotes());
    }

    /**
     * When a flight number is required the hint says so and is enabled only near an airport;
     * otherwise the hint tells whether the pickup is near one and is always enabled.
     */
    private void updateAirportUi(boolean flightNumberRequired, Boolean isNearAirport) {
        getViewState().setNearAirport(isNearAirport);
        detailsView.showBanner(isAirportOrStation(), isNearAirport);

        if (flightNumberRequired) {
            getViewState().setAirportHint(BookingFormatter.getString(StringResourceIds.FLIGHT_NUMBER_REQUIRED_HINT));
            getViewState().setAirportHintEnabled(isNearAirport);
        } else {
            getViewState().setAirportHint(BookingFormatter.getString(isNearAirport
                    ? StringResourceIds.NEAR_AIRPORT_HINT : StringResourceIds.NOT_NEAR_AIRPORT_HINT));
            getViewState().setAirportHintEnabled(true);
        }
        getViewState().setFlightNumberOptional(!flightNumberRequired);
    }

    /**
     * Validates the booking and shows the validation result.
     *
     * @return whether the booking is valid
     */
    private Boolean validateBookingForUi(Booking book) {
        try {
            BookingBusinessLogic.validateBooking(book);
            getViewState().hideValidationErrors();
            return true;
        } catch (ValidationException e) {
            getViewState().showValidationError(e);
            // Reference failures also mark the offending references in the list.
            if (e instanceof ReferenceValidationException)
                getViewState().highlightReferences(((ReferenceValidationException) e).getReferences());
            return false;
        }
    }

    private Observable<Booking> createBookingObservable(Booking booking) {
        // Defers the blocking create call until subscription, so it runs on the scheduler the
        // pipeline already uses.
        return Observable.fromCallable(() -> createBookingRemote(booking));
    }

    /**
     * Without a needed void the booking passes through untouched. Otherwise the pre-authorised
     * amount is voided with the card number, remote id and receipt id. A failed void is swallowed,
     * so the receipt id is still cleared, the booking is stored and it becomes the current
     * booking.
     */
    private Observable<Booking> voidPreAuthIfNeeded(Booking booking) {
        if (!BookingBusinessLogic.isNeedVoidPreAuth(
            booking, isEditing, this.previousPaymentType))
            return Observable.just(booking);
        return moneyBackService.preAuthVoid(booking.getCreditCard().getNumber(),
            booking.getRemoteId(),
            booking.getReceiptId(),
            BigDecimal.valueOf(booking.getPriceForPayment()),
            (isEditing ? PreAuthVoidType.EDIT_BOOKING : PreAuthVoidType.CREATE_BOOKING).getValue()
        ).onErrorReturn(error -> Unit.INSTANCE)
            .map(unit -> {
                // The receipt id is cleared after any void attempt, successful or not, so it is
                // not voided again.
                booking.setReceiptId(null);
                return booking;
            })
            .flatMap(this::refetchBooking)
            .map(this::setCurrentBooking)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A failure loading reference types also hides the references section.
     */
    private void showFetchError(final Throwable throwable) {
        getViewState().showError(new BookingException(throwable));
        getViewState().setReferencesVisible(false);
    }

    /**
     * Final step of submitBooking: emits BOOK_CAR with the stored booking before telling the view.
     */
    private void notifyBookingCreated(Booking result) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.BOOK_CAR, result, ""));
        getViewState().onBookingCreated(result);
    }

    private void hideLoading() {
        getViewState().hidePaymentProgress();
    }

    /**
     * Code 1032 is the one onBookClicked throws for credit payment when CollectionUtils.isEmpty
     * holds for the saved cards. An empty register id means a card cannot be added, so that case is
     * shown as unavailable.
     */
    private void handleBookError(final Throwable error) {
        getViewState().hideProgress();
        if (error instanceof ValidationException && ((ValidationException) error).getCode() == 1032) {
            if (propertiesProvider.getRegisterId().isEmpty())
                getViewState().showCreditCardUnavailable();
            else
                getViewState().showAddCreditCard();
        } else
            getViewState().showError(new BookingException(error));
    }

    /**
     * Needs a credit card with a token on the booking; the receipt id comes from the completed
     * payment.
     */
    private Single<?> confirmQuoteRemote(Booking updatedBooking) {
        return wsClient.confirmQuote(updatedBooking.getRemoteId(), updatedBooking.getReceiptId(), updatedBooking.getCreditCard().getCardToken());
    }

    /**
     * PricePresenter subscribes before the first onNext so it receives the initial booking, which
     * the PublishSubject would not replay.
     */
    private void initialiseViews() {
        pricePresenter.observeBookingChanges(bookingSubject);
        showBooking(booking);
        showRoutes(booking);
        bookingSubject.onNext(booking);
        getViewState().setPickupLaterEnabled(propertiesProvider.isPickupLaterEnabled());
    }

    private Unit showCheckoutDetails(DialogFragment dialog) {
        getViewState().showPaymentDialog(dialog);
        return Unit.INSTANCE;
    }

    private Booking resetQuote(Booking booking) {
        return BookingBusinessLogic.resetBookingQuote(booking);
    }

    /**
     * Shows payment progress, cancels the remote quote on an io thread and resets the quote
     * whether or not the cancel succeeds. The result becomes the current booking. Callers hide
     * progress or show errors in doOnUnsubscribe.
     */
    private Observable<Booking> refreshQuote(Booking booking) {
        getViewState().showPaymentProgress();
        return Observable.just(booking).observeOn(Schedulers.io()).flatMapSingle(this::cancelQuote)
                .map(this::keepCurrentBooking).onErrorReturn(this::fallbackBookingOnError)
                .map(this::resetQuote).map(this::setCurrentBooking)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A true flag continues with the current booking; a false one carries the Throwable from
     * confirmQuote in the second slot.
     */
    private Observable<Pair<Boolean, Booking>> handleConfirmResult(Pair<Boolean, Object> result) {
        if (result.getFirst()) {
            return confirmBookingAsync(booking);
        }
        return rollbackQuote((Throwable) result.getSecond());
    }

    private Unit handlePaymentSuccess(PaymentSuccess result) {
        processPaymentResult(result);
        return Unit.INSTANCE;
    }

    /**
     * An edited booking only shows the error. A new booking first has its quote cancelled and
     * reset, then the error is shown when that stream ends; errors of the reset itself are
     * ignored.
     */
    private void handleJudoError(JudoException error) {
        ApplicationLog.error(TAG, paymentProviderName + " is failed");
        if (isEditing) {
            getViewState().showError(error);
        } else {
            refreshQuote(booking).doOnUnsubscribe(() -> showJudoError(error)).subscribe(result -> {}, e -> {});
        }
    }

    private void showReferenceTypes(List<ReferenceType> referenceTypes) {
        List<Reference> currentReferences = booking.getReferences();
        // References apply only to business profiles with active reference types; for anyone else
        // the section is hidden.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(referenceTypes)
                && loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            List<Reference> mergedReferences;
            // An unconfirmed booking also gets default reference values; a confirmed one keeps its
            // entered values merged with the active types.
            if (!booking.isConfirmed()) {
                mergedReferences = BookingBusinessLogic.applyDefaultReferenceValue(
                        BookingBusinessLogic.mergeActiveReferences(currentReferences, referenceTypes));
            } else {
                mergedReferences = BookingBusinessLogic.mergeActiveReferences(currentReferences, referenceTypes);
            }
            booking.setReferences(mergedReferences);
            getViewState().showReferences(mergedReferences, true);
            getViewState().setReferencesVisible(true);
        } else {
            getViewState().setReferencesVisible(false);
        }
    }

    /**
     * Works out the effective method of payment only for this check and leaves the booking's own
     * method unchanged. For example, a business user with CREDIT and the property off is checked
     * as ACCOUNT_TYPE. A missing method is an error for non-business users. A method not offered
     * by the properties fails with code 1035.
     */
    private Observable<Booking> checkPaymentType(Booking booking) {
        PaymentType methodOfPayment = booking.getMethodOfPayment();
        Profile profile = loginManager.getCurrentUser().getProfile();
        // Business users who may not choose the method of payment pay by account
        if (booking.getMethodOfPayment() == PaymentType.CREDIT && profile == Profile.BUSINESS
                && !AppConfig.getInstance().getBoolean("property_business_account_can_choose_mop", false)) {
            methodOfPayment = PaymentType.ACCOUNT_TYPE;
        }
        if (methodOfPayment == null) {
            if (profile != Profile.BUSINESS) {
                return Observable.error(new NullPointerException("Payment type can't be null"));
            }
            methodOfPayment = PaymentType.ACCOUNT_TYPE;
        }
        if (!propertiesProvider.getAvailablePayments().contains(methodOfPayment)) {
            BookingException error = new BookingException.Builder().setCode(1035).build();
            ApplicationLog.exception(TAG, "error on instantiating payment processor", error);
            ApplicationLog.error(TAG, "unsupported payment type " + methodOfPayment);
            return Observable.error(error);
        }
        return Observable.just(booking);
    }

    private void onQuoteConfirmed(Pair<Boolean, Booking> result) {
        getViewState().hidePaymentProgress();
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.BOOK_CAR, result.getSecond(), ""));
        getViewState().onBookingCreated(result.getSecond());
    }

    private Unit handlePaymentError(PaymentException e) {
        rollbackPayment(e);
        return Unit.INSTANCE;
    }

    /**
     * In both pipelines the argument is this same booking object, so the card is dropped from it
     * for any method other than credit.
     */
    private Booking clearCreditCardIfNeeded(Booking result) {
        if (booking.getMethodOfPayment() != PaymentType.CREDIT) {
            booking.setCreditCard(null);
        }
        return result;
    }

    /**
     * Each step works on the result of the one before. After removeBlankReferences the steps work
     * on the copy, and the created booking returned by the server goes through aliases, card
     * saving, receipt id, pre-auth void and local storage. Errors from any step reach
     * handleBookError.
     */
    private void submitBooking() {
        getViewState().showProgress();
        Observable.just(booking).observeOn(Schedulers.io()).flatMap(this::checkPaymentType)
                .map(this::clearCreditCardIfNeeded).map(this::setPassengerStops)
                .map(this::removeBlankReferences).map(this::correctAddressIds)
                .map(this::adjustAirportPickupTime).flatMap(this::createBookingObservable)
                .map(this::correctAliases).map(this::saveCreditCardIfRequested)
                .map(this::copyReceiptId).flatMap(this::voidPreAuthIfNeeded)
                .flatMap(this::refetchBooking).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyBookingCreated, this::handleBookError);
    }

    private Booking storeBooking(Booking booking) throws SQLException {
        databaseHelper.saveBooking(booking);
        return booking;
    }

    /**
     * A failed confirm call becomes Pair(false, error) instead of an Rx error, so rollbackQuote
     * runs. The filter then drops the rollback's Pair(false, ...), so onQuoteConfirmed only sees a
     * confirmed quote. The error handler shows failures after a successful confirm, such as
     * storing the booking locally; rollback shows its own error.
     */
    private void confirmQuote() {
        getViewState().showPaymentProgress();
        // The confirm call runs on an io thread; the main thread is reached only after the result
        // is branched.
        Observable.just(booking).observeOn(Schedulers.io()).flatMapSingle(this::confirmQuoteRemote)
                .map(response -> new Pair<Boolean, Object>(true, null))
                .onErrorReturn(e -> new Pair<>(false, e))
                .flatMap(this::handleConfirmResult).filter(Pair::getFirst)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuoteConfirmed, this::showConfirmError);
    }

    /**
     * Same remote call as createBookingRemote; the quote flag set by markAsQuote is what differs.
     */
    private Booking createQuoteRemote(Booking booking) {
        return wsClient.createBooking(booking);
    }

    /**
     * Only airport pickups change. For an unconfirmed booking the hold-off and flight delay
     * minutes are added, so 10:00 with 15 and 20 becomes 10:35. A confirmed booking keeps its time
     * in a new BookingDate.
     */
    private Booking adjustAirportPickupTime(Booking booking) {
        if (booking.getPickupStop().isAirport()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(booking.getBookingDate().getDate());
            if (!booking.isConfirmed()) {
                calendar.add(Calendar.MINUTE, booking.getHoldOffTime());
                calendar.add(Calendar.MINUTE, booking.getPickupStop().getFlightDelay());
            }
            booking.setBookingDate(new BookingDate(calendar.getTime()));
        }
        return booking;
    }

    private Unit showPreAuthMessage() {
        getViewState().showPreAuthDialog(BookingFormatter.getString(StringResourceIds.PRE_AUTH_NOTICE));
        return Unit.INSTANCE;
    }

    private Booking correctAliases(Booking booking) {
        new AddressCorrector(new SpecialAddressProvider(databaseHelper)).correctAliases(booking.getStops());
        return booking;
    }

    private Observable<Booking> createQuoteObservable(Booking booking) {
        return Observable.fromCallable(() -> createQuoteRemote(booking));
    }

    /**
     * The force-update flag is set before markChanged publishes the booking, so that publish goes
     * out with repricing forced.
     */
    private void refreshBookingUi() {
        getViewState().showStops(booking.getStops(), BookingBusinessLogic.isStopDeletionEnabled(booking.getStops()));
        pricePresenter.setForceUpdate(true);
        markChanged();
        getViewState().onStopsChanged();
        showRoutes(booking);
        refreshDetails();
        updateFlightCheck(booking);
        updateAirportSection(booking, booking.getServiceRecord().isCourrier());
    }

    private Booking correctAddressIds(Booking booking) {
        new AddressCorrector(new SpecialAddressProvider(databaseHelper)).correctClientAddressIDs(booking.getStops());
        return booking;
    }

    /**
     * Runs the same preparation as submitBooking, but creates a quote and does not void or store
     * it. The returned quote becomes the current booking, so its remote id is used by the later
     * confirm or cancel.
     */
    private Observable<Booking> prepareQuote() {
        getViewState().showPaymentProgress();
        return Observable.just(booking).observeOn(Schedulers.io()).flatMap(this::checkPaymentType)
                .map(this::clearCreditCardIfNeeded).map(this::setPassengerStops)
                .map(this::removeBlankReferences).map(this::correctAddressIds)
                .map(this::adjustAirportPickupTime).map(this::markAsQuote)
                .flatMap(this::createQuoteObservable).map(this::correctAliases)
                .map(this::saveCreditCardIfRequested).map(this::setCurrentBooking)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void onQuotePrepared(Function0<Unit> action, Booking result) {
        getViewState().hidePaymentProgress();
        action.invoke();
    }

    /**
     * A request that failed without data gets the localized failure text; otherwise the underlying
     * throwable is used, or the details message when there is none.
     */
    private Unit onPaymentError(PaymentException e) {
        getViewState().hidePaymentProgress();
        ApplicationLog.error(TAG, paymentProviderName + " is failed");
        handleJudoError("The request has failed or responded without data.".equals(e.getDetailsMessage())
                ? new JudoException(messageFormatter.getText(StringResourceIds.PAYMENT_REQUEST_FAILED))
                : e.getThrowable() != null ? new JudoException(e.getThrowable())
                : new JudoException(e.getDetailsMessage()));
        return Unit.INSTANCE;
    }

    /**
     * Runs the action, such as showing the pre-auth notice, only after the quote is created;
     * failures go to handleQuoteError.
     */
    private void runAfterPrepare(Function0<Unit> action) {
        prepareQuote().subscribe(result -> onQuotePrepared(action, result), this::handleQuoteError);
    }

    private Unit onPaymentSuccess(PaymentSuccess result) {
        getViewState().hidePaymentProgress();
        ApplicationLog.info(TAG, paymentProviderName + " is success");
        processPaymentResult(result);
        return Unit.INSTANCE;
    }

    /**
     * Same handling as handleBookError, but it hides payment progress instead of general progress.
     */
    private void handleQuoteError(Throwable error) {
        getViewState().hidePaymentProgress();
        if (error instanceof ValidationException && ((ValidationException) error).getCode() == 1032) {
            if (propertiesProvider.getRegisterId().isEmpty())
                getViewState().showCreditCardUnavailable();
            else
                getViewState().showAddCreditCard();
        } else
            getViewState().showError(new BookingException(error));
    }

    private void loadLoyaltyCard() {
        databaseHelper.loadActiveLoyaltyCardAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyLoyaltyCard, e -> ApplicationLog.error(TAG, e.getLocalizedMessage()));
    }

    /**
     * Needs a credit card on the booking; the amount is the booking's price for payment.
     */
    private PaymentParams buildPaymentRequest() {
        return new PaymentParams(booking.getCreditCard().getConsumerReference(),
                booking.getPriceForPayment(), booking.getCreditCard().getCardToken(),
                booking.getCreditCard().getBillingAddress());
    }

    private void loadServices() {
        Observable.fromCallable(this::queryServices).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showServiceList, e -> ApplicationLog.exception(TAG, e.getLocalizedMessage(), e));
    }

    private void showPickupTimePicker(boolean flightLinkEnabled) {
        // Without a response time range the picker gets 0 as the response time.
        Integer responseTime = responseTimeRange != null ? responseTimeRange.getResponseTime().intValue() : 0;
        getViewState().openPickupTimePicker(booking.getBookingDate(), booking.getPickupStop(), responseTime,
                booking.getServiceRecord().getRemoteId(), flightLinkEnabled,
                booking.getPickupStop().getDepartureAirport());
    }

    /**
     * A database failure is logged and an empty list returned, so the service list opens empty
     * instead of failing.
     */
    private List<BookingService> queryServices() {
        List<BookingService> services = new ArrayList<>();
        try {
            services = ((BookingServiceDao) databaseHelper.getDao(BookingService.class)).queryActiveServices();
            BookingBusinessLogic.sortServicesWithDefault(services);
        } catch (SQLException e) {
            ApplicationLog.exception(PickupScreenFragment.class.getName(), e.getMessage(), e);
        }
        return services;
    }

    /**
     * Stop markers are always drawn; the route is requested from the server only when route
     * display is enabled and is drawn asynchronously.
     */
    private void showRoutes(Booking booking) {
        showStopsOnMap(booking);
        if (propertiesProvider.isDisplayRoute()) {
            List<BookingStop> stops = booking.getStops();
            List<RoutePointRecord> routePoints = new ArrayList<>(stops.size());
            for (BookingStop stop : stops) {
                routePoints.add(new RoutePointRecord(stop.getLatitude(), stop.getLongitude()));
            }
            wsClient.findRoute(routePoints).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(points -> showRouteOnMap(booking, points), this::showLoadError);
        }
    }

    /**
     * Like payByCard but uses executePayment, the plain payment call, with the same three
     * callbacks.
     */
    private void prePayByCard() {
        getViewState().showPaymentProgress();
        paymentProcessor.executePayment(buildPaymentRequest(),
                (result) -> authorizePaymentRequest(result),
                (result) -> onPaymentSuccess(result),
                (e) -> onPaymentError(e));
    }

    /**
     * Shown only for an airport pickup, with flight check enabled and a flight number passing
     * StringUtils.isEmpty.
     */
    private void updateFlightCheck(Booking booking) {
        BookingStop pickupStop = booking.getPickupStop();
        getViewState().showFlightCheck(pickupStop != null && pickupStop.isAirport()
                        && propertiesProvider.isFlightCheckEnabled()
                        && org.apache.commons.lang3.StringUtils.isEmpty(pickupStop.getFlightNumber()),
                BookingFormatter.getString(StringResourceIds.FLIGHT_LINKED));
    }

    /**
     * Needs a pickup stop.
     */
    private boolean isAirportOrStation() {
        BookingStop pickupStop = booking.getPickupStop();
        return pickupStop.isAirport() || pickupStop.isStation();
    }

    /**
     * Callers pass the service's courier flag as flightNumberRequired. The nearby-airport list is
     * reduced to a boolean through CollectionUtils.isNotEmpty.
     */
    private void updateAirportSection(Booking booking, boolean flightNumberRequired) {
        databaseHelper.queryNearbyAirports(booking.getPickupStop()).map(org.apache.commons.collections4.CollectionUtils::isNotEmpty).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isNearAirport -> updateAirportUi(flightNumberRequired, isNearAirport));
        showExtras(booking.getBookingExtras());
    }

    private void showStopsOnMap(Booking booking) {
        List<LatLng> mapPoints = new ArrayList<>(booking.getStops().size());
        for (BookingStop stop : booking.getStops()) {
            mapPoints.add(new LatLng(stop.getLatitude().doubleValue(), stop.getLongitude().doubleValue()));
        }
        getViewState().showMapPoints(mapPoints);
    }

    /**
     * When promos are disabled the whole promo section is hidden; otherwise a valid voucher
     * replaces the promo button.
     */
    private void showPromo(Booking booking) {
        if (propertiesProvider.isPromoDisplayed()) {
            if (booking.hasValidVoucher()) {
                getViewState().setPromoButtonVisible(false);
                getViewState().showVoucher(booking.getVoucher());
            } else {
                getViewState().setPromoButtonVisible(true);
            }
        } else {
            getViewState().setPromoVisible(false);
        }
    }

    private void loadReferenceTypes() {
        databaseHelper.loadActiveReferenceTypesAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showReferenceTypes, this::showFetchError);
    }

    /**
     * References and loyalty card load asynchronously and update the view when they arrive.
     */
    private void showBooking(Booking booking) {
        detailsView.bindBooking(booking, true, responseTimeRange);
        updateFlightCheck(booking);
        showBookingNumber();
        showPrice(booking);
        updateAirportSection(booking, booking.getServiceRecord().isCourrier());
        showPromo(booking);
        loadReferenceTypes();
        loadLoyaltyCard();
    }

    /**
     * The count includes the lead passenger: picking 3 stores 2 additional passengers and shows
     * step 3.
     */
    public void setPassengersCount(int count) {
        booking.setAdditionalPassengers(count - 1);
        getViewState().showProgressStep(booking.getAdditionalPassengers() + 1);
        markChanged();
    }

    public void hideTitle() {
        showTitle(null);
    }

    /**
     * With no booking or an unsaved new one the screen closes at once, the latter after emitting
     * CANCEL_ORDER. An existing booking with edits asks for confirmation first.
     */
    public void onCancelClicked() {
        if (booking == null) {
            getViewState().cancel();
        } else if (booking.getRemoteId() == null) {
            eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CANCEL_ORDER, booking, ""));
            getViewState().cancel();
        } else if (modified) {
            getViewState().showCancelConfirmation(booking);
        } else {
            getViewState().cancel();
        }
    }

    public void onPassengerClicked() {
        getViewState().openPassenger(booking.getFirstPassenger());
    }

    /**
     * Restores references, cancels and resets the quote, then hides progress when that finishes;
     * reset errors are ignored.
     */
    public void onPaymentCancelled() {
        applyReferences();
        refreshQuote(booking).doOnUnsubscribe(this::hideLoading).subscribe(result -> {}, e -> {});
    }

    public void onPassengerSelected(Passenger passenger) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_BOOKER, booking, ""));
        modified = true;
        booking.addPassenger(passenger);
        getViewState().showPassenger(passenger.getFullName(), messageFormatter.formatPhone(passenger.getPhone()),
                passenger.getEmail());
        detailsView.showPassport(true, passenger.getPassport());
        // Validation runs only to update the error UI; the result is not used here.
        validateBookingForUi(booking);
    }

    /**
     * The pre-payment property chooses between an immediate payment and a pre-authorisation.
     */
    public void startPayment() {
        if (propertiesProvider.isIndividualCCPrePaymentEnabled()) {
            prePayByCard();
        } else {
            payByCard();
        }
    }

    /**
     * Falls back to the pickup address's saved notes when the instructions pass
     * StringUtils.isBlank.
     */
    public void onInstructionsClicked() {
        String additionalInstructions = booking.getAdditionalInstructions();
        String instructions = org.apache.commons.lang3.StringUtils.isBlank(additionalInstructions)
                ? booking.getPickupStop().getNotes()
                : additionalInstructions;
        getViewState().openInstructions(instructions);
    }

    public void onServiceClicked() {
        loadServices();
    }

    /**
     * A courier service clears additional passengers; any other recalculates them. The courier
     * flag also decides whether a flight number is required in the airport section.
     */
    public void onServiceSelected(ServiceSelection selection) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_SERVICE, booking, "Service changed"));
        BookingService service = selection.getService();
        booking.setServiceRecord(service);
        if (service.isCourrier()) {
            booking.setAdditionalPassengers(0);
        } else {
            booking.updateAdditionalPassengers();
            getViewState().showProgressStep(booking.getAdditionalPassengers() + 1);
        }
        updateAirportSection(booking, service.isCourrier());
        detailsView.showCourierState(booking);
        responseTimeRange = selection.getResponseTimeRange();
        getViewState().showBookerDetails(service.getFilteredServiceName(), service.getDescription());
        detailsView.showEstimate(booking.getBookingDate(), booking.getHoldOffTime(), responseTimeRange);
        markChanged();
    }

    public void onValidationResult(boolean valid) {
        if (!valid) {
            getViewState().showValidationError(
                    new BookingException(BookingFormatter.getString(StringResourceIds.VALIDATION_FAILED)));
        }
    }

    public void onPromoCancelled(Booking result) {
        booking.setVoucher(result.getVoucher());
        booking.setPricingResult(result.getPricingResult());
        booking.setPrice(result.getPrice());
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CANCEL_PROMO, booking, ""));
        getViewState().setPromoButtonVisible(true);
        showPrice(result);
    }

    /**
     * Checks run in order: booking validation, the credit card policy, then credit payment with no
     * saved cards, which raises code 1032. Any ValidationException, including that one, is shown
     * here and stops booking.
     */
    public void onBookClicked() {
        try {
            BookingBusinessLogic.validateBooking(booking);
            creditCardPolicy.check();
            if (booking.getMethodOfPayment() == PaymentType.CREDIT
                    && org.apache.commons.collections4.CollectionUtils.isEmpty(creditCardManager.getCreditCards())) {
                throw (ValidationException) new ValidationException.Builder().setCode(1032).build();
            }
            getViewState().hideValidationErrors();
            checkPreAuth();
        } catch (ValidationException e) {
            getViewState().showValidationError(e);
        }
    }

    public void refreshTitle() {
        showBookingNumber();
    }

    public void onStopsUpdated() {
        refreshBookingUi();
    }

    /**
     * Only the stop list is redrawn here; nothing is published for repricing.
     */
    public void onStopMoved(int from, int to) {
        BookingBusinessLogic.reorderStops(booking, from, to);
        getViewState().showStops(booking.getStops(), BookingBusinessLogic.isStopDeletionEnabled(booking.getStops()));
    }

    public void refreshDetails() {
        detailsView.showEstimate(booking.getBookingDate(), booking.getHoldOffTime(), responseTimeRange);
        detailsView.showStops(booking);
        detailsView.showFlightInfo(booking, true);
    }

    public void onExtrasClicked() {
        getViewState().openExtras(booking);
    }

    /**
     * Wraps each selected extra in a BookingExtraValue, replacing any previous selection.
     */
    public void onExtrasSelected(ArrayList<BookingExtra> extras) {
        List<BookingExtraValue> extraValues = new ArrayList<>(extras.size());
        for (BookingExtra extra : extras) {
            extraValues.add(new BookingExtraValue(extra));
        }
        booking.setBookingExtras(extraValues);
        showExtras(booking.getBookingExtras());
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_EXTRAS, booking, "Extras changed"));
        markChanged();
    }

    /**
     * An airport transfer opens the flight details of the attached stop; otherwise the time picker
     * opens with flight linking allowed.
     */
    public void onFlightClicked() {
        if (booking.isAirportTransfer()) {
            getViewState().openFlightDetails(booking.getAttachedStop().getFlightNumber(),
                    booking.getAttachedStop().getScheduledArrivalDate());
        } else {
            showPickupTimePicker(true);
        }
    }

    /**
     * A flight-linked pickup is first unlinked with its current date, which clears the flight
     * fields, before the picker opens.
     */
    public void onPickupTimeClicked() {
        if (booking.isPickupAttachedToFlight()) {
            onPickupTimeSelected(booking.getBookingDate(), 0, false, null, "", null);
        }
        showPickupTimePicker(true);
    }

    /**
     * The last argument is the price before loyalty: a total of 40 with 10 loyalty applied passes
     * 50.
     */
    public void onLoyaltyClicked() {
        getViewState().openLoyalty(loyaltyCard, booking.getLoyaltyCardAmount(),
                booking.getTotalPrice() + booking.getLoyaltyCardAmount());
    }

    /**
     * The old amount is added back and the new one taken off: a total of 40 with 10 applied and 15
     * chosen becomes 35. The estimate changes the same way when present.
     */
    public void onLoyaltyAmountSelected(double amount) {
        double loyaltyCardAmount = booking.getLoyaltyCardAmount();
        Double totalPrice = booking.getTotalPrice() + loyaltyCardAmount - amount;
        Double estimatedPrice = booking.getEstimatedPrice();
        if (estimatedPrice != null) {
            Double newEstimatedPrice = estimatedPrice + loyaltyCardAmount - amount;
            booking.setEstimatedPrice(newEstimatedPrice);
        }
        booking.setTotalPrice(totalPrice);
        booking.setLoyaltyCardAmount(amount);
        refreshLoyaltyState(booking);
        markChanged();
    }

    public void onPaymentMethodClicked() {
        getViewState().openPaymentMethods(new PaymentMethod(booking.getMethodOfPayment(), booking.getCreditCard()));
    }

    /**
     * The previous method is kept before overwriting so a later pre-auth void can compare against
     * it.
     */
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_MOP, booking, "MOP changed"));
        previousPaymentType = booking.getMethodOfPayment();
        booking.setMethodOfPayment(paymentMethod.getPaymentType());
        booking.setCreditCard(paymentMethod.getCreditCard());
        detailsView.showPayment(new PaymentMethod(booking.getMethodOfPayment(), booking.getCreditCard()), true,
                booking.isConfirmed());
        markChanged();
    }

    public void addStopFromPlace(Place place) {
        // For a departure trip the new stop is a pickup; for any other trip type it is a drop.
        BookingStop.StopType insertStopType = booking.getTripType() == AirportTripType.DEPARTURE ? BookingStop.StopType.PICKUP : BookingStop.StopType.DROP;
        BookingBusinessLogic.createStop(booking, place, insertStopType);
        refreshBookingUi();
    }

    public void onInstructionsChanged(String instructions) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_NOTES, booking, ""));
        modified = true;
        booking.setAdditionalInstructions(instructions);
        getViewState().showServiceName(booking.getAdditionalInstructions());
        detailsView.showInstructions(booking, true);
    }

    public void onInfoClicked() {
        getViewState().showInfo();
    }

    public void onPassengersCountClicked() {
        getViewState().openPassengersCountPicker(booking.getAdditionalPassengers() + 1,
                booking.getServiceRecord().getMaxSeats());
    }

    /**
     * References are kept as the snapshot for rollbacks. isEditing and the card id are fixed here
     * from the incoming booking. The opening event is sent only after the views are set up.
     */
    public void init(Booking booking, ResponseTimeRange responseTimeRange) {
        this.booking = booking;
        references = booking.getReferences();
        this.responseTimeRange = responseTimeRange;
        isEditing = booking.getRemoteId() != null;
        if (booking.getCreditCard() != null) {
            creditCardRemoteId = booking.getCreditCard().getRemoteId();
        }
        initialiseViews();
        if (booking.getRemoteId() != null) {
            eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.EDIT_BOOKING, booking, ""));
        } else {
            eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CONFIRMATION_OPEN, booking, ""));
        }
    }

    /**
     * The amount offered is capped by the card balance: a price without promo of 30 and a balance
     * of 20 offers 20. Nothing opens while pricing is missing.
     */
    public void onUseLoyaltyClicked() {
        if (booking.getPricingResult() != null) {
            getViewState().openLoyalty(loyaltyCard, Math.min(booking.getPriceWithoutPromo(), loyaltyCard.getBalance()),
                    booking.getTotalPrice() + booking.getLoyaltyCardAmount());
        }
    }

    public ConfirmBookingPresenter setDetailsView(BookingDetailsPresenter detailsView) {
        this.detailsView = detailsView;
        return this;
    }

    public void onFlightDetached() {
        booking.detachFlight();
        showPickupTimePicker(false);
    }

    /**
     * Subscribes at once, so every price update from then on is applied to the current booking.
     */
    public ConfirmBookingPresenter setPricePresenter(PricePresenter pricePresenter) {
        this.pricePresenter = pricePresenter;
        pricePresenter.getPriceUpdates().subscribe(this::applyUpdatedBooking);
        return this;
    }

    /**
     * Linking to a flight copies the flight data onto the pickup stop and merges the airport
     * address when given. Any other time change clears the flight fields. The date is applied in
     * both cases.
     */
    public void onPickupTimeSelected(BookingDate date, int holdOffTime, boolean linkToFlight, String flightNumber,
                                     String departureAirport, Address address) {
        BookingStop pickupStop = booking.getPickupStop();
        if (linkToFlight) {
            eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.LINK_TO_PU, booking, "Link to PU"));
            pickupStop.setFlightNumber(flightNumber);
            pickupStop.setHoldOffTime(holdOffTime);
            pickupStop.setScheduledLandingDate(date.getDate());
            pickupStop.setScheduledArrivalDate(date.getDate());
            pickupStop.setDepartureAirport(departureAirport);
            if (address != null) {
                pickupStop.merge(new AddressPlace(address));
            }
        } else {
            eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_PICKUP_TIME, booking, "PU time change"));
            pickupStop.setFlightNumber(null);
            pickupStop.setHoldOffTime(null);
            pickupStop.setScheduledLandingDate(null);
            pickupStop.setScheduledArrivalDate(null);
        }
        booking.setBookingDate(date);
        refreshDetails();
        String flightText = BookingFormatter.getString(org.apache.commons.lang3.StringUtils.isEmpty(pickupStop.getFlightNumber())
                ? StringResourceIds.FLIGHT_LINKED : StringResourceIds.FLIGHT_NOT_LINKED);
        getViewState().showFlightCheck(pickupStop.isAirport() && propertiesProvider.isFlightCheckEnabled(), flightText);
        refreshBookingUi();
    }

    /**
     * Restores references. An edited booking only shows the error; a new booking has its quote
     * cancelled and reset first, with the error shown when that ends.
     */
    public void rollbackPayment(PaymentException e) {
        ApplicationLog.error(TAG, paymentProviderName + " is failed");
        booking.setReferences(references);
        if (isEditing) {
            showPaymentError(e);
        } else {
            refreshQuote(booking).doOnUnsubscribe(() -> handlePaymentFailure(e)).subscribe(result -> {}, error -> {});
        }
    }

    public void onPromoClicked() {
        getViewState().openPromo(booking, !booking.hasValidVoucher());
    }

    public void onReferenceClicked(int position) {
        getViewState().openReference(booking.getReferences().get(position));
    }

    /**
     * The edited value is written to the booking's reference of the same type.
     */
    public void onReferenceChanged(Reference reference) {
        List<Reference> currentReferences = booking.getReferences();
        BookingBusinessLogic.findReferenceForType(currentReferences, reference.getReferenceType())
                .setValue(reference.getValue());
        getViewState().showReferences(currentReferences, false);
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_REFERENCES, booking, "Refferences add'"));
        modified = true;
        markChanged();
    }

    /**
     * The stop is matched by remote id, given the new place and detached from any flight.
     */
    public void onStopChanged(Place place, BookingStop stop) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.EDIT_STOP, booking, "Stop change"));
        BookingStop changedStop = org.apache.commons.collections4.CollectionUtils.find(booking.getStops(),
                item -> ObjectUtils.equals(item.getRemoteId(), stop.getRemoteId()));
        changedStop.merge(place);
        changedStop.detachFlight();
        refreshBookingUi();
    }

    public void onStopDeleted(int position) {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.DELETE_STOP, booking, "Remove stop"));
        BookingBusinessLogic.removeStop(booking, booking.getStops().get(position));
        refreshBookingUi();
    }

    public void onStopClicked(int position) {
        BookingStop stop = booking.getStops().get(position);
        // The editor receives a one-based stop position.
        getViewState().openStopEditor(booking, stop, position + 1, false);
    }

    public void addDropStop(Place place) {
        BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.DROP);
        refreshBookingUi();
    }

    /**
     * A successful payment stores its receipt id. An edited booking is then submitted, and a new
     * one has its quote confirmed. Any other result goes through handleJudoError with the default
     * exception.
     */
    public void processPaymentResult(PaymentSuccess result) {
        if (PaymentErrorsKt.isSuccessful(result)) {
            booking.setReceiptId(result.getReceiptId());
            if (isEditing) {
                submitBooking();
            } else {
                confirmQuote();
            }
        } else {
            handleJudoError(PaymentErrorsKt.defaultJudoException());
        }
    }

    public Observable<ConfirmationEvent> getEvents() {
        return eventSubject.asObservable();
    }

    /**
     * The same trip type keeps the attached stop. A new trip type removes every stop and creates
     * one of the matching stop type from the flight address.
     */
    public void onFlightSelected(Date date, String flightNumber, Address address, String departureAirport,
                                 AirportTripType type) {
        AirportTripType tripType = booking.getTripType();
        boolean tripTypeChanged = type != tripType;
        BookingStop attachedStop;
        if (!tripTypeChanged) {
            attachedStop = booking.getAttachedStop();
        } else {
            booking.removeStops();
            attachedStop = BookingBusinessLogic.createStop(booking, new AddressPlace(address),
                    StopTypeMapperKt.getStopType(type));
        }
        booking.setTripType(type);
        attachedStop.setFlightNumber(flightNumber);
        attachedStop.setScheduledLandingDate(date);
        attachedStop.setDepartureAirport(departureAirport);
        booking.setBookingDate(new BookingDate(date));
        attachedStop.merge(new AddressPlace(address));
        if (type == AirportTripType.DEPARTURE) {
            // Departure stops get notes with the flight number and formatted date.
            attachedStop.setNotes(BookingFormatter.formatString(StringResourceIds.DEPARTURE_FLIGHT_NOTES, flightNumber,
                    messageFormatter.formatDate(date, true)));
        }
        refreshDetails();
        // After a trip type change the stop picker opens at index 1 for arrivals and 0 otherwise;
        // the booking is published for repricing only when the type stayed the same.
        if (tripTypeChanged) {
            getViewState().openStopPicker(booking, null, type == AirportTripType.ARRIVAL ? 1 : 0);
        } else {
            markChanged();
        }
    }

    public void onCreditCardResult(boolean reopenPaymentMethods) {
        if (reopenPaymentMethods) {
            getViewState().openPaymentMethods(new PaymentMethod(booking.getMethodOfPayment(), booking.getCreditCard()));
        }
    }

    /**
     * Must run before init; the payment log label is chosen here from the pre-payment property.
     */
    public void setDependencies(CreditCardPolicy creditCardPolicy, BookingDatabaseHelper databaseHelper,
                                WsClient wsClient, CreditCardManager creditCardManager,
                                SyncProcessor.SyncNotificator syncNotificator,
                                BookingPropertiesProvider propertiesProvider, LoginManager loginManager,
                                PaymentService paymentProcessor, BookingFormatter messageFormatter,
                                MoneyBackService moneyBackService) {
        this.creditCardPolicy = creditCardPolicy;
        this.databaseHelper = databaseHelper;
        this.wsClient = wsClient;
        this.creditCardManager = creditCardManager;
        this.syncNotificator = syncNotificator;
        this.propertiesProvider = propertiesProvider;
        this.loginManager = loginManager;
        this.paymentProcessor = paymentProcessor;
        this.messageFormatter = messageFormatter;
        this.moneyBackService = moneyBackService;
        paymentProviderName = propertiesProvider.isIndividualCCPrePaymentEnabled() ? "Judo PrePayment" : "Judo PreAuth";
    }

    /**
     * Copies voucher, pricing result, price and total price from the promo result, then redraws
     * the price from the updated booking.
     */
    public void onPromoApplied(Booking result) {
        booking.setVoucher(result.getVoucher());
        booking.setPricingResult(result.getPricingResult());
        booking.setPrice(result.getPrice());
        booking.setTotalPrice(result.getTotalPrice());
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_PROMO, booking, ""));
        getViewState().showVoucher(result.getVoucher());
        showPrice(booking);
    }

    public void onAddStopClicked() {
        eventSubject.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_STOP, booking, "Stop add"));
        // The editor opens for a new stop at the one-based position after the last one.
        getViewState().openStopEditor(booking, null, booking.getStops().size() + 1, true);
    }

    /**
     * Item of the getEvents stream: the event type, the booking it concerns and an optional
     * details text.
     */
    public static class ConfirmationEvent {
        private ConfirmationEventType type;
        private Booking booking;
        private String details;

        public ConfirmationEvent(ConfirmationEventType type, Booking booking, String details) {
            this.type = type;
            this.booking = booking;
            this.details = details;
        }

        public String getDetails() {
            return details;
        }

        public Booking getBooking() {
            return booking;
        }

        public ConfirmationEventType getType() {
            return type;
        }
    }

    public enum ConfirmationEventType {
        EDIT_BOOKING,
        CONFIRMATION_OPEN,
        BOOK_CAR,
        ADD_EXTRAS,
        ADD_STOP,
        ADD_NOTES,
        EDIT_STOP,
        DELETE_STOP,
        CHANGE_PICKUP_TIME,
        CHANGE_MOP,
        CHANGE_SERVICE,
        CHANGE_REFERENCES,
        CHANGE_BOOKER,
        LINK_TO_PU,
        CANCEL_ORDER,
        ADD_PROMO,
        CANCEL_PROMO
    }
}
