/*
 * Shared view of pickable places, so lists can treat stored addresses and search results alike.
 * Implementations may return null for what they lack, and every place must be both Parcelable and
 * Serializable.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * A place the user can pick: a stored address, a favourite or meeting place, or a search result.
 */
public interface Place extends Parcelable, Serializable {

	/**
	 * The place as an address a stop can be made of.
	 */
	Address getAddressReference();

	String getAlias();

	String getTitle();

	String getDescription();

	Double getLatitude();

	Double getLongitude();

	Long getRemoteId();

	Long getClientAddressId();

	String getSource();
}
