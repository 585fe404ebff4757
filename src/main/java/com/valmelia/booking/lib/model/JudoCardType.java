/*
 * Constant names follow the gateway's own spelling, with separate debit, electron and purchasing
 * variants of Visa.
 */
package com.valmelia.booking.lib.model;

/**
 * Card networks of the card-payment gateway.
 */
public enum JudoCardType {
	CardNetworkVisa,
	CardNetworkVisaElectron,
	CardNetworkVisaDebit,
	CardNetworkVisaPurchasing,
	CardNetworkMasterCard,
	CardNetworkMasterCardDebit,
	CardNetworkMaestro,
	CardNetworkAMEX,
	CardNetworkSwitch,
	CardNetworkDiscover,
	CardNetworkJCB,
	CardNetworkDinersClub
}
