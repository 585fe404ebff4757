/*
 * Base for entities kept in a local ORMLite table and also exchanged as JSON. It holds the
 * generated local row id, the server id (JSON name id) and the owning account id. It also supplies
 * equality, hashing, parceling and copying of these three fields. A subclass that calls super
 * first keeps these fields at the head of its parcel.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.valmelia.booking.lib.utils.ModelAnnotations.FieldOption;

import java.io.Serializable;

public abstract class AbstractStorableEntity implements RemoteEntity, Serializable {

	@DatabaseField(generatedId = true, columnName = "_id")
	@FieldOption
	private long localId;

	/**
	 * Nullable; null is kept as null through equals, hashCode, parcels and copies.
	 */
	@DatabaseField(columnName = "remote_id")
	@SerializedName("id")
	private Long remoteId;

	@DatabaseField(columnName = "account_id")
	@FieldOption
	private int accountId;

	protected AbstractStorableEntity() {}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AbstractStorableEntity that = (AbstractStorableEntity) o;

		if (accountId != that.accountId) return false;
		if (localId != that.localId) return false;
		if (remoteId != null ? !remoteId.equals(that.remoteId) : that.remoteId != null) return false;

		return true;
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public int getAccountId() {
		return accountId;
	}

	@Override
	public long getLocalId() {
		return localId;
	}

	@Override
	public Long getRemoteId() {
		return remoteId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit localId into an int by XOR of its high and low halves, then mixes in
		// the other two fields with the multiplier 31. It covers the same fields that equals
		// compares.
		int result = (int) (localId ^ (localId >>> 32));
		result = 31 * result + (remoteId != null ? remoteId.hashCode() : 0);
		result = 31 * result + accountId;
		return result;
	}

	/**
	 * Must read in the order writeToParcel writes: long, string, int.
	 */
	public void readFromParcel(Parcel in) {
		setLocalId(in.readLong());
		// The remote id travels as a string so that null can be sent; a non-null value is parsed
		// back, so "42" becomes 42L.
		String readedRemoteId = in.readString();
		if (null == readedRemoteId) {
			setRemoteId(null);
		} else {
			setRemoteId(Long.parseLong(readedRemoteId));
		}
		setAccountId(in.readInt());
	}

	@Override
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	@Override
	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(localId);
		dest.writeString(remoteId == null ? null : String.valueOf(remoteId));
		dest.writeInt(accountId);
	}

	/**
	 * Long is immutable, so sharing the remoteId reference links nothing between the copies.
	 */
	protected AbstractStorableEntity(AbstractStorableEntity source) {
		this.localId = source.localId;
		this.remoteId = source.remoteId;
		this.accountId = source.accountId;
	}
}
