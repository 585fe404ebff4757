/*
 * Each constant's value equals its own name, so getValue() and name() agree; for example,
 * DRIVER_DC gives "DRIVER_DC". A renamed constant must keep its value text.
 */
package com.valmelia.booking.lib.model;

/**
 * Whom the booker phones about a booking: the operator, the driver, or the driver through the
 * driver-connect line. The value is the text of the server setting.
 */
public enum BookerConnectSettingType {
	OPERATOR("OPERATOR"),
	DRIVER("DRIVER"),
	DRIVER_DC("DRIVER_DC");

	private final String value;

	BookerConnectSettingType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
