/*
 * A name and value pair with getters only; the value is kept as a string.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;

/**
 * One named feature of a service (seats, luggage, ...).
 */
public class ServiceParameter implements Serializable {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
