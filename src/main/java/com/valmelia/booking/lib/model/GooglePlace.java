/*
 * Adapts a Places search result to the Place interface so it can be listed and picked like a
 * stored address. The setters fill the id, title and description, and the coordinates stay null
 * until set. getAddressReference builds a new Address from the description, place id and
 * coordinates on each call. The members that belong to stored addresses (alias, remote id, client
 * address id and source) always return null. Parcel reading mirrors writeToParcel field for field.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;

/**
 * A place found by the Places search: its place id, title and description, and coordinates once
 * its details are fetched.
 */
public class GooglePlace implements Place {

	private String id;
	private String title;
	private String description;
	private Double latitude;
	private Double longitude;

	public static final Creator<GooglePlace> CREATOR = new Creator<GooglePlace>() {
		@Override
		public GooglePlace createFromParcel(Parcel in) {
			GooglePlace place = new GooglePlace();
			place.id = in.readString();
			place.title = in.readString();
			place.description = in.readString();
			// Coordinates go through writeValue and readValue, not writeDouble, so a null
			// coordinate survives the parcel.
			place.latitude = (Double) in.readValue(Double.class.getClassLoader());
			place.longitude = (Double) in.readValue(Double.class.getClassLoader());
			return place;
		}

		@Override
		public GooglePlace[] newArray(int size) {
			return new GooglePlace[size];
		}
	};

	public GooglePlace() {
	}

	/**
	 * Copies every field. The source must not be null.
	 */
	public GooglePlace(GooglePlace source) {
		id = source.id;
		title = source.title;
		description = source.description;
		latitude = source.latitude;
		longitude = source.longitude;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public Address getAddressReference() {
		// Each call returns a fresh Address, so editing it leaves this place unchanged.
		Address address = new Address();
		address.setAddress(description);
		address.placeId = id;
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	@Override
	public String getAlias() {
		return null;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Double getLatitude() {
		return latitude;
	}

	@Override
	public Double getLongitude() {
		return longitude;
	}

	@Override
	public Long getRemoteId() {
		return null;
	}

	@Override
	public Long getClientAddressId() {
		return null;
	}

	@Override
	public String getSource() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeValue(latitude);
		dest.writeValue(longitude);
	}
}
