/*
 * Models one stop of a booking as an Address row in booking_stop, linked to its Booking by a
 * foreign key and carrying flight and airport-meeting details beside the address. New stops start
 * from a Place via merge, and copies are made with the copy constructor. Flight details are
 * cleared at two levels: detachFlight for the flight alone and resetAirportInfo for all airport
 * data. Parcels hold the whole serialized object, and because booking is transient, a stop read
 * back from a parcel has no booking until setBooking is called.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

import org.apache.commons.lang3.StringUtils;

import java.util.Date;

/**
 * One stop of a booking: an address with its role (pickup or drop), its flight when it is an
 * airport, and the state the server reports for it.
 */
@DatabaseTable(daoClass = MagentaBaseDao.class, tableName = "booking_stop")
public class BookingStop extends Address {

	public enum StopType {
		PICKUP,
		DROP
	}

	/**
	 * The owning booking; not sent as JSON (the booking carries its stops).
	 */
	@DatabaseField(columnName = "booking_id", foreign = true)
	private transient Booking booking;

	@DatabaseField(columnName = "type", dataType = DataType.ENUM_STRING)
	private StopType type;

	@DatabaseField(columnName = "completed")
	private boolean completed;

	/**
	 * Null when no estimate is given, unlike flightDelay, which defaults to 0.
	 */
	@DatabaseField(columnName = "eta")
	private Integer eta;

	@DatabaseField(columnName = "flight_number")
	private String flightNumber;

	@DatabaseField(columnName = "flight_status", dataType = DataType.ENUM_STRING)
	private FlightStatus flightStatus;

	@DatabaseField(columnName = "flight_delay")
	private int flightDelay;

	/**
	 * May be null; getHoldOffTimeAsInt reads null as 0.
	 */
	@DatabaseField(columnName = "hold_off_time")
	private Integer holdOffTime;

	@DatabaseField(columnName = "departure_airport")
	private String departureAirport;

	/**
	 * Both dates are stored as millisecond longs.
	 */
	@DatabaseField(columnName = "scheduled_landing_date", dataType = DataType.DATE_LONG)
	private Date scheduledLandingDate;

	@DatabaseField(columnName = "scheduled_arrival_date", dataType = DataType.DATE_LONG)
	private Date scheduledArrivalDate;

	@DatabaseField(columnName = "meeting_place_notes")
	private String meetingPlaceNotes;

	@DatabaseField(columnName = "airport_meeting_type", dataType = DataType.ENUM_STRING)
	private AirportMeetingType airportMeetingType;

	public BookingStop() {
		// Set here so that every constructor starts from the same id, including the Place one
		// through this().
		setRemoteId(0L);
	}

	/**
	 * A new stop at the place; its remote id is 0 until the booking numbers it.
	 */
	public BookingStop(Place place) {
		this();
		merge(place);
	}

	public BookingStop(BookingStop source) {
		// Copies the address part through Address; the owning booking is not copied, so the copy
		// has no booking until setBooking is called.
		super(source);
		type = source.type;
		completed = source.completed;
		eta = source.eta;
		flightNumber = source.flightNumber;
		flightStatus = source.flightStatus;
		flightDelay = source.flightDelay;
		holdOffTime = source.holdOffTime;
		departureAirport = source.departureAirport;
		scheduledLandingDate = source.scheduledLandingDate;
		scheduledArrivalDate = source.scheduledArrivalDate;
		meetingPlaceNotes = source.meetingPlaceNotes;
		airportMeetingType = source.airportMeetingType;
	}

	/**
	 * Takes the address of the place (text, alias, coordinates, place ids, notes, type); the stop's
	 * own ids, role and flight stay.
	 */
	public void merge(Place place) {
		Address address = place.getAddressReference();
		// Nothing changes when the place has no address reference.
		if (address == null) {
			return;
		}
		this.address = address.getAddress();
		this.alias = address.getAlias();
		this.specialPlaceType = address.getSpecialPlaceType();
		this.specialPlaceTypeName = address.getSpecialPlaceTypeName();
		this.placeId = address.getPlaceId();
		this.notes = address.getNotes();
		this.addrId = address.getAddrId();
		this.meetingPlace = address.getMeetingPlace();
		this.latitude = address.getLatitude();
		this.longitude = address.getLongitude();
		this.details = address.getDetails();
		// Source and client address id go through setters, unlike the fields above, which are
		// written directly.
		setSource(address.getSource());
		setClientAddressId(address.getClientAddressId());
	}

	public void setBooking(Booking booking) {
		this.booking = booking;
	}

	public StopType getType() {
		return type;
	}

	public void setType(StopType type) {
		this.type = type;
	}

	public boolean isPickup() {
		// False for a DROP stop and for a stop with no type yet.
		return type == StopType.PICKUP;
	}

	public boolean isCompleted() {
		return completed;
	}

	public Integer getEta() {
		return eta;
	}

	public void setEta(Integer eta) {
		this.eta = eta;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public FlightStatus getFlightStatus() {
		return flightStatus;
	}

	public void setFlightStatus(FlightStatus flightStatus) {
		this.flightStatus = flightStatus;
	}

	public String getFlightStatusString() {
		// Gives the enum constant's name, or null when no status is set.
		return flightStatus == null ? null : flightStatus.name();
	}

	/**
	 * A linked flight with a known status.
	 */
	public boolean shouldShowFlightStatus() {
		// For example, a blank flight number such as "  " gives false even when a status is set.
		return StringUtils.isNotBlank(flightNumber) && flightStatus != null && flightStatus != FlightStatus.UNKNOWN;
	}

	public int getFlightDelay() {
		return flightDelay;
	}

	public void setFlightDelay(int flightDelay) {
		this.flightDelay = flightDelay;
	}

	public Integer getHoldOffTime() {
		return holdOffTime;
	}

	public int getHoldOffTimeAsInt() {
		return holdOffTime == null ? 0 : holdOffTime;
	}

	public void setHoldOffTime(Integer holdOffTime) {
		this.holdOffTime = holdOffTime;
	}

	public String getDepartureAirport() {
		return departureAirport;
	}

	public void setDepartureAirport(String departureAirport) {
		this.departureAirport = departureAirport;
	}

	public Date getScheduledLandingDate() {
		return scheduledLandingDate;
	}

	public void setScheduledLandingDate(Date scheduledLandingDate) {
		this.scheduledLandingDate = scheduledLandingDate;
	}

	public Date getScheduledArrivalDate() {
		return scheduledArrivalDate;
	}

	public void setScheduledArrivalDate(Date scheduledArrivalDate) {
		this.scheduledArrivalDate = scheduledArrivalDate;
	}

	public String getMeetingPlaceNotes() {
		return meetingPlaceNotes;
	}

	public void setMeetingPlaceNotes(String meetingPlaceNotes) {
		this.meetingPlaceNotes = meetingPlaceNotes;
	}

	public void setAirportMeetingType(AirportMeetingType airportMeetingType) {
		this.airportMeetingType = airportMeetingType;
	}

	/**
	 * Unlinks the stop from its flight.
	 */
	public void detachFlight() {
		// departureAirport and the meeting details are left as they are; resetAirportInfo clears
		// them too.
		flightNumber = null;
		flightStatus = null;
		// The delay goes back to 0, its default, because an int cannot be null.
		flightDelay = 0;
		holdOffTime = null;
		scheduledLandingDate = null;
		scheduledArrivalDate = null;
	}

	/**
	 * Forgets the flight and meeting details of an airport stop, for a repeated or return trip.
	 */
	public void resetAirportInfo() {
		detachFlight();
		departureAirport = null;
		meetingPlaceNotes = null;
		airportMeetingType = null;
	}

	public static final Creator<BookingStop> CREATOR = new SerializedParcel<>(BookingStop.class);

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The transient booking is left out of the serialized form.
		dest.writeSerializable(this);
	}
}
