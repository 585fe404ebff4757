/*
 * Holds one booking both as an ORMLite row and as a Parcelable passed between screens. Stops
 * arrive as an eager foreign collection that getStops swaps for an ArrayList, and every stop
 * helper (pickup, last drop, flight stop) searches that list in order. The date lives in a
 * BookingDate; the transient date and asap fields exist only so that ORMLite can read and write it
 * through the getters and setters. The screens read prices, driver and vehicle through helpers
 * that return null or 0 when a value is absent.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.store.database.BookingDao;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A taxi booking: its stops (saved in their own table by BookingDao), service, passengers,
 * payment, prices and the state the server reports for it. Objects the rows hold whole (driver,
 * vehicle, card, extras, references) are stored as serialized columns.
 */
@DatabaseTable(daoClass = BookingDao.class, tableName = "booking")
public class Booking extends AbstractStorableEntity implements Parcelable {

	@DatabaseField(columnName = "client_id")
	private Long idGeneratedByClient;

	/**
	 * Eager, so ORMLite loads the stops together with the row; the first getStops call then copies
	 * them into an ArrayList.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<BookingStop> stops;

	/**
	 * foreignAutoRefresh makes ORMLite load the full service with the booking rather than only its
	 * id.
	 */
	@DatabaseField(columnName = "service_id", foreign = true, foreignAutoRefresh = true)
	private BookingService serviceRecord;

	/**
	 * Not a column itself; it reaches the table only through the date and asap columns below.
	 */
	private BookingDate bookingDate;

	/**
	 * The booking date's columns; they read and write bookingDate.
	 */
	@DatabaseField(columnName = "date", dataType = DataType.DATE_LONG, useGetSet = true)
	private transient Date date;

	/**
	 * Like date, this field is transient, which keeps it out of Java serialization, so in a parcel
	 * the date and the ASAP flag travel only inside bookingDate.
	 */
	@DatabaseField(columnName = "asap", useGetSet = true)
	private transient boolean asap;

	@DatabaseField(columnName = "arrival_date", dataType = DataType.DATE_LONG)
	private Date arrivalDate;

	@DatabaseField(columnName = "status", dataType = DataType.ENUM_STRING)
	private BookingStatus status;

	@DatabaseField(columnName = "status_string")
	private String statusString;

	@DatabaseField(columnName = "echo_status", dataType = DataType.ENUM_STRING)
	private EchoStatus echoStatus;

	@DatabaseField(columnName = "needConfirmation")
	private boolean needConfirmation;

	@DatabaseField(columnName = "confirmed")
	private boolean confirmed;

	@DatabaseField(columnName = "quote")
	private boolean quote;

	@DatabaseField(columnName = "prepaid")
	private boolean prepaid;

	@DatabaseField(columnName = "editable")
	private boolean editable;

	@DatabaseField(columnName = "cancelable")
	private boolean cancelable;

	@DatabaseField(columnName = "rateable")
	private boolean rateable;

	@DatabaseField(columnName = "showed_rating_screen")
	private boolean showedRatingScreen;

	@DatabaseField(columnName = "directed_job")
	private boolean directedJob;

	@DatabaseField(columnName = "hours_for_directed_job")
	private double hoursForDirectedJob;

	@DatabaseField(columnName = "unknown_destination_job")
	private boolean unknownDestinationJob;

	@DatabaseField(columnName = "job_workflow_type", dataType = DataType.ENUM_STRING)
	private JobWorkflowType jobWorkflowType;

	@DatabaseField(columnName = "trip_type", dataType = DataType.ENUM_STRING)
	private AirportTripType tripType;

	@DatabaseField(columnName = "meeting_action_type", dataType = DataType.ENUM_STRING)
	private MeetingActionType meetingActionType;

	@DatabaseField(columnName = "dxbhq")
	private boolean dxbhq;

	@DatabaseField(columnName = "egate_passed")
	private boolean egatePassed;

	@DatabaseField(columnName = "checked_in")
	private boolean checkedIn;

	@DatabaseField(columnName = "additional_instructions")
	private String additionalInstructions;

	@DatabaseField(columnName = "pickup_location")
	private String pickupLocation;

	@DatabaseField(columnName = "email")
	private String email;

	@DatabaseField(columnName = "phone")
	private String phone;

	@DatabaseField(columnName = "additional_passengers")
	private int additionalPassengers;

	/**
	 * SERIALIZABLE columns hold Java-serialized bytes, so the stored classes must stay
	 * Serializable and compatible with rows already written.
	 */
	@DatabaseField(columnName = "passengers", dataType = DataType.SERIALIZABLE)
	private ArrayList<Passenger> passengers;

	@DatabaseField(columnName = "booking_extras", dataType = DataType.SERIALIZABLE)
	private ArrayList<BookingExtraValue> bookingExtras;

	@DatabaseField(columnName = "booking_references", dataType = DataType.SERIALIZABLE)
	private ArrayList<Reference> references;

	@DatabaseField(columnName = "method_of_payment", dataType = DataType.ENUM_STRING)
	private PaymentType methodOfPayment;

	@DatabaseField(columnName = "credit_card", dataType = DataType.SERIALIZABLE)
	private CreditCard creditCard;

	@DatabaseField(columnName = "receipt_id")
	private String receiptId;

	/**
	 * Null until the booking is priced; resetPrice sets it back to null, together with the other
	 * prices.
	 */
	@DatabaseField(columnName = "price")
	private Double price;

	@DatabaseField(columnName = "total_price")
	private Double totalPrice;

	@DatabaseField(columnName = "estimated_price")
	private Double estimatedPrice;

	/**
	 * A primitive, so it is 0 rather than null when no points are used.
	 */
	@DatabaseField(columnName = "loyalty_card_amount")
	private double loyaltyCardAmount;

	@DatabaseField(columnName = "pricing_result", dataType = DataType.SERIALIZABLE)
	private PricingResult pricingResult;

	@DatabaseField(columnName = "voucher", dataType = DataType.SERIALIZABLE)
	private Voucher voucher;

	@DatabaseField(columnName = "price_visible_type", dataType = DataType.ENUM_STRING)
	private PriceVisibleType priceVisibleType;

	/**
	 * Kept as the text received; getPickupFrom and getPickupTo parse it on every call.
	 */
	@DatabaseField(columnName = "pickup_from")
	private String pickupFrom;

	@DatabaseField(columnName = "pickup_to")
	private String pickupTo;

	@DatabaseField(columnName = "late_allowance")
	private int lateAllowance;

	/**
	 * The upper bound of the response time; getResponseTimeRange narrows it to int.
	 */
	@DatabaseField(columnName = "response_time")
	private long responseTime;

	/**
	 * Nullable, unlike responseTime, so a missing lower bound stays distinct from 0.
	 */
	@DatabaseField(columnName = "response_time_lower")
	private Long responseTimeLower;

	@DatabaseField(columnName = "driver", dataType = DataType.SERIALIZABLE)
	private Driver driver;

	@DatabaseField(columnName = "driver_shown")
	private boolean driverShown;

	@DatabaseField(columnName = "suggested_driver_enabled")
	private boolean suggestedDriverEnabled;

	@DatabaseField(columnName = "partner")
	private String partner;

	@DatabaseField(columnName = "vehicle", dataType = DataType.SERIALIZABLE)
	private Vehicle vehicle;

	@DatabaseField(columnName = "map_point", dataType = DataType.SERIALIZABLE)
	private MapPoint mapPoint;

	@DatabaseField(columnName = "tracking_link")
	private String trackingLink;

	@DatabaseField(columnName = "average_rating")
	private Double averageRating;

	@DatabaseField(columnName = "rating_comment")
	private String ratingComment;

	@DatabaseField(columnName = "survey", dataType = DataType.SERIALIZABLE)
	private ResultSurveyRecord resultSurveyRecord;

	@DatabaseField(columnName = "last_update_timestamp")
	private String lastUpdateTimestamp;

	public Booking() {
	}

	/**
	 * A copy with its own lists and stops, so editing the copy leaves the source as it is.
	 */
	public Booking(Booking source) {
		// The base class copies its own fields from the source first.
		super(source);
		idGeneratedByClient = source.idGeneratedByClient;
		// Each stop is cloned with BookingStop's copy constructor. Reading source.getStops() may
		// also swap the source's collection for an ArrayList of the same stops.
		stops = new ArrayList<>();
		for (BookingStop stop : source.getStops()) {
			stops.add(new BookingStop(stop));
		}
		// Shared, not cloned: the service, and below it the credit card, pricing result, voucher,
		// driver, vehicle, map point and survey, are the same objects in both bookings, so
		// changing one in place shows in the other.
		serviceRecord = source.serviceRecord;
		// Cloned so that changing the copy's date or ASAP type leaves the source alone; the
		// transient date and asap fields need no copy because they read bookingDate.
		bookingDate = source.bookingDate == null ? null : new BookingDate(source.bookingDate);
		arrivalDate = source.arrivalDate;
		status = source.status;
		statusString = source.statusString;
		echoStatus = source.echoStatus;
		needConfirmation = source.needConfirmation;
		confirmed = source.confirmed;
		quote = source.quote;
		prepaid = source.prepaid;
		editable = source.editable;
		cancelable = source.cancelable;
		rateable = source.rateable;
		showedRatingScreen = source.showedRatingScreen;
		directedJob = source.directedJob;
		hoursForDirectedJob = source.hoursForDirectedJob;
		unknownDestinationJob = source.unknownDestinationJob;
		jobWorkflowType = source.jobWorkflowType;
		tripType = source.tripType;
		meetingActionType = source.meetingActionType;
		dxbhq = source.dxbhq;
		egatePassed = source.egatePassed;
		checkedIn = source.checkedIn;
		additionalInstructions = source.additionalInstructions;
		pickupLocation = source.pickupLocation;
		email = source.email;
		phone = source.phone;
		additionalPassengers = source.additionalPassengers;
		// Passengers are cloned one by one. A source with no list gets an empty one from
		// getPassengers, so the copy never holds null here.
		passengers = new ArrayList<>();
		for (Passenger passenger : source.getPassengers()) {
			passengers.add(new Passenger(passenger));
		}
		// A new list around the same elements: adding or removing entries leaves the source alone,
		// but editing an element changes both.
		bookingExtras = source.bookingExtras == null ? null : new ArrayList<>(source.bookingExtras);
		references = source.references == null ? null : new ArrayList<>(source.references);
		methodOfPayment = source.methodOfPayment;
		creditCard = source.creditCard;
		receiptId = source.receiptId;
		price = source.price;
		totalPrice = source.totalPrice;
		estimatedPrice = source.estimatedPrice;
		loyaltyCardAmount = source.loyaltyCardAmount;
		pricingResult = source.pricingResult;
		voucher = source.voucher;
		priceVisibleType = source.priceVisibleType;
		pickupFrom = source.pickupFrom;
		pickupTo = source.pickupTo;
		lateAllowance = source.lateAllowance;
		responseTime = source.responseTime;
		responseTimeLower = source.responseTimeLower;
		driver = source.driver;
		driverShown = source.driverShown;
		suggestedDriverEnabled = source.suggestedDriverEnabled;
		partner = source.partner;
		vehicle = source.vehicle;
		mapPoint = source.mapPoint;
		trackingLink = source.trackingLink;
		averageRating = source.averageRating;
		ratingComment = source.ratingComment;
		resultSurveyRecord = source.resultSurveyRecord;
		lastUpdateTimestamp = source.lastUpdateTimestamp;
	}

	// Stops

	/**
	 * The stops in trip order. The list is the booking's own: changes to it change the booking.
	 */
	public List<BookingStop> getStops() {
		// ORMLite fills stops with its own foreign collection, and setStops may store any List, so
		// anything that is not an ArrayList is copied into one here, and null becomes an empty
		// list. After the swap, changes to the list no longer go through ORMLite's collection.
		if (!(stops instanceof ArrayList)) {
			stops = stops == null ? new ArrayList<BookingStop>() : new ArrayList<>(stops);
		}
		// The check above makes this cast always hold.
		return (List<BookingStop>) stops;
	}

	public void setStops(List<BookingStop> stops) {
		// Keeps the caller's list itself: an ArrayList stays shared with the caller, and any other
		// List is replaced by a copy on the next read.
		this.stops = stops;
	}

	public void removeStops() {
		// Clears the list in place, so a list obtained earlier from getStops empties too.
		getStops().clear();
	}

	/**
	 * Null when the booking has no pickup stop.
	 */
	public BookingStop getPickupStop() {
		// Returns the first stop, in list order, whose isPickup is true.
		for (BookingStop stop : getStops()) {
			if (stop.isPickup()) {
				return stop;
			}
		}
		return null;
	}

	/**
	 * The stop becomes the pickup, first in the list, in place of any earlier pickup.
	 */
	public void setPickup(BookingStop stop) {
		// For a new stop X, [P, D1] becomes [X, D1] and [D1] becomes [X, D1]. Only the first
		// pickup found is removed, and X's type is changed in place.
		BookingStop previous = getPickupStop();
		if (previous != null) {
			getStops().remove(previous);
		}
		stop.setType(BookingStop.StopType.PICKUP);
		getStops().add(0, stop);
	}

	public void addDrop(BookingStop stop) {
		// Appended last, so getLastDrop returns the drop added most recently unless the list is
		// reordered.
		stop.setType(BookingStop.StopType.DROP);
		getStops().add(stop);
	}

	/**
	 * Null when the booking has no drop stop.
	 */
	public BookingStop getLastDrop() {
		List<BookingStop> list = getStops();
		// Walks backwards and matches on type, so [P, D1, D2] gives D2 and [P] gives null.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getType() == BookingStop.StopType.DROP) {
				return list.get(i);
			}
		}
		return null;
	}

	/**
	 * The first stop not yet completed, or null when all are.
	 */
	public BookingStop getNextStop() {
		// Relies on the list being in trip order: a completed pickup followed by an open drop
		// returns the drop.
		for (BookingStop stop : getStops()) {
			if (!stop.isCompleted()) {
				return stop;
			}
		}
		return null;
	}

	/**
	 * The stop the booking list shows first: the pickup, or the first stop when there is none.
	 */
	public BookingStop getFirstStopForBookingList() {
		// [D1, D2] with no pickup gives D1, and an empty list gives null.
		BookingStop pickup = getPickupStop();
		if (pickup == null && !getStops().isEmpty()) {
			return getStops().get(0);
		}
		return pickup;
	}

	/**
	 * The stop that carries the flight: the last drop of a departure trip, otherwise the pickup.
	 */
	public BookingStop getAttachedStop() {
		// A null trip type counts as not DEPARTURE and gives the pickup; either branch may return
		// null.
		return tripType == AirportTripType.DEPARTURE ? getLastDrop() : getPickupStop();
	}

	/**
	 * The first stop with a flight number whatever the trip type, else the pickup.
	 */
	public BookingStop getAttachedStopIgnoreTripType() {
		// Matches only a non-blank flight number, so [P without a flight, D1 with one] gives D1.
		// With no flight anywhere it falls back to the pickup, whose flight number is then blank.
		for (BookingStop stop : getStops()) {
			if (StringUtils.isNotBlank(stop.getFlightNumber())) {
				return stop;
			}
		}
		return getPickupStop();
	}

	public boolean isPickupAttachedToFlight() {
		BookingStop pickup = getPickupStop();
		// Looks only at the pickup, whereas isAttachedToFlight accepts any stop.
		return pickup != null && StringUtils.isNotBlank(pickup.getFlightNumber());
	}

	public boolean isAttachedToFlight() {
		for (BookingStop stop : getStops()) {
			if (StringUtils.isNotBlank(stop.getFlightNumber())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The flight number of the stop carrying the flight, or null.
	 */
	public String getFlightNumber() {
		BookingStop stop = getAttachedStopIgnoreTripType();
		// A missing stop and a blank flight number, such as one of spaces only, both give null.
		return stop == null || StringUtils.isBlank(stop.getFlightNumber()) ? null : stop.getFlightNumber();
	}

	/**
	 * Unlinks every stop from its flight.
	 */
	public void detachFlight() {
		for (BookingStop stop : getStops()) {
			// Clears all four flight fields on every stop, not only on the stop getAttachedStop
			// names.
			stop.setFlightNumber(null);
			stop.setHoldOffTime(null);
			stop.setScheduledLandingDate(null);
			stop.setScheduledArrivalDate(null);
		}
	}

	/**
	 * Minutes of hold-off of the pickup stop, 0 when it has none.
	 */
	public int getHoldOffTime() {
		BookingStop pickup = getPickupStop();
		// No pickup gives 0, the same as a pickup without a hold-off.
		return pickup == null ? 0 : pickup.getHoldOffTimeAsInt();
	}

	/**
	 * The driver's minutes to the pickup, kept on the pickup stop.
	 */
	public void setEta(Integer eta) {
		BookingStop pickup = getPickupStop();
		// Without a pickup, the value is dropped.
		if (pickup != null) {
			pickup.setEta(eta);
		}
	}

	// Dates

	/**
	 * The pickup date; a booking without one is taken as ASAP from now.
	 */
	public BookingDate getBookingDate() {
		// Created on first read, so getDate, isAsap and getJobDate never meet a null date; calling
		// this getter can therefore change the object.
		if (bookingDate == null) {
			bookingDate = new BookingDate();
		}
		return bookingDate;
	}

	public void setBookingDate(BookingDate bookingDate) {
		this.bookingDate = bookingDate;
	}

	public Date getDate() {
		return getBookingDate().getDate();
	}

	/**
	 * Keeps whether the date is ASAP.
	 */
	public void setDate(Date date) {
		// Keeps the old type so that ORMLite can call setDate and setAsap in either order when
		// loading a row. If setAsap ran first, its type survives into this new BookingDate; if
		// this runs first, setAsap sets the type afterwards.
		BookingDate.Type type = bookingDate == null ? null : bookingDate.getType();
		bookingDate = new BookingDate(date);
		if (type != null) {
			bookingDate.setType(type);
		}
	}

	public boolean isAsap() {
		return getBookingDate().isAsap();
	}

	public void setAsap(boolean asap) {
		// false always means PICKUP, whatever non-ASAP type was there before.
		getBookingDate().setType(asap ? BookingDate.Type.ASAP : BookingDate.Type.PICKUP);
	}

	/**
	 * The pickup date as text, null for an ASAP booking.
	 */
	public String getJobDate() {
		return getBookingDate().getFormattedDate();
	}

	public void setArrivalDate(Date arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public Date getPickupFrom() {
		return parseDate(pickupFrom);
	}

	public Date getPickupTo() {
		return parseDate(pickupTo);
	}

	public String getPickupFromAsString() {
		return pickupFrom;
	}

	public String getPickupToAsString() {
		return pickupTo;
	}

	public void setPickupFrom(String pickupFrom) {
		this.pickupFrom = pickupFrom;
	}

	public void setPickupTo(String pickupTo) {
		this.pickupTo = pickupTo;
	}

	public void setLateAllowance(int lateAllowance) {
		this.lateAllowance = lateAllowance;
	}

	private static Date parseDate(String text) {
		// Parses with the shared formatter from BookingFormatterHolder; null text gives null
		// without calling the formatter.
		return text == null ? null : BookingFormatterHolder.getInstance().getFormatter().parseDate(text);
	}

	public String getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	// Status

	public BookingStatus getStatus() {
		return status;
	}

	public void setStatus(BookingStatus status) {
		this.status = status;
	}

	public String getStatusString() {
		return statusString;
	}

	public EchoStatus getEchoStatus() {
		return echoStatus;
	}

	public void setEchoStatus(EchoStatus echoStatus) {
		this.echoStatus = echoStatus;
	}

	public boolean isActive() {
		return BookingStatus.isActive(status);
	}

	/**
	 * A booking from the server is kept only when it has stops.
	 */
	public boolean isValidBooking() {
		// getStops turns null into an empty list, so a booking with no stop collection is invalid
		// rather than throwing.
		return !getStops().isEmpty();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setQuote(boolean quote) {
		this.quote = quote;
	}

	public void setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public boolean isRateable() {
		return rateable;
	}

	public boolean isShowedRatingScreen() {
		return showedRatingScreen;
	}

	public void setShowedRatingScreen(boolean showedRatingScreen) {
		this.showedRatingScreen = showedRatingScreen;
	}

	public boolean isDirectedJob() {
		return directedJob;
	}

	public double getHoursForDirectedJob() {
		return hoursForDirectedJob;
	}

	public boolean isUnknownDestinationJob() {
		return unknownDestinationJob;
	}

	public JobWorkflowType getJobWorkflowType() {
		return jobWorkflowType;
	}

	public void setJobWorkflowType(JobWorkflowType jobWorkflowType) {
		this.jobWorkflowType = jobWorkflowType;
	}

	public boolean isAirportTransfer() {
		// Only AIRPORT_FLIGHT_NUMBER counts; a null workflow type is not an airport transfer.
		return jobWorkflowType == JobWorkflowType.AIRPORT_FLIGHT_NUMBER;
	}

	public AirportTripType getTripType() {
		return tripType;
	}

	public void setTripType(AirportTripType tripType) {
		this.tripType = tripType;
	}

	public MeetingActionType getMeetingActionType() {
		return meetingActionType;
	}

	public boolean isDXBHQ() {
		return dxbhq;
	}

	public boolean isEgatePassed() {
		return egatePassed;
	}

	public boolean isCheckedIn() {
		return checkedIn;
	}

	public void setCheckedIn(boolean checkedIn) {
		this.checkedIn = checkedIn;
	}

	public String getAdditionalInstructions() {
		return additionalInstructions;
	}

	public void setAdditionalInstructions(String additionalInstructions) {
		this.additionalInstructions = additionalInstructions;
	}

	public String getPickupLocation() {
		return pickupLocation;
	}

	public void setIdGeneratedByClient(Long idGeneratedByClient) {
		this.idGeneratedByClient = idGeneratedByClient;
	}

	// Service

	public BookingService getServiceRecord() {
		return serviceRecord;
	}

	public void setServiceRecord(BookingService serviceRecord) {
		this.serviceRecord = serviceRecord;
	}

	public Long getServiceId() {
		// A booking without a service gives null for its id, name and description.
		return serviceRecord == null ? null : serviceRecord.getRemoteId();
	}

	public String getServiceName() {
		return serviceRecord == null ? null : serviceRecord.getFilteredServiceName();
	}

	public String getServiceDescription() {
		return serviceRecord == null ? null : serviceRecord.getDescription();
	}

	// Passengers and booker

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<Passenger> getPassengers() {
		// Created on first read, so callers can add passengers without a null check.
		if (passengers == null) {
			passengers = new ArrayList<>();
		}
		return passengers;
	}

	public void addPassenger(Passenger passenger) {
		getPassengers().add(passenger);
	}

	/**
	 * Null when there is no passenger.
	 */
	public Passenger getFirstPassenger() {
		return getPassengers().isEmpty() ? null : getPassengers().get(0);
	}

	public int getAdditionalPassengers() {
		return additionalPassengers;
	}

	public void setAdditionalPassengers(int additionalPassengers) {
		this.additionalPassengers = additionalPassengers;
	}

	/**
	 * Counts the passengers beyond the first.
	 */
	public void updateAdditionalPassengers() {
		// Three passengers give 2, and an empty list gives 0 rather than -1.
		additionalPassengers = Math.max(getPassengers().size() - 1, 0);
	}

	/**
	 * The passengers travelling, at least one.
	 */
	public int getNotZeroPassengerCount() {
		// Reads the stored count, not the list size, so it stays stale until
		// updateAdditionalPassengers or setAdditionalPassengers runs; 2 additional passengers give
		// 3.
		return additionalPassengers + 1;
	}

	// Extras and references

	public List<BookingExtraValue> getBookingExtras() {
		return bookingExtras;
	}

	public void setBookingExtras(List<BookingExtraValue> bookingExtras) {
		// Stores a copy, as setReferences does, so later changes to the caller's list do not reach
		// the booking; null stays null.
		this.bookingExtras = bookingExtras == null ? null : new ArrayList<>(bookingExtras);
	}

	public List<Reference> getReferences() {
		return references;
	}

	public void setReferences(List<Reference> references) {
		this.references = references == null ? null : new ArrayList<>(references);
	}

	/**
	 * The references that carry their type, the ones the checks can read.
	 */
	public List<Reference> getReferencesWithTypes() {
		// Always a new list, empty when references is null, so callers may change it freely.
		List<Reference> result = new ArrayList<>();
		if (references != null) {
			for (Reference reference : references) {
				if (reference.getReferenceType() != null) {
					result.add(reference);
				}
			}
		}
		return result;
	}

	/**
	 * The references with a type and a value.
	 */
	public List<Reference> getFilledReferences() {
		List<Reference> result = new ArrayList<>();
		// Given a typed reference with a value, a typed one that is blank and an untyped one with
		// a value, only the first is kept.
		for (Reference reference : getReferencesWithTypes()) {
			if (StringUtils.isNotBlank(reference.getValue())) {
				result.add(reference);
			}
		}
		return result;
	}

	// Payment and prices

	public PaymentType getMethodOfPayment() {
		return methodOfPayment;
	}

	public void setMethodOfPayment(PaymentType methodOfPayment) {
		this.methodOfPayment = methodOfPayment;
	}

	public boolean isCash() {
		return methodOfPayment == PaymentType.CASH;
	}

	public CreditCard getCreditCard() {
		return creditCard;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	/**
	 * The price before any promo.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * The price to pay, after promo and loyalty points.
	 */
	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getPriceWithPromo() {
		// A null total counts as 0.
		return totalPrice == null ? 0 : totalPrice;
	}

	public double getPriceWithoutPromo() {
		// Falls back to the total: a null price with a total of 12.5 gives 12.5, and both null
		// give 0.
		return price == null ? getPriceWithPromo() : price;
	}

	public double getPriceForPayment() {
		// Payment uses the promo price, the same value getPriceWithPromo returns.
		return getPriceWithPromo();
	}

	public Double getEstimatedPrice() {
		return estimatedPrice;
	}

	public void setEstimatedPrice(Double estimatedPrice) {
		this.estimatedPrice = estimatedPrice;
	}

	public boolean hasEstimatedPrice() {
		return estimatedPrice != null;
	}

	public double getLoyaltyCardAmount() {
		return loyaltyCardAmount;
	}

	public void setLoyaltyCardAmount(double loyaltyCardAmount) {
		this.loyaltyCardAmount = loyaltyCardAmount;
	}

	public PricingResult getPricingResult() {
		return pricingResult;
	}

	public void setPricingResult(PricingResult pricingResult) {
		this.pricingResult = pricingResult;
	}

	public boolean hasPricingResult() {
		// A null result and an empty result both count as no pricing.
		return pricingResult != null && !pricingResult.isEmpty();
	}

	public Voucher getVoucher() {
		return voucher;
	}

	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	public boolean hasValidVoucher() {
		// Only a voucher in state OK counts.
		return voucher != null && voucher.getState() == Voucher.State.OK;
	}

	/**
	 * Forgets every price, for a booking priced again; the loyalty points chosen to pay with stay.
	 */
	public void resetPrice() {
		// The voucher and the price visibility also stay; only these four fields return to null.
		price = null;
		totalPrice = null;
		estimatedPrice = null;
		pricingResult = null;
	}

	public PriceVisibleType getPriceVisibleType() {
		return priceVisibleType;
	}

	public void setPriceVisibleType(PriceVisibleType priceVisibleType) {
		this.priceVisibleType = priceVisibleType;
	}

	// Response time

	public long getResponseTime() {
		return responseTime;
	}

	public Long getResponseTimeLower() {
		return responseTimeLower;
	}

	public ResponseTimeRange getResponseTimeRange() {
		// Both bounds are narrowed to int, and a null lower bound stays null.
		return new ResponseTimeRange((int) responseTime, responseTimeLower == null ? null : responseTimeLower.intValue());
	}

	// Driver and vehicle

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public String getDriverPhone() {
		return driver == null ? null : driver.getPhone();
	}

	/**
	 * The driver's name, or null when it is not to be shown or unknown.
	 */
	public String getDriverName(boolean show) {
		// When show is false the name stays hidden, even when a driver is set.
		return show && driver != null ? driver.getFullName() : null;
	}

	public byte[] getPhoto() {
		return driver == null ? null : driver.getPhoto();
	}

	public void setPhoto(byte[] photo) {
		// Without a driver, the photo is dropped.
		if (driver != null) {
			driver.setPhoto(photo);
		}
	}

	public boolean isDriverShown() {
		// Needs both the flag and a driver, so the flag set with no driver gives false.
		return driverShown && driver != null;
	}

	public boolean isSuggestedDriverEnabled() {
		return suggestedDriverEnabled;
	}

	/**
	 * A partner company runs the trip.
	 */
	public boolean hasPartner() {
		// A blank partner counts as none.
		return StringUtils.isNotBlank(partner);
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public String getVehicleDescription() {
		return vehicle == null ? null : vehicle.getDescription();
	}

	/**
	 * Make and model, else the description.
	 */
	public String getBokingDetailsVehicleDescription() {
		if (vehicle == null) {
			return null;
		}
		// A blank make and model gives the description, and no vehicle gives null.
		return StringUtils.isNotBlank(vehicle.getMakeAndModel()) ? vehicle.getMakeAndModel() : vehicle.getDescription();
	}

	public String getVehicleRegNumber() {
		return vehicle == null ? null : vehicle.getRegNumber();
	}

	public MapPoint getMapPoint() {
		return mapPoint;
	}

	public void setMapPoint(MapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	public String getTrackingLink() {
		return trackingLink;
	}

	// Rating

	public Double getAverageRating() {
		return averageRating;
	}

	public String getRatingComment() {
		return ratingComment;
	}

	public boolean hasRatingAnswers() {
		// Either an average rating or a survey result is enough.
		return averageRating != null || resultSurveyRecord != null;
	}

	public void setResultSurveyRecord(ResultSurveyRecord resultSurveyRecord) {
		this.resultSurveyRecord = resultSurveyRecord;
	}

	/**
	 * Pairs with writeToParcel, which writes the booking as one Serializable.
	 */
	public static final Creator<Booking> CREATOR = new SerializedParcel<>(Booking.class);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes the whole object graph, so every non-transient field it reaches, stops and
		// passengers included, must be Serializable or the write fails.
		dest.writeSerializable(this);
	}
}
