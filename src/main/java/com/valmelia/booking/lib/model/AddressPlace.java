/*
 * Adapts an Address to the Place view by reading every value from the wrapped address at call
 * time, so later changes to that address show through. The title is the formatted address and the
 * description is the raw address text.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;

/**
 * An address offered as a place.
 */
public class AddressPlace implements Place {

	private final Address address;

	/**
	 * Reads back exactly what writeToParcel wrote, which is the address alone, so the two must
	 * change together.
	 */
	public static final Creator<AddressPlace> CREATOR = new Creator<AddressPlace>() {
		@Override
		public AddressPlace createFromParcel(Parcel in) {
			return new AddressPlace(Address.CREATOR.createFromParcel(in));
		}

		@Override
		public AddressPlace[] newArray(int size) {
			return new AddressPlace[size];
		}
	};

	public AddressPlace(Address address) {
		this.address = address;
	}

	/**
	 * Returns the wrapped object itself, not a copy.
	 */
	@Override
	public Address getAddressReference() {
		return address;
	}

	@Override
	public String getAlias() {
		return address.getAlias();
	}

	@Override
	public String getTitle() {
		return address.getFormattedAddress();
	}

	@Override
	public String getDescription() {
		return address.getAddress();
	}

	@Override
	public Double getLatitude() {
		return address.getLatitude();
	}

	@Override
	public Double getLongitude() {
		return address.getLongitude();
	}

	@Override
	public Long getRemoteId() {
		return address.getRemoteId();
	}

	@Override
	public Long getClientAddressId() {
		return address.getClientAddressId();
	}

	@Override
	public String getSource() {
		return address.getSource();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		address.writeToParcel(dest, flags);
	}
}
