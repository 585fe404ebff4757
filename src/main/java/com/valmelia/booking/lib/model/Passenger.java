/*
 * Holds one passenger's contact and travel details, editable through setters. It goes into parcels
 * in Java-serialized form: writeToParcel writes the whole object with writeSerializable, and
 * CREATOR, a SerializedParcel, reads it back and casts it to Passenger. The copy constructor and
 * clearInfo let a screen duplicate a passenger or blank one in place.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A passenger of a booking, and the stops (remote ids) where he is picked up and dropped.
 */
public class Passenger implements Serializable, Parcelable {

	private Long id;
	private String fullName;
	private String phone;
	private String email;
	private String passport;
	private Long pickup;
	private Long drop;

	public Passenger() {
	}

	/**
	 * Copies field by field. The source must not be null.
	 */
	public Passenger(Passenger source) {
		id = source.id;
		fullName = source.fullName;
		phone = source.phone;
		email = source.email;
		passport = source.passport;
		pickup = source.pickup;
		drop = source.drop;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public void setPickup(Long pickup) {
		this.pickup = pickup;
	}

	public void setDrop(Long drop) {
		this.drop = drop;
	}

	/**
	 * Forgets who the passenger is and where he travels, keeping the passenger itself.
	 */
	public void clearInfo() {
		// The id and the stop ids are cleared too, so nothing of the former passenger remains.
		id = null;
		fullName = null;
		phone = null;
		email = null;
		passport = null;
		pickup = null;
		drop = null;
	}

	/**
	 * Pairs with writeToParcel below. The creator expects exactly one serialized object in the
	 * parcel.
	 */
	public static final Creator<Passenger> CREATOR = new SerializedParcel<>(Passenger.class);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
