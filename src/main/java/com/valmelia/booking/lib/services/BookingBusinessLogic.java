/*
 * Holds the client-side booking rules as static methods: creating new bookings and edit, pricing,
 * repeat and return copies, numbering and reordering stops, choosing payment methods and services,
 * merging references, and validating stops, passengers, phones, references and favourites. Copies
 * start from makeBookingCopyForEdit and are then reset step by step, and local data is read
 * through the BookingDatabaseHelper that each caller passes in. The static loginManager and
 * propertiesProvider are set by injection or init and supply the current profile, feature flags
 * and defaults, so they must be set before any method that reads them. Validation failures are
 * thrown as ValidationException types that carry numeric codes and messages, often gathered
 * through a lazily created builder so that one exception can report several problems. Locally
 * created stops get ids counted up from minus (stop count + 1) until one is free.
 */
package com.valmelia.booking.lib.services;

import androidx.annotation.NonNull;
import androidx.core.util.PatternsCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ReferenceValidationException;
import com.valmelia.booking.lib.exception.StopsValidationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.AbstractStorableEntity;
import com.valmelia.booking.lib.model.AirportMeetingType;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.MeetingActionType;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingExtraDao;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.store.database.ReferenceTypeDao;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TimeUtils;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.comparators.ReferenceTypeComparator;
import com.valmelia.booking.lib.utils.comparators.RemoteIdComparator;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResourceIds;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class BookingBusinessLogic {

    /**
     * Passed as replacesStopId, this value means there is no stop to replace. A stop whose remote
     * id equals zero is also treated as unnumbered, and addStopToBooking gives it a generated id.
     */
    public static final long DEFAULT_STOP_ID = 0;

    private static final String TAG = StringHelper.classNameOf(BookingBusinessLogic.class);
    /**
     * The fewest stops a booking keeps, one pickup and one drop. isStopDeletionEnabled allows
     * removal only above this count.
     */
    private static final int STOPS_MIN_COUNT = 2;
    /**
     * Applied to airport pickups in addStopToBooking and to the pickup of every repeated or
     * returned booking.
     */
    private static final AirportMeetingType DEFAULT_AIRPORT_MEETING_TYPE = AirportMeetingType.EMPTY;
    /**
     * These static collaborators are shared by all methods and are filled by static injection or
     * by init. Every method that reads the current user's profile dereferences loginManager
     * without a null check.
     */
    @Inject
    private static LoginManager loginManager;
    /**
     * Supplies the feature flags, the available and default payment types, the default service id
     * and the cancel window. Most payment, pickup-window and validation methods read it.
     */
    @Inject
    private static BookingPropertiesProvider propertiesProvider;

    /**
     * Builds the booking's extras from every extra in the local table: mandatory ones get count
     * -1, default ones get count 1, and all others are left out. The count is written onto the
     * BookingExtra object before it is wrapped, and the new list replaces any extras the booking
     * already had. If the query fails, getBookingExtras returns an empty list, so the booking ends
     * up with no extras.
     */
    public static void addExtrasIfNeeded(BookingDatabaseHelper databaseHelper, Booking booking) {
        List<BookingExtra> extras = getBookingExtras(databaseHelper);
        List<BookingExtraValue> extraValues = new ArrayList<>();
        for (BookingExtra extra : extras) {
            if (extra.isMandatory()) {
                // Mandatory is checked first, so an extra that is both mandatory and default gets
                // -1, not 1.
                extra.setCount(-1);
                extraValues.add(new BookingExtraValue(extra));
            } else if (extra.isDefault()) {
                extra.setCount(1);
                extraValues.add(new BookingExtraValue(extra));
            }
        }
        booking.setBookingExtras(extraValues);
    }

    /**
     * Fills the contact fields of both the booking and a new passenger from the session. The
     * passport is reused from the highest-id matching passenger in stored bookings (see
     * getPassengerWithPassport) and is null when none has one.
     */
    private static void addPassenger(AuthSession controller, Booking booking, BookingDatabaseHelper databaseHelper) {
        booking.setEmail(controller.getEmail());
        booking.setPhone(controller.getPhone());
        Passenger passengerWithPassport = getPassengerWithPassport(controller, databaseHelper);
        String passport = passengerWithPassport == null ? null : passengerWithPassport.getPassport();
        Passenger passenger = new Passenger();
        passenger.setEmail(controller.getEmail());
        passenger.setFullName(controller.getName());
        passenger.setPhone(controller.getPhone());
        passenger.setPassport(passport);
        booking.addPassenger(passenger);
    }

    /**
     * A pickup replaces the booking's pickup, and a drop is appended through addDrop. Any type
     * other than PICKUP or DROP attaches nothing, yet the stop still receives an id if it has
     * none. The same stop object is returned.
     */
    public static BookingStop addStopToBooking(Booking booking, BookingStop.StopType stopType, long replacesStopId, BookingStop stop) {
        if (stopType == BookingStop.StopType.PICKUP) {
            // Only an airport pickup gets its meeting type reset to the default.
            if (stop.isAirport()) {
                stop.setAirportMeetingType(DEFAULT_AIRPORT_MEETING_TYPE);
            }
            booking.setPickup(stop);
        } else if (stopType == BookingStop.StopType.DROP) {
            // A replacing drop takes the replaced stop's remote id. If no stop has that id, the
            // new stop keeps its own id and is numbered below when that id is zero.
            if (replacesStopId != DEFAULT_STOP_ID) {
                BookingStop replacedStop = getStopById(booking, replacesStopId);
                if (replacedStop != null) {
                    stop.setRemoteId(replacedStop.getRemoteId());
                }
            }
            booking.addDrop(stop);
        }

        // Id generation runs last, so a stop that inherited a non-zero id above keeps it.
        if (stop != null && stop.getRemoteId() == 0) {
            stop.setRemoteId(generateStopId(booking));
        }

        return stop;
    }

    /**
     * For each reference with an empty value whose type has a default reference, writes the
     * default's name as the value and keeps values already filled in. The same list is mutated and
     * returned, and every reference is expected to carry a type because getReferenceType() is
     * dereferenced directly.
     */
    public static List<Reference> applyDefaultReferenceValue(List<Reference> references) {
        for (Reference mutableReference : references) {
            if (mutableReference.getReferenceType().getDefaultReference() != null && StringUtils.isEmpty(mutableReference.getValue())) {
                mutableReference.setValue(mutableReference.getReferenceType().getDefaultReference().getName());
            }
        }
        return references;
    }

    /**
     * Rejects jobs that cannot be edited, repeated or returned: directed jobs with code 1024 and
     * unknown-destination jobs with 1029. editBooking, repeatBooking and returnBooking call it
     * before copying anything.
     */
    private static void checkBookingEditPolicy(Booking booking) throws ValidationException {
        if (booking.isDirectedJob()) {
            throw new ValidationException.Builder().addCode(1024).build();
        } else if (booking.isUnknownDestinationJob()) {
            throw new ValidationException.Builder().addCode(1029).build();
        }
    }

    /**
     * Returns the payment type the current user may actually use. Business profiles get null
     * unless the config flag allows choosing, and an empty available list also gives null. A type
     * that is not available falls back to the first available one; for example, with [CASH,
     * CREDIT] available, ACCOUNT_TYPE gives CASH while CREDIT gives CREDIT.
     */
    public static PaymentType checkPaymentTypeAvailability(PaymentType paymentType) {
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS &&
                !AppConfig.getInstance().getBoolean("property_business_account_can_choose_mop", false)) {
            return null;
        }


        List<PaymentType> paymentTypes = getAvailablePayments();
        if (ViewUtils.isEmptyCollection(paymentTypes)) {
            return null;
        } else if (!paymentTypes.contains(paymentType)) {
            return paymentTypes.get(0);
        } else {
            return paymentType;
        }
    }

    /**
     * Clears each passenger in place through clearInfo. It is used by the pricing copy and by the
     * repeat and return copies.
     */
    private static void clearPassengersInfo(List<Passenger> originPassengers) {
        for (Passenger passenger : originPassengers) {
            passenger.clearInfo();
        }
    }

    /**
     * Builds a pricing copy: an edit copy without card, map point or receipt, renumbered with new
     * stop ids, with the arrival date cleared and the passenger info cleared.
     */
    public static Booking cloneBookingForPricing(Booking booking, BookingDatabaseHelper databaseHelper) {
        Booking copy = makeBookingCopyForPricing(booking, databaseHelper);
        recalculateStopIds(copy);
        copy.setArrivalDate(null);
        clearPassengersInfo(copy.getPassengers());
        return copy;
    }

    /**
     * The booking id comes from the current time in milliseconds, and the session passenger is
     * added before the payment method is set. The service is the configured default, or else the
     * highest-id active service, and the extras are set last from the local extras table.
     */
    public static Booking createNewBooking(AuthSession controller, BookingDatabaseHelper databaseHelper) {
        List<BookingService> bookingServices = getBookingServices(databaseHelper);
        Booking booking = new Booking();

        booking.setIdGeneratedByClient(generateBookingId());
        addPassenger(controller, booking, databaseHelper);
        setDefaultMop(booking, controller.getProfile());
        booking.setBookingDate(new BookingDate());
        booking.setServiceRecord(getDefaultService(bookingServices));
        addExtrasIfNeeded(databaseHelper, booking);

        return booking;
    }

    /**
     * Creates a new booking and adds a stop of the given type built from the place.
     */
    public static Booking createNewBookingWithPredefinedStop(AuthSession controller, Place place, BookingStop.StopType stopType, BookingDatabaseHelper databaseHelper) {
        Booking booking = createNewBooking(controller, databaseHelper);
        createStop(booking, place, stopType);
        return booking;
    }

    public static BookingStop createStop(Booking booking, Place place, BookingStop.StopType stopType) {
        return createStop(booking, place, stopType, DEFAULT_STOP_ID);
    }

    /**
     * Returns true when the booking's card id differs from replacingId, including when replacingId
     * is null. A booking without a card counts as unchanged.
     */
    private static boolean creditCardWasChanged(Booking booking, Long replacingId) {
        if (booking.getCreditCard() == null) {
            return false;
        }
        return !booking.getCreditCard().getRemoteId().equals(replacingId);
    }

    /**
     * The job policy is checked first, then isEditable through validateBookingChangesAbility with
     * task 1, and either can throw ValidationException. The returned copy has its price, status,
     * driver, vehicle, hidden extras and reference ids cleared, and it gets the session's
     * passenger only if it had no passengers.
     */
    public static Booking editBooking(AuthSession controller, Booking booking, BookingDatabaseHelper databaseHelper) throws ValidationException {
        Booking bookingToEdit;
        checkBookingEditPolicy(booking);
        validateBookingChangesAbility(booking, 1);
        bookingToEdit = makeBookingCopyForEdit(booking, databaseHelper);

        if (ViewUtils.isEmptyCollection(bookingToEdit.getPassengers())) {
            addPassenger(controller, bookingToEdit, databaseHelper);
        }

        return bookingToEdit;
    }

    /**
     * Both strings are parsed with the app locale's country as the default region, so a national
     * and an international form of the same number compare equal. Any parse failure is logged and
     * reported as not equal.
     */
    public static boolean equalsPhoneIgnoreFormat(@NonNull String phone1, @NonNull String phone2) {
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            String country = AppConfig.getInstance().getLocale().getCountry();
            PhoneNumber phoneNumber1 = phoneNumberUtil.parse(phone1, country);
            PhoneNumber phoneNumber2 = phoneNumberUtil.parse(phone2, country);
            return phoneNumber1.equals(phoneNumber2);
        } catch (NumberParseException e) {
            ApplicationLog.error(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Removes in place, through the iterator, every extra whose id the extras table marks
     * invisible. A SQLException is logged and stops the filtering, so extras already checked stay
     * removed and the rest are kept.
     */
    private static void filterInvisibleBookingExtras(Booking booking, BookingDatabaseHelper databaseHelper) {
        List<BookingExtraValue> bookingExtras = booking.getBookingExtras();
        if (CollectionUtils.isNotEmpty(bookingExtras)) {
            BookingExtraDao extraDao = null;
            try {
                extraDao = databaseHelper.getDao(BookingExtra.class);
                for (Iterator<BookingExtraValue> iterator = bookingExtras.iterator(); iterator.hasNext(); ) {
                    BookingExtraValue extra = iterator.next();
                    long extraId = extra.getExtraId();
                    boolean visible = extraDao.isVisible(extraId);
                    if (!visible) {
                        iterator.remove();
                    }
                }
            } catch (SQLException e) {
                ApplicationLog.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the first reference whose type id equals the type's remote id, or null for a null
     * list or when nothing matches.
     */
    public static Reference findReferenceForType(List<Reference> references, ReferenceType referenceType) {
        if (references != null) {
            for (Reference reference : references) {
                if (reference.getReferenceTypeId() == referenceType.getRemoteId()) {
                    return reference;
                }
            }
        }
        return null;
    }

    /**
     * Works like findReferenceForType in reverse: returns the first type whose remote id matches
     * the reference's type id, or null.
     */
    private static ReferenceType findReferenceType(List<ReferenceType> referenceTypes, Reference reference) {
        if (referenceTypes != null) {
            for (ReferenceType referenceType : referenceTypes) {
                if (reference.getReferenceTypeId() == referenceType.getRemoteId()) {
                    return referenceType;
                }
            }
        }
        return null;
    }

    /**
     * The client-side booking id is the current epoch milliseconds, so two bookings created in the
     * same millisecond get the same id.
     */
    private static Long generateBookingId() {
        return System.currentTimeMillis();
    }

    /**
     * Starts at minus (stop count + 1) and steps toward zero until no stop of the booking has that
     * id. For example, stops with ids 5, 6 and -4 start at -4, which is taken, so -3 is returned.
     */
    private static long generateStopId(Booking booking) {
        int id = -(booking.getStops().size() + 1);
        while (getStopById(booking, id) != null) {
            id++;
        }
        return id;
    }

    public static List<PaymentType> getAvailablePayments() {
        return propertiesProvider.getAvailablePayments();
    }

    /**
     * A reference is bad when its type is mandatory and its value is null, empty or only
     * whitespace.
     */
    private static List<Reference> getBadReferences(List<Reference> references) {
        List<Reference> result = new ArrayList<>();
        for (Reference reference : references) {
            if (reference.getReferenceType().isMandatory() && StringUtils.isBlank(reference.getValue())) {
                result.add(reference);
            }
        }
        return result;
    }

    /**
     * Reads all extras. On a SQLException it prints the stack trace and returns an empty list.
     */
    private static List<BookingExtra> getBookingExtras(BookingDatabaseHelper databaseHelper) {
        try {
            return databaseHelper.getDao(BookingExtra.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Returns only active services. A null helper or a query error gives an immutable empty list.
     */
    private static List<BookingService> getBookingServices(BookingDatabaseHelper databaseHelper) {
        if (databaseHelper != null) {
            try {
                BookingServiceDao serviceDao = databaseHelper.getDao(BookingService.class);
                return serviceDao.queryActiveServices();
            } catch (SQLException e) {
                ApplicationLog.error(TAG, "error", e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the bookings of the current account, or null on a SQLException, so callers must
     * handle null.
     */
    public static List<Booking> getBookings(BookingDatabaseHelper databaseHelper) {
        try {
            BookingDao bookingDao = databaseHelper.getDao(Booking.class);
            return bookingDao.queryAllForCurrentAccount();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Takes the default payment type for the current user's profile and passes it through
     * checkPaymentTypeAvailability, so the result may be null or the first available type.
     */
    public static PaymentType getDefaultPaymentType() {
        return getDefaultPaymentType(loginManager.getCurrentUser().getProfile());
    }

    /**
     * Creates one new reference for each type that has a default reference, valued with that
     * default's name. Types without one add nothing, and a null or empty list gives an empty list.
     */
    public static List<Reference> getDefaultReferences(List<ReferenceType> referenceTypes) {
        List<Reference> defaultReferences = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(referenceTypes)) {
            for (ReferenceType referenceType : referenceTypes) {
                if (referenceType.getDefaultReference() != null) {
                    Reference reference = new Reference();
                    reference.setReferenceType(referenceType);
                    reference.setValue(referenceType.getDefaultReference().getName());
                    defaultReferences.add(reference);
                }
            }
        }
        return defaultReferences;
    }

    /**
     * Picks the service whose remote id equals the configured default. Otherwise it sorts the
     * caller's list in place by ascending remote id and takes the last entry, the highest id.
     */
    private static BookingService getDefaultService(List<BookingService> bookingServices) {
        long defaultService = propertiesProvider.getDefaultService();
        for (int i = 0; i < bookingServices.size(); i++) {
            if (bookingServices.get(i).getRemoteId() == defaultService)
                return bookingServices.get(i);
        }
        return sortServices(bookingServices).get(bookingServices.size() - 1);
    }

    /**
     * Gives the end of the allowed pickup window. For bookings not flagged DXBHQ it is now plus 60
     * days in the app time zone; for DXBHQ bookings it is the booking date, plus 2 hours for
     * arrivals and unchanged for other meeting types.
     */
    public static Calendar getEndPickupDate(Booking booking) {
        Calendar result = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        if (!booking.isDXBHQ()) {
            result.add(Calendar.DAY_OF_YEAR, 60);
            return result;
        }
        result.setTime(booking.getBookingDate().getDate());
        if (booking.getMeetingActionType() == MeetingActionType.ARRIVAL) {
            result.add(Calendar.HOUR_OF_DAY, 2);
        }
        return result;
    }

    /**
     * Scans every passenger of every stored booking of the account. It keeps the one that matches
     * the session, has a non-blank passport and has the highest id, and returns null when the
     * query fails or nothing matches.
     */
    private static Passenger getPassengerWithPassport(AuthSession controller, BookingDatabaseHelper databaseHelper) {
        List<Booking> bookings = getBookings(databaseHelper);
        Passenger passengerWithPassport = null;
        if (CollectionUtils.isNotEmpty(bookings)) {
            for (Booking booking : bookings) {
                for (Passenger passenger : booking.getPassengers()) {
                    if (controller.matchesPassenger(passenger)) {
                        if (StringUtils.isNotBlank(passenger.getPassport())) {
                            if (passengerWithPassport == null) {
                                passengerWithPassport = passenger;
                            } else if (passengerWithPassport.getId() < passenger.getId()) {
                                passengerWithPassport = passenger;
                            }
                        }
                    }
                }
            }
        }
        return passengerWithPassport;
    }

    /**
     * Gives the start of the pickup window. For non-DXBHQ bookings it is now plus the booking's
     * response time in minutes, so 10:00 with a response time of 30 gives 10:30. For DXBHQ
     * bookings it is the booking date, moved 2 hours earlier for departures.
     */
    @NonNull
    public static Calendar getStartPickupDate(Booking booking) {
        Calendar result = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        if (!booking.isDXBHQ()) {
            result.setTimeInMillis(result.getTimeInMillis() + TimeUnit.MINUTES.toMillis(booking.getResponseTime()));
        } else {
            result.setTime(booking.getBookingDate().getDate());
            if (booking.getMeetingActionType() == MeetingActionType.DEPARTURE) {
                result.add(Calendar.HOUR_OF_DAY, -2);
            }
        }
        return result;
    }

    /**
     * A linear search in which the first stop with the id wins, or null when none has it.
     * generateStopId also relies on it to detect ids that are already taken.
     */
    public static BookingStop getStopById(Booking booking, long id) {
        for (BookingStop bookingStop : booking.getStops()) {
            if (bookingStop.getRemoteId() == id) {
                return bookingStop;
            }
        }
        return null;
    }

    /**
     * Keeps the extras whose isUnsetMandatory is true, in a new list.
     */
    private static List<BookingExtraValue> getUnsetMandatoryExtras(List<BookingExtraValue> mandatoryExtras) {
        return CollectionsKt.filter(mandatoryExtras, BookingExtraValue::isUnsetMandatory);
    }

    public static boolean hasUnsetMandatoryExtras(List<BookingExtraValue> mandatoryExtras) {
        return CollectionUtils.isNotEmpty(getUnsetMandatoryExtras(mandatoryExtras));
    }

    /**
     * Sets the static collaborators explicitly as an alternative to injection. It must run before
     * any method that reads loginManager or propertiesProvider.
     */
    public static void init(LoginManager loginManager, BookingPropertiesProvider propertiesProvider) {
        BookingBusinessLogic.loginManager = loginManager;
        BookingBusinessLogic.propertiesProvider = propertiesProvider;
    }

    /**
     * Creates the builder lazily so checks can add several codes into one exception, while a
     * builder left null means nothing failed.
     */
    private static ExceptionBuilder<ValidationException> initIfNeed(ExceptionBuilder<ValidationException> builder) {
        if (builder == null) {
            return new ValidationException.Builder();
        }
        return builder;
    }

    /**
     * Resets the payment method to the current profile's default. Credit takes the default card
     * and account type takes the default account card; any other type, including null, leaves the
     * existing card in place.
     */
    public static void invalidateBookingMethodOfPayment(Booking booking, CreditCardManager cardStorage) {
        PaymentType paymentType = getDefaultPaymentType();
        booking.setMethodOfPayment(paymentType);
        if (paymentType == PaymentType.CREDIT) {
            booking.setCreditCard(cardStorage.getDefaultCreditCard());
        }
        if (paymentType == PaymentType.ACCOUNT_TYPE) {
            booking.setCreditCard(cardStorage.getDefaultAccountCreditCard());
        }
    }

    /**
     * A null status is neither active nor history. Any other status is active exactly when
     * isHistory is false.
     */
    public static boolean isActive(BookingStatus status) {
        return status != null && !ViewUtils.contains(status, BookingStatus.CANCELLED, BookingStatus.COA, BookingStatus.COMPLETED);
    }

    /**
     * Only BOOKED bookings without a partner can be cancelled, and departures also need the
     * configured cancel window. With 60 minutes and a booking at 15:00, cancelling at 13:30 works
     * because 14:30 is before 15:00, but at 14:10 it does not. Other meeting types are always
     * cancellable once booked.
     */
    public static boolean isAvailableCancelBooking(Booking booking) {
        boolean result = booking.getStatus() == BookingStatus.BOOKED && !booking.hasPartner();
        if (!result) {
            return false;
        }

        if (booking.getMeetingActionType() == MeetingActionType.DEPARTURE) {
            int cancelAvailableBefore = propertiesProvider.getCancelAvailableMinutes();
            return isNowBefore(cancelAvailableBefore, booking.getBookingDate().getDate());
        }

        return true;
    }

    /**
     * Uses the same BOOKED and no-partner gate as cancelling. Arrivals not flagged DXBHQ are
     * editable, while DXBHQ arrivals are editable only after the e-gate is passed and before
     * check-in, because && binds tighter than ||. Departures need 720 minutes (12 hours) before
     * the booking date, and any other meeting type, including null, is not editable.
     */
    public static boolean isAvailableEditTime(Booking booking) {
        boolean result = booking.getStatus() == BookingStatus.BOOKED && !booking.hasPartner();
        if (!result) {
            return false;
        }

        if (booking.getMeetingActionType() == MeetingActionType.ARRIVAL) {
            return !booking.isDXBHQ() || booking.isEgatePassed() && !booking.isCheckedIn();

        } else if (booking.getMeetingActionType() == MeetingActionType.DEPARTURE) {
            int cancelAvailableBefore = 720;
            return isNowBefore(cancelAvailableBefore, booking.getBookingDate().getDate());
        }

        return false;
    }

    /**
     * Returns true for drops that have a flight number. The non-short-circuit & evaluates both
     * sides.
     */
    private static boolean isCheckDropOnFlightNumber(BookingStop bookingStop) {
        boolean b = bookingStop.getType().equals(BookingStop.StopType.DROP);
        return bookingStop.getFlightNumber() != null & b;
    }

    /**
     * Runs the Luhn check from the rightmost digit, doubling every second digit and replacing a
     * doubled value above 9 by its digit sum. For example, "59" gives 9 plus 1 (from 5*2=10),
     * which is 10, so the number is valid. The input must be digits only, because any other
     * character makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean isCreditCardNumberValidByLuhnAlgorithm(String creditCard) {
        int sum = 0;
        boolean alternate = false;
        for (int i = creditCard.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(creditCard.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    // For n from 10 to 18, (n % 10) + 1 equals the sum of its two digits; for
                    // example, 16 becomes 7.
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }

    /**
     * A stop counts as a departure exactly when its type is DROP.
     */
    public static boolean isDepartureStop(BookingStop bookingStop) {
        return bookingStop.getType() == BookingStop.StopType.DROP;
    }

    /**
     * A blank email returns the nullable flag. Any other email must fully match the platform email
     * pattern.
     */
    public static boolean isEmailValid(boolean nullable, String email) {
        return !StringHelper.isBlank(email) ? PatternsCompat.EMAIL_ADDRESS.matcher(email).matches() : nullable;
    }

    public static boolean isHistory(BookingStatus status) {
        return status != null && ViewUtils.contains(status, BookingStatus.CANCELLED, BookingStatus.COA, BookingStatus.COMPLETED);
    }

    /**
     * The map is shown only for ON_ROUTE, IN_PROGRESS and ARRIVED.
     */
    public static boolean isMapShouldShownForStatus(BookingStatus status) {
        return ViewUtils.contains(status, BookingStatus.ON_ROUTE, BookingStatus.IN_PROGRESS, BookingStatus.ARRIVED);
    }

    public static boolean isNameValid(String fullName) {
        return !StringHelper.isBlank(fullName);
    }

    /**
     * Also requires 3-D Secure and either pre-auth or pre-payment to be enabled. A first move onto
     * credit means there is no receipt yet and the booking is either new or stored without credit.
     * A different card means the card id differs from prevCardRemoteId.
     */
    public static boolean isNeedPreAuth(Booking booking, BookingDatabaseHelper databaseHelper, Long prevCardRemoteId) {
        // Pre-auth needs a credit payment, a positive price and either a first move onto credit or
        // a different card.
        return booking.getMethodOfPayment() == PaymentType.CREDIT &&
                propertiesProvider.is3dSecureEnabled() &&
                (propertiesProvider.isIndividualCCPreAuthEnabled() || propertiesProvider.isIndividualCCPrePaymentEnabled()) &&
                booking.getPriceForPayment() > 0 &&
                ((StringUtils.isEmpty(booking.getReceiptId()) && wasNotCreditCardBooking(booking, databaseHelper)) ||
                        creditCardWasChanged(booking, prevCardRemoteId))
                ;
    }

    /**
     * hasPayment means a receipt exists and the price is positive. For individual accounts, and
     * for any booking not on credit, the pre-auth is voided only when there is a payment and the
     * booking is not leaving credit for cash or account. For example, an individual booking on
     * credit with a receipt, price 50 and newMop CASH has creditCardPaymentWasChanged true and so
     * returns false. Business bookings on credit are voided whenever hasPayment is true.
     */
    public static boolean isNeedVoidPreAuth(Booking booking, boolean isIndividualAccount, PaymentType newMop) {
        boolean creditCardPaymentWasChanged = isIndividualAccount && (newMop == PaymentType.CASH || newMop == PaymentType.ACCOUNT_TYPE) && booking.getMethodOfPayment().equals(PaymentType.CREDIT);
        boolean hasPayment = !StringUtils.isEmpty(booking.getReceiptId()) && booking.getPriceForPayment() > 0;

        if (isIndividualAccount || booking.getMethodOfPayment() != PaymentType.CREDIT) {
            return !creditCardPaymentWasChanged && hasPayment;
        } else { // (!isIndividualAccount && booking.getMethodOfPayment().equals(PaymentType.CREDIT))
            return hasPayment;
        }
    }

    /**
     * Adds the given minutes to now in the app time zone and checks that this moment is strictly
     * before orderDate.
     */
    private static boolean isNowBefore(int cancelAvailableMinutesBefore, Date orderDate) {
        Calendar now = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        now.add(Calendar.MINUTE, cancelAvailableMinutesBefore);
        return now.getTime().before(orderDate);
    }

    /**
     * Decides from the session's profile, so only PRIVATE needs a passport here. validatePassport
     * uses the provider's flag instead.
     */
    public static boolean isPassportRequired(AuthSession mainController) {
        return mainController.getProfile() == Profile.PRIVATE;
    }

    public static boolean isPassportValid(String passport) {
        return StringUtils.isNotBlank(passport);
    }

    /**
     * For example, 3 stops allow deletion but 2 do not.
     */
    public static boolean isStopDeletionEnabled(@NonNull List<BookingStop> stops) {
        return stops.size() > STOPS_MIN_COUNT;
    }

    /**
     * Two nulls are equal and one null is not. Otherwise stops compare by address only, ignoring
     * their type and other fields.
     */
    private static boolean isStopsEquals(BookingStop previousStop, BookingStop currentStop) {
        if (previousStop == null && currentStop == null) {
            return true;
        } else if (previousStop == null || currentStop == null) {
            return false;
        }

        return ViewUtils.isEqual(previousStop.getAddress(), currentStop.getAddress());
    }

    /**
     * The copy-constructor result has its price reset, its status, driver and vehicle cleared, its
     * invisible extras dropped and its reference remote ids set to null.
     */
    private static Booking makeBookingCopyForEdit(Booking bookingToEdit, BookingDatabaseHelper databaseHelper) {
        Booking bookingToEdit1;
        bookingToEdit1 = new Booking(bookingToEdit);
        bookingToEdit1.resetPrice();
        bookingToEdit1.setStatus(null);
        bookingToEdit1.setDriver(null);
        bookingToEdit1.setVehicle(null);
        filterInvisibleBookingExtras(bookingToEdit1, databaseHelper);

        if (!ViewUtils.isEmptyCollection(bookingToEdit1.getReferences())) {
            for (Reference reference : bookingToEdit1.getReferences()) {
                reference.setRemoteId(null);
            }
        }
        return bookingToEdit1;
    }

    /**
     * Builds an edit copy and also drops the credit card, map point and receipt.
     */
    private static Booking makeBookingCopyForPricing(Booking bookingToEdit, BookingDatabaseHelper databaseHelper) {
        Booking booking = makeBookingCopyForEdit(bookingToEdit, databaseHelper);
        booking.setCreditCard(null);
        booking.setMapPoint(null);
        booking.setReceiptId(null);

        return booking;
    }

    /**
     * Builds one reference per active type, reusing the booking's reference of that type or
     * creating an empty one, and sets the type on it. References of types not in the list are
     * dropped. The result is sorted with ReferenceTypeComparator, and a null or empty type list
     * returns an empty list.
     */
    public static List<Reference> mergeActiveReferences(List<Reference> references, List<ReferenceType> referenceTypes) {

        List<Reference> result = new ArrayList<>(ViewUtils.sizeOf(referenceTypes));

        if (ViewUtils.isEmptyCollection(referenceTypes)) {
            return result;
        }
        for (ReferenceType referenceType : referenceTypes) {
            Reference reference = findReferenceForType(references, referenceType);
            if (reference == null) {
                reference = new Reference();
            }
            reference.setReferenceType(referenceType);
            result.add(reference);
        }
        Collections.sort(result, new ReferenceTypeComparator());
        return result;
    }

    /**
     * The first pass keeps typed references and attaches a type to untyped ones that have a
     * matching type, dropping those without one. The second pass adds an empty reference for each
     * type that has none yet. For example, [r with type id 5 and no type object] and types [5, 7]
     * give [r typed 5, new reference typed 7], sorted by RemoteIdComparator.
     */
    public static ArrayList<Reference> mergeReferences(List<Reference> bookingRefs, List<ReferenceType> refTypes) {
        ArrayList<Reference> newBookingRefs = new ArrayList<>(ViewUtils.sizeOf(bookingRefs) + ViewUtils.sizeOf(refTypes));

        if (!ViewUtils.isEmptyCollection(bookingRefs)) {
            for (Reference reference : bookingRefs) {
                if (reference.getReferenceType() == null) {
                    ReferenceType refType = BookingBusinessLogic.findReferenceType(refTypes, reference);
                    if (refType != null) {
                        reference.setReferenceType(refType);
                        newBookingRefs.add(reference);
                    }
                } else {
                    newBookingRefs.add(reference);
                }
            }
        }
        if (!ViewUtils.isEmptyCollection(refTypes)) {
            for (ReferenceType referenceType : refTypes) {
                Reference reference = BookingBusinessLogic.findReferenceForType(bookingRefs, referenceType);
                if (reference == null) {
                    reference = new Reference();
                }
                // A reference found here already got its type in the first pass, so only newly
                // created placeholders pass this check.
                if (reference.getReferenceType() == null) {
                    reference.setReferenceType(referenceType);
                    newBookingRefs.add(reference);
                }
            }
        }
        Collections.sort(newBookingRefs, new RemoteIdComparator());

        return newBookingRefs;
    }

    /**
     * Serves as the shared base for repeat and return. It makes an edit copy with the server id,
     * receipt, date, driver, vehicle, prepaid flag, arrival date and loyalty amount reset, and it
     * clears the passengers or adds the session's passenger when there are none. A credit card no
     * longer stored locally is replaced, the payment type is then checked for availability, and
     * account payments get the default card if they have none.
     */
    private static Booking prepareBookingForReturnOrRepeat(AuthSession controller, Booking bookingToReturn, BookingDatabaseHelper databaseHelper) {
        Booking booking;
        booking = makeBookingCopyForEdit(bookingToReturn, databaseHelper);
        booking.setRemoteId(null);
        booking.setReceiptId(null);
        booking.setBookingDate(new BookingDate());
        booking.setDriver(null);
        booking.setVehicle(null);
        booking.setPrepaid(false);
        booking.setArrivalDate(null);
        booking.setLoyaltyCardAmount(0);
        booking.updateAdditionalPassengers();
        if (CollectionUtils.isEmpty(booking.getPassengers())) {
            addPassenger(controller, booking, databaseHelper);
        } else {
            clearPassengersInfo(booking.getPassengers());
        }
        if (booking.getMethodOfPayment() == PaymentType.CREDIT) {
            if (!databaseHelper.hasCreditCard(booking.getCreditCard())) { // if the card no longer exists here (was deleted), we will change the MOP on a similar one
                booking.setCreditCard(null);
                replaceDeletedCreditCard(databaseHelper, booking);
            }
        }

        // This may turn the method into null or into the first available type. It runs after card
        // replacement, so a method picked there is checked too.
        booking.setMethodOfPayment(checkPaymentTypeAvailability(booking.getMethodOfPayment()));
        if (booking.getMethodOfPayment() == PaymentType.ACCOUNT_TYPE && booking.getCreditCard() == null) {
            booking.setCreditCard(databaseHelper.getDefaultCreditCard());
        }
        return booking;
    }

    /**
     * Points the first passenger's pickup and drop at the remote ids of the pickup stop and the
     * last drop, or null when either is missing. Business users with no references get them
     * rebuilt from the active reference types.
     */
    public static void prepareForBooking(Booking booking, BookingDatabaseHelper databaseHelper) {
        Passenger passenger = booking.getFirstPassenger();
        if (passenger != null) {
            AbstractStorableEntity pickup = booking.getPickupStop();
            AbstractStorableEntity drop = booking.getLastDrop();
            passenger.setPickup(pickup != null ? pickup.getRemoteId() : null);
            passenger.setDrop(drop != null ? drop.getRemoteId() : null);
        }

        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS && booking.getReferences() == null) {
            recalculateReferences(booking, databaseHelper);
        }
    }

    /**
     * On a query error or a null helper, the booking is given an empty immutable list.
     */
    private static void recalculateReferences(Booking booking, BookingDatabaseHelper databaseHelper) {
        List<Reference> result = Collections.emptyList();
        if (databaseHelper != null) {
            try {
                ReferenceTypeDao referenceTypeDao = databaseHelper.getDao(ReferenceType.class);
                List<ReferenceType> activeReferenceTypes = referenceTypeDao.queryActiveReferenceTypes();
                result = BookingBusinessLogic.mergeActiveReferences(booking.getReferences(), activeReferenceTypes);
            } catch (SQLException e) {
                ApplicationLog.error(TAG, "error", e);
            }
        } else {
            ApplicationLog.warn(TAG, "Can't determine available reference types, because database helper is null");
        }
        booking.setReferences(result);
    }

    /**
     * Renumbers every stop in list order, and each call sees the ids already changed. For example,
     * ids 10 and 11 become -3 and then -2, because -3 is already taken by the first stop.
     */
    private static void recalculateStopIds(Booking booking) {
        for (BookingStop bookingStop : booking.getStops()) {
            bookingStop.setRemoteId(generateStopId(booking));
        }
    }

    /**
     * Removes the stop by equality. If the removed stop was the pickup, the first remaining stop
     * becomes the pickup, so at least one stop must remain.
     */
    public static void removeStop(Booking booking, BookingStop bookingStop) {
        booking.getStops().remove(bookingStop);

        if (bookingStop.isPickup()) {
            booking.getStops().get(0).setType(BookingStop.StopType.PICKUP);
        }
    }

    /**
     * Swaps the two positions rather than moving one, then retypes stops by position: the first
     * becomes the pickup and the rest become drops, with their flight numbers cleared. For
     * example, [P, D1, D2] with positions 0 and 2 becomes [D2 as pickup, D1 as drop, P as drop].
     */
    public static Booking reorderStops(Booking booking, int fromPosition, int toPosition) {
        List<BookingStop> stops = booking.getStops();
        Collections.swap(stops, fromPosition, toPosition);

        int index = 0;
        for (BookingStop bookingStop : stops) {
            bookingStop.setType(index == 0 ? BookingStop.StopType.PICKUP : BookingStop.StopType.DROP);
            index++;

            // clear the flight number of drop stops after reordering
            if (isCheckDropOnFlightNumber(bookingStop)) {
                bookingStop.setFlightNumber(null);
            }
        }

        return booking;
    }

    /**
     * The policy check comes first, then the shared return-or-repeat copy. Stops keep their order
     * but get new ids and have their airport info reset, and the pickup's meeting type goes back
     * to the default.
     */
    public static Booking repeatBooking(AuthSession controller, Booking bookingToRepeat, BookingDatabaseHelper databaseHelper) throws ValidationException {
        checkBookingEditPolicy(bookingToRepeat);
        Booking booking = prepareBookingForReturnOrRepeat(controller, bookingToRepeat, databaseHelper);
        booking.setIdGeneratedByClient(generateBookingId());
        for (BookingStop bookingStop : booking.getStops()) {
            bookingStop.setRemoteId(generateStopId(booking));
            if (bookingStop.isAirport()) {
                bookingStop.resetAirportInfo();
            }
        }
        // This needs the copied booking to have a pickup stop, since getPickupStop() is
        // dereferenced directly.
        booking.getPickupStop().setAirportMeetingType(DEFAULT_AIRPORT_MEETING_TYPE);
        return booking;
    }

    /**
     * Runs when a stored card is gone. If credit is still the default method, the booking switches
     * to the default stored card, or to another method when no card is stored. Otherwise it takes
     * the default method, which may be null.
     */
    private static void replaceDeletedCreditCard(BookingDatabaseHelper databaseHelper, Booking booking) {
        if (BookingBusinessLogic.getDefaultPaymentType() == PaymentType.CREDIT) {
            if (databaseHelper.getDefaultCreditCard() != null) { // if we have another credit card, we will use it
                booking.setCreditCard(databaseHelper.getDefaultCreditCard());
            } else { // else we will find another MOP
                tryToReplaceWithAnotherMop(booking);
            }
        } else { // otherwise fall back to the default MOP
            booking.setMethodOfPayment(BookingBusinessLogic.getDefaultPaymentType());
        }
    }

    /**
     * Turns a quote into a new booking in place. It gets a new client id; the server id, status,
     * receipt, driver, vehicle, prepaid flag and arrival date are cleared; the passenger ids are
     * set to null and the stops are renumbered.
     */
    public static Booking resetBookingQuote(Booking booking) {
        booking.setIdGeneratedByClient(generateBookingId());
        booking.setRemoteId(null);
        booking.setQuote(false);
        booking.setStatus(null);
        booking.setReceiptId(null);
        booking.setDriver(null);
        booking.setVehicle(null);
        booking.setPrepaid(false);
        booking.setArrivalDate(null);
        booking.getPassengers().forEach(p -> p.setId(null));
        recalculateStopIds(booking);
        return booking;
    }

    /**
     * Works like repeat but reverses the stops, so A→B→C becomes C→B→A with C as the pickup and
     * the others as drops. The list is reversed in place, retyped and set back, and the date is
     * set to a new BookingDate once more after the shared copy.
     */
    public static Booking returnBooking(AuthSession controller, Booking bookingToReturn, BookingDatabaseHelper databaseHelper) throws ValidationException {
        checkBookingEditPolicy(bookingToReturn);
        Booking booking = prepareBookingForReturnOrRepeat(controller, bookingToReturn, databaseHelper);
        booking.setIdGeneratedByClient(generateBookingId());
        booking.setBookingDate(new BookingDate());
        List<BookingStop> stops = booking.getStops();
        Collections.reverse(stops);
        for (BookingStop bookingStop : stops) {
            bookingStop.setRemoteId(generateStopId(booking));
            if (bookingStop.isAirport()) {
                bookingStop.resetAirportInfo();
            }
            // Every stop is made a drop first so the old pickup, now last, loses its type.
            // stops.get(0) then needs at least one stop.
            bookingStop.setType(BookingStop.StopType.DROP);
        }
        stops.get(0).setType(BookingStop.StopType.PICKUP);
        booking.setStops(stops);
        booking.getPickupStop().setAirportMeetingType(DEFAULT_AIRPORT_MEETING_TYPE);
        return booking;
    }

    private static void setDefaultMop(Booking booking, Profile profile) {
        // The default comes from the given profile but passes through
        // checkPaymentTypeAvailability, so it may be null.
        booking.setMethodOfPayment(getDefaultPaymentType(profile));
    }

    /**
     * Stores the default for the current user's profile through the provider.
     */
    public static void setDefaultPaymentType(PaymentType defaultPaymentType) {
        setDefaultPaymentType(defaultPaymentType, loginManager.getCurrentUser().getProfile());
    }

    /**
     * Sorts in place by ascending remote id and returns the same list.
     */
    public static List<BookingService> sortServices(List<BookingService> services) {
        Collections.sort(services, (o1, o2) -> o1.getRemoteId() < o2.getRemoteId() ? -1 : 1);
        return services;
    }

    /**
     * Moves the configured default service to the front and orders the others by ascending remote
     * id. For example, ids [3, 1, 2] with default 2 give [2, 1, 3].
     */
    public static List<BookingService> sortServicesWithDefault(List<BookingService> services) {
        long defaultService = propertiesProvider.getDefaultService();
        Collections.sort(services, (lhs, rhs) -> {
            if (lhs.getRemoteId() == defaultService) {
                return -1;
            } else if (rhs.getRemoteId() == defaultService) {
                return 1;
            } else {
                return lhs.getRemoteId() >= rhs.getRemoteId() ? 1 : -1;
            }
        });
        return services;
    }

    /**
     * Prefers cash, then account type. If neither is available, the method stays unchanged.
     */
    private static void tryToReplaceWithAnotherMop(Booking booking) {
        if (BookingBusinessLogic.getAvailablePayments().contains(PaymentType.CASH)) {
            booking.setMethodOfPayment(PaymentType.CASH);
        } else if (BookingBusinessLogic.getAvailablePayments().contains(PaymentType.ACCOUNT_TYPE)) {
            booking.setMethodOfPayment(PaymentType.ACCOUNT_TYPE);
        }
        // else the method of payment stays unchanged
    }

    /**
     * Runs the stop, passport and reference checks in that order. The first failing check throws,
     * so later problems are not reported.
     */
    public static void validateBooking(Booking bookingToValidate) throws ValidationException {
        validateBookingStops(bookingToValidate.getStops());
        validatePassport(bookingToValidate);
        validateReferences(bookingToValidate.getReferencesWithTypes());
    }

    /**
     * The localized failure message is built before the outcome is known, with the operation name
     * lower-cased under English rules. Unknown task types throw IllegalArgumentException.
     */
    public static void validateBookingChangesAbility(Booking booking, int bookingTaskType) throws ValidationException {
        boolean availabilityForOperation;
        String formattedOperation;

        // 1 - edit, 2 - cancel
        switch (bookingTaskType) {
            case 1:
                availabilityForOperation = booking.isEditable();
                formattedOperation = BookingFormatter.string(StringResourceIds.EDIT_OPERATION).toLowerCase(Locale.ENGLISH);
                break;
            case 2:
                availabilityForOperation = booking.isCancelable();
                formattedOperation = BookingFormatter.string(StringResourceIds.CANCEL_OPERATION).toLowerCase(Locale.ENGLISH);
                break;
            default:
                throw new IllegalArgumentException();
        }

        String messageOnFail = BookingFormatter.formatString(StringResourceIds.OPERATION_NOT_AVAILABLE, formattedOperation);
        if (!availabilityForOperation) {
            throw new ValidationException.Builder()
                    .setMessage(messageOnFail)
                    .build();
        }
    }

    @SneakyThrows
    public static void validateBookingExtras(List<BookingExtraValue> extras) {
        if (hasUnsetMandatoryExtras(extras)) {
            throw new ValidationException(BookingFormatter.extrasSummary(getUnsetMandatoryExtras(extras)));
        }
    }

    /**
     * Collects every stop problem into one StopsValidationException that carries the repeated
     * stops. A missing pickup adds 1001 and a missing drop adds 1002, so a null or empty
     * collection gets both.
     */
    @SneakyThrows
    public static void validateBookingStops(Collection<BookingStop> stops) {
        ExceptionBuilder<StopsValidationException> builder = null;
        boolean havePickup = false;
        boolean haveDrop = false;
        boolean haveDuplicatePickup = false;
        Set<BookingStop> repeatedStops = new HashSet<>();
        if (!ViewUtils.isEmptyCollection(stops)) {
            BookingStop previousStop = null;
            BookingStop currentStop;

            for (BookingStop stop : stops) {
                havePickup = havePickup || stop.getType() == BookingStop.StopType.PICKUP;
                haveDrop = haveDrop || stop.getType() == BookingStop.StopType.DROP;

                currentStop = stop;
                // Only neighbouring stops are compared, so [X, Y, X] passes while [X, X, Y] does
                // not. Both stops of an equal pair go into the set.
                if (isStopsEquals(previousStop, currentStop)) {
                    repeatedStops.add(previousStop);
                    repeatedStops.add(currentStop);
                    // The pair counts as a duplicate pickup when the earlier stop is the pickup,
                    // which selects 1003 over 1039 below. For example, [pickup at X, drop at X,
                    // drop at Y] gives 1003, and [pickup at X, drop at Y, drop at Y] gives 1039.
                    haveDuplicatePickup |= previousStop != null && previousStop.getType() == BookingStop.StopType.PICKUP;

                }
                previousStop = stop;
            }
        }

        if (!havePickup) {
            builder = initIfNeed(builder, repeatedStops);
            builder.addCode(1001);
        }

        if (!haveDrop) {
            builder = initIfNeed(builder, repeatedStops);
            builder.addCode(1002);
        }

        if (CollectionUtils.isNotEmpty(repeatedStops)) {
            builder = initIfNeed(builder, repeatedStops);

            if (haveDuplicatePickup) {
                builder.addCode(1003);
            } else {
                builder.addCode(1039);
            }
        }

        if (builder != null) {
            throw builder.build();
        }
    }

    /**
     * A null card passes. Otherwise selectedDate must be strictly before TimeUtils.startOfNextDay
     * of the card's expiration date, or code 1058 is thrown.
     */
    @SneakyThrows
    public static void validateCreditCardDate(Date selectedDate, CreditCard carCard) {
        if (carCard != null && !selectedDate.before(TimeUtils.startOfNextDay(carCard.getExpirationDate()))) {
            throw new ValidationException.Builder().addCode(1058).build();
        }
    }

    /**
     * Blank names fail with 1020. Otherwise the query looks for stored favourites of the current
     * account, and the name fails with 1021 when a place without an id has any match, or when a
     * place with an id has a match pointing at another address. SQL errors are logged and the name
     * is accepted.
     */
    public static void validateFavourite(String name, Place place, BookingDatabaseHelper databaseHelper) throws ValidationException {
        if (StringHelper.isBlank(name)) {
            throw new ValidationException.Builder().addCode(1020).build();
        }

        try {
            MagentaBaseDao<SpecialAddress, Long> specialAddressDao = databaseHelper.getDao(SpecialAddress.class);

            QueryBuilder<SpecialAddress, Long> queryBuilder = specialAddressDao.queryBuilder();

            Where<SpecialAddress, Long> whereQuery = queryBuilder.where();

            // The name goes to LIKE without added wildcards, and the clauses are joined in the
            // order written.
            whereQuery.like("spec_data", new SelectArg(name))
                    .or().eq("address_str", new SelectArg(place.getDescription()))
                    .and().eq("account_id", new SelectArg(specialAddressDao.getCurrentAccountId()))
                    .and().eq("type", 1);

            queryBuilder.setWhere(whereQuery);

            List<SpecialAddress> existingAddresses = queryBuilder.query();
            boolean isValid;
            // A remote id that is null, zero or negative counts as no stored client address.
            boolean hasNoClientAddress = place.getRemoteId() == null || place.getRemoteId() <= 0;
            if (hasNoClientAddress) {
                isValid = ViewUtils.isEmptyCollection(existingAddresses);
            } else {
                isValid = true;

                // a matching favourite that refers to another address makes the name taken
                for (SpecialAddress address : existingAddresses) {
                    if (!place.getRemoteId().equals(address.getAddressRef().getRemoteId())) {
                        isValid = false;
                        break;
                    }
                }
            }

            if (!isValid) {
                throw new ValidationException.Builder().addCode(1021).build();
            }
        } catch (SQLException exception) {
            ApplicationLog.error(TAG, "error", exception);
        }
    }

    /**
     * A null passenger fails with all contact codes, plus 1043 when a passport is required.
     * Otherwise an empty email is allowed and the phone may be of any known type.
     */
    public static void validatePassenger(Passenger passenger, boolean isPassportRequired) throws ValidationException {
        boolean isNameValid;
        boolean isPhoneValid;
        boolean isEmailValid;
        boolean isPassportValid;

        ExceptionBuilder<ValidationException> builder = null;
        if (passenger != null) {
            isNameValid = isNameValid(passenger.getFullName());
            isPhoneValid = validatePhoneNumber(passenger.getPhone()) == PhoneValidationResult.VALID;
            isEmailValid = isEmailValid(true, passenger.getEmail());
            // When no passport is required, the passport always counts as valid.
            isPassportValid = !isPassportRequired || isPassportValid(passenger.getPassport());
        } else {
            builder = new ValidationException.Builder();
            builder.addCode(1048)
                    .addCode(1007)
                    .addCode(1005)
                    .addCode(1006);
            if (isPassportRequired) {
                builder.addCode(1043);
            }
            throw builder.build();
        }

        // Counts failed fields to pick one summary code before the per-field codes. For example, a
        // valid name and passport with a bad phone and email gives a count of 2, which is not the
        // name-and-phone case, so 1046 is added, then 1006 and 1005.
        int invalidFieldsCount = BooleanUtils.toInteger(!isNameValid)
                + BooleanUtils.toInteger(!isPhoneValid)
                + BooleanUtils.toInteger(!isEmailValid)
                + BooleanUtils.toInteger(!isPassportValid);

        // Three or more failures outrank the pair codes, and at most one summary code is added.
        if (invalidFieldsCount >= 3) {
            builder = initIfNeed(builder);
            builder.addCode(1048);
        } else if (!isNameValid && !isPhoneValid) {
            builder = initIfNeed(builder);
            builder.addCode(1047);
        } else if (!isPhoneValid && !isEmailValid) {
            builder = initIfNeed(builder);
            builder.addCode(1046);
        }

        // Per-field codes are added on top of the summary code, so a single bad field can still
        // produce several codes in total.
        if (!isPhoneValid) {
            builder = initIfNeed(builder);
            builder.addCode(1006);
        }

        if (!isEmailValid) {
            builder = initIfNeed(builder);
            builder.addCode(1005);
        }

        if (!isNameValid) {
            builder = initIfNeed(builder);
            builder.addCode(1007);
        }

        if (!isPassportValid) {
            builder = initIfNeed(builder);
            builder.addCode(1043);
        }
        if (builder != null) {
            throw builder.build();
        }
    }

    /**
     * Uses the provider's flag, not the profile. The booking must have a first passenger, because
     * its passport is read without a null check.
     */
    public static void validatePassport(Booking booking) throws ValidationException {
        if (propertiesProvider.isPassportRequired() && StringUtils.isBlank(booking.getFirstPassenger().getPassport())) {
            throw new ValidationException.Builder().addCode(1043).build();
        }
    }

    /**
     * Parses the number with the app locale's country. Null, unparseable or UNKNOWN-type numbers
     * are NOT_VALID. With no requested types any known type is VALID; otherwise VALID needs a
     * match with at least one requested type, and any other kind is VALID_BUT_INAPPROPRIATE.
     */
    public static PhoneValidationResult validatePhoneNumber(String phoneNumber, PhoneType... phoneTypes) {
        if (phoneNumber != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, AppConfig.getInstance().getLocale().getCountry());
                PhoneNumberType phoneNumberType = phoneUtil.getNumberType(parsedNumber);
                if (phoneNumberType == PhoneNumberType.UNKNOWN) {
                    return PhoneValidationResult.NOT_VALID;
                } else if (phoneTypes != null && phoneTypes.length > 0) {
                    boolean validPhone = false;
                    for (PhoneType type : phoneTypes) {
                        boolean temp;
                        switch (type) {
                            case MOBILE:
                                // FIXED_LINE_OR_MOBILE fits both MOBILE and LANDLINE, so it is
                                // never inappropriate.
                                temp = phoneNumberType == PhoneNumberType.MOBILE
                                        || phoneNumberType == PhoneNumberType.FIXED_LINE_OR_MOBILE;
                                validPhone |= temp;
                                break;
                            case LANDLINE:
                                temp = phoneNumberType == PhoneNumberType.FIXED_LINE
                                        || phoneNumberType == PhoneNumberType.FIXED_LINE_OR_MOBILE;
                                validPhone |= temp;
                                break;
                        }
                    }
                    return validPhone ? PhoneValidationResult.VALID : PhoneValidationResult.VALID_BUT_INAPPROPRIATE;
                } else {
                    return PhoneValidationResult.VALID;
                }
            } catch (NumberParseException ignored) {
            }
        }
        return PhoneValidationResult.NOT_VALID;
    }

    /**
     * A null or empty list passes. Otherwise every mandatory blank reference is attached to the
     * exception with code 1019, but the message names only the first one's type.
     */
    public static void validateReferences(@NonNull List<Reference> references) throws ReferenceValidationException {
        if (CollectionUtils.isNotEmpty(references)) {
            List<Reference> badReferences = getBadReferences(references);
            if (CollectionUtils.isNotEmpty(badReferences)) {
                String message = BookingFormatter.formatString(StringResourceIds.MANDATORY_REFERENCE_MISSING,
                        badReferences.get(0).getReferenceType().getName());
                throw new ReferenceValidationException.Builder().setReferences(new HashSet<>(badReferences))
                        .setMessage(message).addCode(1019).build();
            }
        }
    }

    /**
     * Returns true for a booking with no server id, one not found locally, or one whose lookup
     * threw, in which case the stack trace is printed. Otherwise it is true only if the stored
     * copy's payment method is not credit.
     */
    private static boolean wasNotCreditCardBooking(@NonNull Booking bookingAfterEdit, BookingDatabaseHelper databaseHelper) {
        if (bookingAfterEdit.getRemoteId() == null) { // new booking
            return true;
        }

        Booking bookingFromDB = null;
        try {
            bookingFromDB = databaseHelper.findBooking(bookingAfterEdit.getRemoteId());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (bookingFromDB == null) { // new booking
            return true;
        }

        return (bookingFromDB.getMethodOfPayment() != PaymentType.CREDIT);
    }

    /**
     * Ordered from worst to best: unparseable or unknown, then a valid number of a kind that was
     * not requested, then acceptable.
     */
    public enum PhoneValidationResult {
        NOT_VALID,
        VALID_BUT_INAPPROPRIATE,
        VALID,
    }

    /**
     * These are the kinds a caller can require from validatePhoneNumber.
     */
    public enum PhoneType {
        MOBILE,
        LANDLINE,
    }

    /**
     * Builds the stop from the place and adds it through addStopToBooking.
     */
    private static BookingStop createStop(Booking booking, Place place, BookingStop.StopType stopType, long replacesStopId) {
        return addStopToBooking(booking, stopType, replacesStopId, createStop(place, stopType));
    }

    private static PaymentType getDefaultPaymentType(Profile profile) {
        // checkPaymentTypeAvailability reads the current user's profile, not the profile passed in
        // here.
        return checkPaymentTypeAvailability(propertiesProvider.getDefaultPaymentType(profile));
    }

    /**
     * Creates the stop-validation builder with the repeated-stops set attached. The set is already
     * complete by the time any check calls this.
     */
    private static ExceptionBuilder<StopsValidationException> initIfNeed(ExceptionBuilder<StopsValidationException> builder, Set<BookingStop> repeatedStops) {
        if (builder == null) {
            return new StopsValidationException.Builder().setStops(repeatedStops);
        }
        return builder;
    }

    private static void setDefaultPaymentType(PaymentType defaultPaymentType, Profile profile) {
        // Stores the choice for the given profile through the provider.
        propertiesProvider.setDefaultPaymentType(defaultPaymentType, profile);
    }

    /**
     * Creates a stop from the place with the given type. For a SpecialAddress of special type 1,
     * it records the client address id, falling back to the place's remote id when none is set.
     */
    private static BookingStop createStop(Place place, BookingStop.StopType type) {
        BookingStop bookingStop = new BookingStop(place);
        bookingStop.setType(type);

        if (place instanceof SpecialAddress && ((SpecialAddress) place).getSpecialAddressType() == 1) {
            bookingStop.setClientAddressId(place.getClientAddressId() != null ? place.getClientAddressId() : place.getRemoteId());
        }
        return bookingStop;
    }

}
