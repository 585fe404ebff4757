/*
 * Maps one key and its text value from the account's booking settings onto the booking_property
 * table through ORMLite, using the base DAO type. The value is kept as plain text, with no parsing
 * here.
 */
package com.valmelia.booking.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

/**
 * One booking setting of the account, a key and its value as text.
 */
@DatabaseTable(daoClass = MagentaBaseDao.class, tableName = "booking_property")
public class BookingProperty extends AbstractStorableEntity {

	@DatabaseField(columnName = "property_key")
	private String key;

	@DatabaseField(columnName = "property_value")
	private String value;

	public BookingProperty() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
