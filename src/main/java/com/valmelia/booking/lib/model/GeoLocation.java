/*
 * Holds a latitude and longitude, read by Gson from the lat and lng keys and passed between
 * components as a Parcelable.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GeoLocation implements Parcelable {
	@SerializedName("lat")
	private double latitude;

	@SerializedName("lng")
	private double longitude;

	public GeoLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Latitude is written before longitude, and the Parcel constructor reads them in that order,
	 * so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>(){
		@Override
		public GeoLocation createFromParcel(Parcel source) {
			return new GeoLocation(source);
		}

		@Override
		public GeoLocation[] newArray(int size) {
			return new GeoLocation[size];
		}
	};

	/**
	 * Used by CREATOR; reading more or fewer doubles than writeToParcel wrote would shift any
	 * later data in the parcel.
	 */
	public GeoLocation(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
	}
}
