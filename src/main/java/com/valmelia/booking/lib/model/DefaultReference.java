/*
 * Has only a getter, so the name is filled by whatever builds the object.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;

/**
 * The value a reference type proposes when a booking gives none.
 */
public class DefaultReference implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
}
