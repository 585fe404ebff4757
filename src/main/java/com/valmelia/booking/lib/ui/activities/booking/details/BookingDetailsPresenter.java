/*
 * Fills a BookingDetailsView from one Booking, either in an editable confirmation mode or in a
 * read-only mode, as chosen by the editable flag. init must run first, because nearly every step
 * reads the injected formatter, properties provider, login manager or settings. bindBooking then
 * stores the booking and drives each section in turn: stops, passenger, flight, time, payment,
 * instructions, price, pickup, loyalty and courier state. Each helper pushes values and
 * visibilities straight to getViewState(). The time section branches through updateTimeDisplay
 * into either a response time in minutes or an absolute time offset by the hold-off minutes.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.text.Html;
import android.text.Spanned;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.IntegerResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.JobWorkflowType;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardBusinessLogic;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.DateUtils;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BookingDetailsPresenter extends com.arellomobile.mvp.MvpPresenter<BookingDetailsView> implements BookingDetailsRouter {

    /**
     * Kept from the last bindBooking call; showPickupLocation reads it.
     */
    private Booking booking;
    private BookingPropertiesProvider propertiesProvider;
    private BookingFormatter formatter;
    private LoginManager loginManager;
    private AppConfig settings;

    /**
     * Read-only mode hides the time for an ASAP booking whose status does not show a pickup time,
     * and otherwise refreshes it. Editable mode shows a pending time and prefers the booking's own
     * range over the passed-in one.
     */
    private void updateTimeDisplay(Booking booking, boolean editable, ResponseTimeRange responseTime) {
        if(!editable) {
            if (booking.isAsap() && !BookingStatus.isPickupTimeShown(booking.getStatus())) {
                getViewState().setTimeVisible(false);
            } else {
                getViewState().setTimeVisible(true);
                refreshTime(booking);
            }
        }
        else {
            showPendingTime(booking, responseTime);
        }
    }

    /**
     * Adds the hold-off minutes to the booking date, so 14:00 plus 15 gives 14:15. The result is
     * shown with the animation flag false, unlike showResponseTime, which passes true.
     */
    private void showRelativeTime(BookingDate date, int holdoffMinutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date.getDate());
        calendar.add(Calendar.MINUTE, holdoffMinutes);
        getViewState().setResponseTime(formatter.dateTimeText(calendar.getTime(), true), false);
    }

    private void initView(){
        getViewState().setMopEnabled(settings.isMopEnabled());
    }

    /**
     * A type set on the booking wins; null falls back to the provider's default.
     */
    private PriceVisibleType resolvePriceVisibility(PriceVisibleType priceVisibleType) {
        return priceVisibleType != null ? priceVisibleType : propertiesProvider.getPriceVisibleType();
    }

    /**
     * Wraps a non-blank value as " (value)." with a leading space, so "incl. tax" becomes " (incl.
     * tax).". A blank or null value yields an empty string, so no stray brackets appear.
     */
    private String formatBracketed(String value) {
        if (StringUtils.isNotBlank(value)) {
            return String.format(" (%s).", value);
        } else {
            return "";
        }
    }

    /**
     * A trailing space is added only when there is text, so the result joins the next phrase
     * without leaving a lone space when it is empty.
     */
    private String priceVisibilityText(Booking booking) {
        String priceVisibilityText = formatter.priceVisibilityText(resolvePriceVisibility(booking.getPriceVisibleType()));
        if (StringUtils.isNotBlank(priceVisibilityText)) {
            return priceVisibilityText + " ";
        }
        return "";
    }

    private String cardDescription(CreditCard card, boolean editable) {
        String description;

        // With no card, editable mode prompts the user to pick one, while read-only mode states
        // that there is none.
        if (card == null) {
            description = BookingFormatter.string(
                editable ? StringResourceIds.select_card : StringResourceIds.no_card);

        } else {
            description = formatter.maskedCardNumber(card);
        }

        return description;
    }

    /**
     * Prepayment types get extra handling. Once the booking is confirmed, the prepayment row is
     * hidden as a side effect; otherwise the pending-prepayment text is appended to the
     * description. This method only ever hides that row. paymentMethod must be non-null.
     */
    private String paymentDescription(PaymentMethod paymentMethod, boolean editable, boolean confirmed) {
        String description;

        if (paymentMethod.getPaymentType() == PaymentType.CREDIT) {
            description = cardDescription(paymentMethod.getCreditCard(), editable);
        } else {
            description = formatter.paymentTypeName(paymentMethod.getPaymentType());
        }

        if (CreditCardBusinessLogic.isAccountPrepayment(paymentMethod.getPaymentType()) || CreditCardBusinessLogic.isCreditPrepayment(paymentMethod.getPaymentType())) {
            if (confirmed) {
                getViewState().setPrepaymentVisible(false);
            } else {
                description = description + BookingFormatter.string(StringResourceIds.prepayment_pending);
            }
        }

        return description;
    }

    /**
     * Active bookings show the balance and a discount built from the negated loyalty amount, so an
     * amount of 5 goes into the price range as -5. Other statuses show the loyalty card row with
     * the amount instead.
     */
    private void showLoyaltyBalance(Booking booking) {
        if (BookingStatus.isActive(booking.getStatus())) {
            getViewState().setLoyaltyCardVisible(false);
            getViewState().setLoyaltyVisible(true);
            getViewState().setLoyaltyBalance(formatter.formatPrice(booking.getLoyaltyCardAmount()));
            getViewState().setLoyaltyDiscount(formatter.priceRange(booking, null, -booking.getLoyaltyCardAmount()));
        } else {
            getViewState().setLoyaltyVisible(false);
            getViewState().setLoyaltyCardVisible(true);
            getViewState().setLoyaltyText(formatter.formatPrice(booking.getLoyaltyCardAmount()));
        }
    }

    /**
     * Editable mode shows both loyalty rows at once, filled with the same amount.
     */
    private void showLoyaltyCompleted(Booking booking) {
        getViewState().setLoyaltyCardVisible(true);
        getViewState().setLoyaltyVisible(true);
        getViewState().setLoyaltyText(formatter.formatPrice(booking.getLoyaltyCardAmount()));
        getViewState().setLoyaltyBalance(formatter.formatPrice(booking.getLoyaltyCardAmount()));
        getViewState().setLoyaltyDiscount(formatter.priceRange(booking, null, -booking.getLoyaltyCardAmount()));
    }

    /**
     * Non-airport bookings fill the summary with the visibility text and the bracketed note, while
     * airport transfers insert the note label alone. When the resolved type is DO_NOT_SHOW, a
     * hidden-price message is shown instead. Stops are enabled only if the stops_hint string is
     * not blank.
     */
    private void showPriceSummary(Booking booking) {
        if (resolvePriceVisibility(booking.getPriceVisibleType()) != PriceVisibleType.DO_NOT_SHOW) {
            final Spanned text;
            if (!booking.isAirportTransfer()) {
                text = Html.fromHtml(BookingFormatter.formatString(StringResourceIds.price_summary, priceVisibilityText(booking),
                        formatBracketed(BookingFormatter.formatLabel(StringResourceIds.price_summary_note))));
            } else {
                text = Html.fromHtml(BookingFormatter.formatString(StringResourceIds.price_summary_airport,
                        BookingFormatter.formatLabel(StringResourceIds.price_summary_note)));
            }
            getViewState().setPriceSummary(text);
        } else {
            getViewState().setPriceSummary(Html.fromHtml(BookingFormatter.formatLabel(StringResourceIds.price_hidden)));
        }

        getViewState().setStopsEnabled(StringUtils.isNotBlank(BookingFormatter.string(StringResourceIds.stops_hint)));
    }

    /**
     * A response time is shown only for an ASAP booking that has a non-zero response time and
     * whose status is still before arrival. Every other case shows the booking date plus the
     * hold-off.
     */
    private void showResponseTimeOrDate(Booking booking) {
        if (booking.getBookingDate().isAsap() 
                && booking.getResponseTime() != 0L
                && BookingStatus.beforeArrived(booking.getStatus())) {

            showResponseTime(booking.getResponseTimeRange());
        } else {
            showRelativeTime(booking.getBookingDate(), booking.getHoldOffTime());
        }
    }

    /**
     * Wraps bare minutes in a range whose second part is null before formatting.
     */
    private void showResponseMinutes(int minutes){
        showResponseTime(new ResponseTimeRange(minutes, null));
    }

    private void showResponseTime(ResponseTimeRange responseTime){
        // The minute count selects the plural form of the quantity string. responseTime must be
        // non-null.
        final String responseText = BookingFormatter.quantityString(IntegerResourceIds.response_time_minutes, responseTime.getResponseTime(), responseTime);
        getViewState().setResponseTime(BookingFormatter.formatString(StringResourceIds.response_time, responseText), true);
    }

    /**
     * A missing or zero range on the booking falls back to an estimate built from the passed-in
     * response time.
     */
    private void showPendingTime(Booking booking, ResponseTimeRange responseTime) {
        final ResponseTimeRange range = booking.getResponseTimeRange();
        if (range == null || range.getResponseTime() == 0) {
            showEstimate(booking.getBookingDate(), booking.getHoldOffTime(), responseTime);
        } else {
            showResponseTime(range);
        }
    }

    /**
     * When a passport is required but blank, editable mode shows the field with a required prompt
     * and read-only mode hides it. A filled passport is shown whenever one is required. When none
     * is required, the field is hidden.
     */
    public void showPassport(boolean editable, String passport){
        if (propertiesProvider.isPassportRequired()) {
            if (StringUtils.isBlank(passport)) {
                if (editable){
                    getViewState().showPassportRequired();
                    getViewState().setPassportVisible(true);
                }else{
                    getViewState().setPassportVisible(false);
                }
            } else {
                getViewState().setPassportVisible(true);
                getViewState().setPassportNumber(passport);
            }
        } else {
            getViewState().setPassportVisible(false);
        }
    }

    /**
     * The card icon and details show only for a credit payment that already has a card. A card can
     * be chosen only for a credit payment with no card set on an editable screen. Web payments get
     * the web layout; every other type gets the cash layout.
     */
    public void showPayment(PaymentMethod paymentMethod, boolean editable, boolean confirmed){
        getViewState().setPaymentIcon(formatter.paymentIconRes(paymentMethod.getPaymentType()));

        if (paymentMethod.getPaymentType() == PaymentType.CREDIT && paymentMethod.getCreditCard() != null) {
            getViewState().setCardType(formatter.cardIconRes(paymentMethod.getCreditCard().getType()));
            getViewState().setCardDetailsVisible(true);
        } else {
            getViewState().setCardDetailsVisible(false);
        }

        getViewState().setPaymentText(paymentDescription(paymentMethod, editable, confirmed));

        if (paymentMethod.getPaymentType() == PaymentType.WEB) {
            getViewState().showWebPayment();
        } else {
            getViewState().showCashPayment();
        }
        getViewState().setCardSelectable(paymentMethod.getPaymentType() == PaymentType.CREDIT
            && paymentMethod.getCreditCard() == null && editable);
    }

    public void showStops(Booking booking){
        getViewState().showStops(booking.getStops(), BookingBusinessLogic.isStopDeletionEnabled(booking.getStops()));
    }

    public void showCourierState(Booking booking) {
        // The courier row is hidden when the service record reports courier and shown otherwise.
        // The service record must be non-null.
        boolean isCourrier = booking.getServiceRecord().isCourrier();
        getViewState().setCourierVisible(!isCourrier);
    }

    public void refreshTime(Booking booking){
        showResponseTimeOrDate(booking);
    }

    /**
     * Binds without a passed-in response time, so editable mode relies on the booking's own range
     * or on the minutes from now until the booking date.
     */
    public void bind(Booking booking, boolean editable) {
        bindBooking(booking, editable, null);
    }

    public void bindBooking(final Booking booking, boolean editable, ResponseTimeRange responseTime) {
        // Stored first so that later calls such as showPickupLocation see this booking.
        this.booking = booking;

        showStops(booking);

        ApplicationLog.setCustomKey("booking_reference", String.valueOf(booking.getRemoteId()));

        // The step count is the extra passengers plus the lead one, so 2 additional passengers
        // give step 3.
        getViewState().showProgressStep(booking.getAdditionalPassengers() + 1);

        // Flight-number airport workflows hide the service block.
        if (booking.getJobWorkflowType() == JobWorkflowType.AIRPORT_FLIGHT_NUMBER) {
            getViewState().setServiceVisible(false);
        } else {
            getViewState().setServiceVisible(true);
            getViewState().showBookerDetails(booking.getServiceName(), booking.getServiceDescription());
        }

        Passenger passenger = booking.getFirstPassenger();
        // Without a listed passenger, the signed-in user's details are shown instead and the
        // passport field is hidden. getCurrentUser must return a user here.
        if (passenger != null) {
            getViewState().showPassenger(passenger.getFullName(), formatter.formatPhone(passenger.getPhone()), passenger.getEmail());
            showPassport(editable, passenger.getPassport());
        } else {
            AuthSession user = loginManager.getCurrentUser();
            getViewState().showPassenger(user.getName(), formatter.formatPhone(user.getPhone()), user.getEmail());
            getViewState().setPassportVisible(false);
        }

        showFlightInfo(booking, editable);
        updateTimeDisplay(booking, editable, responseTime);

        getViewState().showServiceName(booking.getAdditionalInstructions());
        // Edit mode, banner, instruction and action controls all follow the editable flag.
        // showInstructions below sets the instruction visibility again.
        getViewState().setEditMode(editable);
        getViewState().setBannerVisible(editable);
        getViewState().setInstructionsVisible(editable);
        getViewState().setActionsEnabled(editable);

        // Builds the payment method from the booking's method of payment and its card.
        // Confirmation decides whether prepayment shows as pending.
        showPayment(new PaymentMethod(booking.getMethodOfPayment(), booking.getCreditCard()), editable, booking.isConfirmed());
        showInstructions(booking, editable);
        getViewState().setActionsEnabled(editable);

        showPriceSummary(booking);
        showPickupAddress(booking);
        showLoyalty(booking, editable);
        showCourierState(booking);

    }

    /**
     * Must be called before bindBooking or any show method. It also applies the settings' mop flag
     * to the view.
     */
    public void init(BookingPropertiesProvider propertiesProvider, BookingFormatter formatter, LoginManager loginManager, AppConfig settings) {
        this.propertiesProvider = propertiesProvider;
        this.formatter = formatter;
        this.loginManager = loginManager;
        this.settings = settings;
        initView();
    }

    public void showPickupLocation() {
        // Needs a prior bindBooking, since it reads the stored booking.
        getViewState().setPickupLocation(booking.getPickupLocation());
    }

    public void showInstructions(Booking booking, boolean editable) {
        // The notes area shows only while there are no instructions yet, and the add-instructions
        // control also needs a non-airport booking. Airport transfers hide the airport control and
        // use their own hint.
        if (editable) {
            getViewState().setInstructionsVisible(true);
            getViewState().setAirportVisible(!booking.isAirportTransfer());
            boolean hasNotes = StringUtils.isNotEmpty(booking.getAdditionalInstructions());
            getViewState().setNotesVisible(!hasNotes);
            getViewState().setAddInstructionsVisible(!booking.isAirportTransfer() && !hasNotes);
            getViewState().setInstructionsHint(BookingFormatter.string(
                    booking.isAirportTransfer() ? StringResourceIds.instructions_hint_airport : StringResourceIds.instructions_hint));
        } else {
            getViewState().setInstructionsVisible(false);
        }
    }

    public void showLoyalty(Booking booking, boolean editable){
        // Only a positive loyalty amount shows anything; zero or less hides both rows.
        if (booking.getLoyaltyCardAmount() > 0) {
            if (editable) {
                showLoyaltyCompleted(booking);
            } else {
                showLoyaltyBalance(booking);
            }
        } else {
            getViewState().setLoyaltyCardVisible(false);
            getViewState().setLoyaltyVisible(false);
        }
    }

    public void showPickupAddress(Booking booking) {
        // The check uses isNotEmpty, so a whitespace-only location still shows the pickup row.
        if (StringUtils.isNotEmpty(booking.getPickupLocation())) {
            getViewState().setPickupVisible(true);
            getViewState().setPickupAddress(booking.getPickupLocation());
        } else {
            getViewState().setPickupVisible(false);
        }
    }


    public void showFlightInfo(Booking booking, boolean editable) {
        // Editable mode checks only whether the pickup is tied to a flight. Read-only mode counts
        // any attached flight or an airport transfer.
        boolean attached = editable
                ? booking.isPickupAttachedToFlight()
                :  booking.isAttachedToFlight() || booking.isAirportTransfer();

        getViewState().setFlightAttached(attached);

        if (attached) {
            // The setting chooses between the attached stop regardless of trip type and the
            // regular attached stop. The chosen stop must be non-null once attached is true.
            BookingStop flightStop = settings.isFlightNumberDetailsEnabled()
                    ? booking.getAttachedStopIgnoreTripType()
                    : booking.getAttachedStop();

            getViewState().setFlightNumber(String.format("%s, %s", flightStop.getFlightNumber(),
                    formatter.dateTimeText(flightStop.getScheduledLandingDate(), false)));

            // Hold-off text is shown only outside airport transfers, worded for a pickup stop or a
            // drop-off stop.
            if (!booking.isAirportTransfer()) {
                getViewState().setFlightVisible(true);
                getViewState().setPickupText(BookingFormatter.formatString(
                        flightStop.isPickup() ? StringResourceIds.flight_pickup_hold_off : StringResourceIds.flight_drop_off_hold_off,
                        formatter.responseTimeText(flightStop.getHoldOffTime())));
            } else {
                getViewState().setFlightVisible(false);
            }

            getViewState().setFlightTime(formatter.bookingTimeText(booking));

            // Departure stops get the departure label and all other stops the arrival label, each
            // filled with the departure airport.
            int labelRes = BookingBusinessLogic.isDepartureStop(flightStop)
                    ? StringResourceIds.flight_departure : StringResourceIds.flight_arrival;
            getViewState().setDepartureText(BookingFormatter.formatString(labelRes, flightStop.getDepartureAirport()));

            getViewState().setFlightStatusVisible(flightStop.shouldShowFlightStatus());

            if (flightStop.shouldShowFlightStatus()) {
                getViewState().setFlightStatus(flightStop.getFlightStatusString());
            }
        }
    }

    /**
     * The booking banner string wins only when it is non-empty and the booking is both active and
     * premier. Otherwise the premier or standard banner is formatted through phoneText. That
     * banner is shown only if it is non-empty, and its highlight substring is then marked.
     */
    public void showBanner(boolean active, boolean premier) {
        int bannerStringId = StringResourceIds.booking_banner;
        if (StringUtils.isNotEmpty(BookingFormatter.string(bannerStringId)) && active && premier) {
            getViewState().setBannerVisible(true);
            getViewState().setBannerText(BookingFormatter.string(bannerStringId));
        } else {
            int standardBannerStringId = StringResourceIds.banner_standard;
            String bannerText = BookingFormatterHolder.getInstance().getFormatter().phoneText(premier ? StringResourceIds.banner_premier : standardBannerStringId);
            getViewState().setBannerVisible(StringUtils.isNotEmpty(bannerText));
            getViewState().setBannerText(bannerText);
            if (StringUtils.isNotEmpty(bannerText)) {
                // Highlight the emphasised part of the banner, if present
                int emergencyStringId = StringResourceIds.banner_highlight;
                int highlightFrom = bannerText.indexOf(BookingFormatter.string(emergencyStringId));
                // The end is the start plus the highlight length, so "help" in "Call now for help"
                // gives 13 to 17. Nothing is highlighted when the substring is absent and indexOf
                // returns -1.
                int highlightEnd = bannerText.indexOf(BookingFormatter.string(emergencyStringId)) + BookingFormatter.string(emergencyStringId).length();
                if (highlightFrom > -1) {
                    getViewState().highlightText(highlightFrom, highlightEnd);
                }
            }
        }
    }

    /**
     * With no response time, the minutes from now until the booking date are computed and
     * truncated by toMinutes, so 1,530,000 ms gives 25. Otherwise ASAP bookings show the given
     * response time, and scheduled bookings show the date plus the hold-off.
     */
    public void showEstimate(BookingDate date, int holdOff, ResponseTimeRange responseTime) {
        if(responseTime == null){
            showResponseMinutes((int)TimeUnit.MILLISECONDS.toMinutes(com.valmelia.booking.lib.utils.ViewUtils.diffMillis(new Date(), date.getDate())));
        } else {
            if (date.isAsap()) {
                showResponseTime(responseTime);
            } else {
                showRelativeTime(date, holdOff);
            }
        }
    }
}
