/*
 * Exposes an address text, a settable alias and an account id.
 */
package com.valmelia.booking.lib.model;

/**
 * An entity carrying an address text and the alias shown for it.
 */
public interface AddressEntity {

	String getAddress();

	String getAlias();

	void setAlias(String alias);

	int getAccountId();
}
