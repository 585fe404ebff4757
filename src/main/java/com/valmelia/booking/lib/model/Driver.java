/*
 * Describes a booking's driver. Only the photo can be set, and isSameDriver decides whether two
 * driver records are one person.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * The driver of a booking as the server names him, and his photo once it is loaded.
 */
public class Driver implements Serializable {

	private Long id;
	private String fullName;
	private String phone;
	private byte[] photo;

	public String getFullName() {
		return fullName;
	}

	public String getPhone() {
		return phone;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	/**
	 * The same driver: same id, or, without ids, the same name.
	 */
	public boolean isSameDriver(Driver other) {
		if (other == null) {
			return false;
		}
		// If either side has an id, the ids alone decide, so a driver with an id never matches one
		// without an id, even with the same name.
		if (id != null || other.id != null) {
			return Objects.equals(id, other.id);
		}
		return Objects.equals(fullName, other.fullName);
	}
}
