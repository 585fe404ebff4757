/*
 * Ties local and server copies together. The local id is a primitive, while the remote id is a
 * Long so that it can be null.
 */
package com.valmelia.booking.lib.model;

/**
 * An entity kept both on the server (remote id) and in the local database (local id), owned by one
 * account.
 */
public interface RemoteEntity {

	long getLocalId();

	Long getRemoteId();

	void setLocalId(long localId);

	void setAccountId(int accountId);

	/**
	 * Entities that keep no account give 0.
	 */
	default int getAccountId() {
		return 0;
	}
}
