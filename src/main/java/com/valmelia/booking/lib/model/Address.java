/*
 * Address or place that can be stored locally, read from JSON and passed between components in a
 * Parcel. It can carry free text, an alias, coordinates and ids for a place, a meeting place or a
 * client address. getFormattedAddress picks the best text to show, falling back to formatted
 * coordinates. isDifferentLocation compares coordinates within a fixed tolerance. readFromParcel
 * and writeToParcel must keep the same field order, and the base class fields come first.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.ModelAnnotations.FieldOption;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.text.NumberFormat;

public class Address extends AbstractStorableEntity implements AddressEntity, Parcelable, Serializable {

	/**
	 * Compared against specialPlaceType by isStation and isAirport. The default of -1 matches
	 * neither, so a new address is neither a station nor an airport.
	 */
	public static final int STATION = 0;
	public static final int AIRPORT = 22;

	/**
	 * Set only through JSON, the database, a parcel or the copy constructor; there is no setter.
	 */
	@SerializedName("meetingPlaceTypeName")
	@DatabaseField(columnName = "special_type_name")
	protected String specialPlaceTypeName;

	@DatabaseField(columnName = "special_type")
	@FieldOption
	protected int specialPlaceType = -1;

	@DatabaseField(columnName = "address")
	@FieldOption
	protected String address;

	@DatabaseField(columnName = "alias")
	@FieldOption
	protected String alias;

	@SerializedName("placeId")
	@DatabaseField(columnName = "place")
	protected String placeId;

	@SerializedName("notes")
	@DatabaseField(columnName = "notes")
	protected String notes;

	@SerializedName("addrId")
	@DatabaseField(columnName = "address_id")
	protected String addrId;

	/**
	 * Its presence alone makes isMeetingPlace true, even for an empty string.
	 */
	@SerializedName("meetingPlaceId")
	@DatabaseField(columnName = "meeting_place")
	protected String meetingPlace;

	/**
	 * Boxed so that a missing coordinate is null, which formatting and location checks treat as no
	 * position.
	 */
	@SerializedName("latitude")
	@DatabaseField(columnName = "latitude", dataType = DataType.DOUBLE_OBJ)
	protected Double latitude;

	@SerializedName("longitude")
	@DatabaseField(columnName = "longitude", dataType = DataType.DOUBLE_OBJ)
	protected Double longitude;

	@DatabaseField(columnName = "details")
	@FieldOption
	protected String details;

	/**
	 * The JSON key sourceType differs from the field name.
	 */
	@SerializedName("sourceType")
	@DatabaseField(columnName = "source_type")
	private String source;

	@SerializedName("clientAddressId")
	@DatabaseField(columnName = "client_addr_id")
	private Long clientAddressId;

	/**
	 * Builds an empty Address and lets readFromParcel fill it, so the read order there decides how
	 * the parcel is decoded.
	 */
	public static final Creator<Address> CREATOR = new Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel in) {
			Address address = new Address();
			address.readFromParcel(in);
			return address;
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

	public Address() {}

	private String getFormattedCoordinates() {
		// Uses the default locale, so the decimal separator varies. Example: longitude 2.35 and
		// latitude 48.8566 give 2.35000, 48.85660 in an English locale, with longitude first.
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(5);
		numberFormat.setMinimumFractionDigits(5);
		if (getLongitude() == null || getLatitude() == null) {
			return StringUtils.EMPTY;
		}
		return numberFormat.format(getLongitude()) + ", " + numberFormat.format(getLatitude());
	}

	@Override
	public boolean equals(Object o) {
		// Compares the base ids and every field of this class. Coordinates use Double.equals, so
		// 0.0 and -0.0 differ while two NaN values match.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		Address address = (Address) o;

		if (specialPlaceType != address.specialPlaceType) return false;
		if (addrId != null ? !addrId.equals(address.addrId) : address.addrId != null) return false;
		if (this.address != null ? !this.address.equals(address.address) : address.address != null) return false;
		if (details != null ? !details.equals(address.details) : address.details != null) return false;
		if (alias != null ? !alias.equals(address.alias) : address.alias != null) return false;
		if (meetingPlace != null ? !meetingPlace.equals(address.meetingPlace) : address.meetingPlace != null)
			return false;
		if (notes != null ? !notes.equals(address.notes) : address.notes != null) return false;
		if (placeId != null ? !placeId.equals(address.placeId) : address.placeId != null) return false;
		if (latitude != null ? !latitude.equals(address.latitude) : address.latitude != null) return false;
		if (longitude != null ? !longitude.equals(address.longitude) : address.longitude != null) return false;
		if (specialPlaceTypeName != null ? !specialPlaceTypeName.equals(address.specialPlaceTypeName) : address.specialPlaceTypeName != null)
			return false;
		if (source != null ? !source.equals(address.source) : address.source != null) return false;
		return !(clientAddressId != null ? !clientAddressId.equals(address.clientAddressId) : address.clientAddressId != null);
	}

	@Override
	public int hashCode() {
		// Covers the same fields as equals in a different order, so equal addresses hash the same.
		int result = super.hashCode();
		result = 31 * result + (addrId != null ? addrId.hashCode() : 0);
		result = 31 * result + (placeId != null ? placeId.hashCode() : 0);
		result = 31 * result + (notes != null ? notes.hashCode() : 0);
		result = 31 * result + (meetingPlace != null ? meetingPlace.hashCode() : 0);
		result = 31 * result + (alias != null ? alias.hashCode() : 0);
		result = 31 * result + (address != null ? address.hashCode() : 0);
		result = 31 * result + (details != null ? details.hashCode() : 0);
		result = 31 * result + specialPlaceType;
		result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
		result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
		result = 31 * result + (specialPlaceTypeName != null ? specialPlaceTypeName.hashCode() : 0);
		result = 31 * result + (source != null ? source.hashCode() : 0);
		result = 31 * result + (clientAddressId != null ? clientAddressId.hashCode() : 0);
		return result;
	}

	public String getAddrId() {
		return addrId;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	public Long getClientAddressId() {
		return clientAddressId;
	}

	public String getDetails() {
		return details;
	}

	public String getFormattedAddress() {
		// Falls back step by step: a non-blank alias, else a non-blank address, else the
		// coordinates. The result is empty when either coordinate is missing.
		if (StringUtils.isNotBlank(alias)) {
			return alias;
		}
		if (StringUtils.isNotBlank(getAddress())) {
			return getAddress();
		}
		return getFormattedCoordinates();
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getMeetingPlace() {
		return meetingPlace;
	}

	public String getNotes() {
		return notes;
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getSource() {
		return source;
	}

	public int getSpecialPlaceType() {
		return specialPlaceType;
	}

	public String getSpecialPlaceTypeName() {
		return specialPlaceTypeName;
	}

	public boolean isAirport() {
		return getSpecialPlaceType() == AIRPORT;
	}

	// Missing coordinates on either side count as a different location
	public boolean isDifferentLocation(Coordinates coordinates) {
		boolean onDifferentLocation = true;
		if(latitude != null && longitude != null && coordinates != null) {
			double latdiff = latitude - coordinates.getLatitude();
			double londiff = longitude - coordinates.getLongitude();
			// Both axes must be within this many degrees. Example: latitudes 48.10000 and 48.10005
			// differ by 0.00005; with equal longitudes the result is false.
			double tolerance=0.0001;
			if(!(Math.abs(latdiff) > tolerance || Math.abs(londiff) > tolerance)) {
				onDifferentLocation = false;
			}
		}
		return onDifferentLocation;
	}

	public boolean isMeetingPlace() {
		return meetingPlace != null;
	}

	public boolean isStation() {
		return getSpecialPlaceType() == STATION;
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Reads in the order writeToParcel writes, after the base fields; a change to either
		// method must be made in the other too.
		super.readFromParcel(in);
		addrId = in.readString();
		placeId = in.readString();
		address = in.readString();
		details = in.readString();
		alias = in.readString();
		specialPlaceType = in.readInt();
		specialPlaceTypeName = in.readString();
		notes = in.readString();
		meetingPlace = in.readString();
		// A null coordinate was written as 0, so after a round trip it comes back as 0.0, not
		// null. getFormattedCoordinates then returns text, and isDifferentLocation compares
		// against 0, 0.
		latitude = in.readDouble();
		longitude = in.readDouble();
		source = in.readString();
		// The client address id travels as a string so that null survives, as in the base class.
		String clientId = in.readString();
		clientAddressId = clientId == null ? null : Long.parseLong(clientId);
	}

	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setClientAddressId(Long clientAddressId) {
		this.clientAddressId = clientAddressId;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSpecialPlaceType(int specialPlaceType) {
		this.specialPlaceType = specialPlaceType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(addrId);
		dest.writeString(placeId);
		dest.writeString(address);
		dest.writeString(details);
		dest.writeString(alias);
		dest.writeInt(specialPlaceType);
		dest.writeString(specialPlaceTypeName);
		dest.writeString(notes);
		dest.writeString(meetingPlace);
		// Parcel doubles cannot hold null, so 0 is written instead.
		dest.writeDouble(latitude == null ? 0 : latitude);
		dest.writeDouble(longitude == null ? 0 : longitude);
		dest.writeString(source);
		dest.writeString(clientAddressId == null ? null : String.valueOf(clientAddressId));
	}

	public Address(Address source) {
		// Copies every field through the getters. Each is a String or a boxed number, both
		// immutable, so the copy shares no changeable state.
		super(source);
		this.address = source.getAddress();
		this.alias = source.getAlias();
		this.specialPlaceType = source.getSpecialPlaceType();
		this.placeId = source.getPlaceId();
		this.notes = source.getNotes();
		this.addrId = source.getAddrId();
		this.meetingPlace = source.getMeetingPlace();
		this.latitude = source.getLatitude();
		this.longitude = source.getLongitude();
		this.source = source.getSource();
		this.clientAddressId = source.getClientAddressId();
		this.details = source.getDetails();
		this.specialPlaceTypeName = source.getSpecialPlaceTypeName();
	}
}
