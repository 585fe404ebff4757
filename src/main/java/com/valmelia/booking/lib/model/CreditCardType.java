/*
 * Brands produced by the card.io mapping in CreditCard, with UNKNOWN as that mapping's fallback.
 */
package com.valmelia.booking.lib.model;

/**
 * Card brands the app recognises.
 */
public enum CreditCardType {
	AMEX,
	VISA_DELTA,
	MASTERCARD,
	SWITCH_SOLO,
	DISCOVER,
	DINERS_CLUB,
	JCB,
	UNKNOWN
}
