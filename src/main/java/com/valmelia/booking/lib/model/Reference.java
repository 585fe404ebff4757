/*
 * Holds one reference value for a booking. Gson maps the remote id under the JSON name "id", and
 * screens pass the object through SerializedParcel as one serialized object.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The value a business booking gives for one reference type (cost centre, project, ...).
 */
public class Reference implements Serializable, Parcelable {

	@SerializedName("id")
	private Long remoteId;

	/**
	 * A primitive, so it is 0 until a type with a remote id is set.
	 */
	private long referenceTypeId;

	private ReferenceType referenceType;

	private String value;

	public Reference() {
	}

	public Long getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	public long getReferenceTypeId() {
		return referenceTypeId;
	}

	public ReferenceType getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
		// The id follows the type only when the type has a remote id. Setting null or a type
		// without one leaves the old id in place: an id of 12 stays 12 after
		// setReferenceType(null).
		if (referenceType != null && referenceType.getRemoteId() != null) {
			this.referenceTypeId = referenceType.getRemoteId();
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static final Creator<Reference> CREATOR = new SerializedParcel<>(Reference.class);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
