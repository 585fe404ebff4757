/*
 * Takes a snapshot of a BookingExtra's id, name, count and flags for one booking, so later changes
 * to the extra do not reach it. It travels in parcels as one serialized object, so every field
 * must stay serializable.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An extra as ordered on a booking: which extra and how many (-1 for a mandatory extra not yet
 * set). Values sort by name.
 */
public class BookingExtraValue implements Serializable, Parcelable, Comparable<BookingExtraValue> {

	private long extraId;
	private String name;
	private int count;
	private boolean mandatory;
	private boolean allowShowCount;

	public BookingExtraValue(BookingExtra extra) {
		// The id kept is the extra's remote id.
		this.extraId = extra.getRemoteId();
		this.name = extra.getName();
		this.count = extra.getCount();
		this.mandatory = extra.isMandatory();
		this.allowShowCount = extra.allowToShowCount();
	}

	public long getExtraId() {
		return extraId;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isAllowShowCount() {
		return allowShowCount;
	}

	/**
	 * A mandatory extra the user has not set yet.
	 */
	public boolean isUnsetMandatory() {
		// For example, mandatory with count -1 gives true, while count 0 counts as set.
		return mandatory && count < 0;
	}

	@Override
	public int compareTo(BookingExtraValue other) {
		// Same rule as BookingExtra: null names sort first and case is ignored.
		String left = name == null ? "" : name;
		String right = other.name == null ? "" : other.name;
		return left.compareToIgnoreCase(right);
	}

	public static final Creator<BookingExtraValue> CREATOR = new SerializedParcel<>(BookingExtraValue.class);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
