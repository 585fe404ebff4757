/*
 * Rebuilds a parcelled model by reading one serializable object and casting it to the given class.
 * The cast throws ClassCastException if the parcel held something else.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Creator for the models that screens pass in intents and bundles and that travel in their
 * serialized form: their writeToParcel writes {@code dest.writeSerializable(this)}.
 */
public class SerializedParcel<T extends Serializable> implements Parcelable.Creator<T> {

	private final Class<T> type;

	public SerializedParcel(Class<T> type) {
		this.type = type;
	}

	@Override
	public T createFromParcel(Parcel in) {
		return type.cast(in.readSerializable());
	}

	@SuppressWarnings("unchecked")
	@Override
	public T[] newArray(int size) {
		// Array.newInstance creates an array of the real element type, so the cast yields a true
		// T[].
		return (T[]) Array.newInstance(type, size);
	}
}
