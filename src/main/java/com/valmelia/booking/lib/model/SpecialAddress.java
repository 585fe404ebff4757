/*
 * Stores account addresses as database rows, passes them between screens as parcels, and presents
 * them as Place entries. Display values come from the embedded Address when there is one, and
 * otherwise from the plain address-text column. The alias, coordinates, client address id and
 * source exist only on the embedded Address. Recent addresses are ordered by their numeric spec
 * data through COMPARATOR_BY_SPEC_DATA.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

import java.util.Comparator;

/**
 * An address kept for the account, by type: 1 personal favourite, 2 meeting place, 3 recent
 * address, 4 account favourite. The address itself (with its alias) is held whole; its text is
 * also a column for look-ups. The spec data holds the alias (favourites, meeting places) or the
 * server timestamp (recent addresses).
 */
@DatabaseTable(daoClass = MagentaBaseDao.class, tableName = "special_address")
public class SpecialAddress extends AbstractStorableEntity implements Place, AddressEntity {

	/**
	 * Newest first, by the timestamp in the spec data.
	 */
	public static final Comparator<SpecialAddress> COMPARATOR_BY_SPEC_DATA = new Comparator<SpecialAddress>() {
		@Override
		public int compare(SpecialAddress lhs, SpecialAddress rhs) {
			// Comparing rhs before lhs gives descending order, so spec data 1700 sorts before
			// 1500. Missing or non-numeric spec data counts as 0 and sorts after every positive
			// value.
			return Long.compare(rhs.getSpecDataAsLong(), lhs.getSpecDataAsLong());
		}
	};

	@DatabaseField(columnName = "type")
	private int specialAddressType;

	@DatabaseField(columnName = "spec_data")
	private String specData;

	@DatabaseField(columnName = "address_ref", dataType = DataType.SERIALIZABLE)
	private Address addressRef;

	/**
	 * useGetSet makes the database layer go through getAddressStr and setAddressStr. The stored
	 * text therefore follows the embedded Address when there is one, not this field.
	 */
	@DatabaseField(columnName = "address_str", useGetSet = true)
	private String addressStr;

	public static final Creator<SpecialAddress> CREATOR = new Creator<SpecialAddress>() {
		@Override
		public SpecialAddress createFromParcel(Parcel in) {
			SpecialAddress address = new SpecialAddress();
			// The base entity's fields come first, then the fields in writeToParcel's order.
			// addressStr is not parcelled, so a copy without an embedded Address has no address
			// text.
			address.readFromParcel(in);
			address.specialAddressType = in.readInt();
			address.specData = in.readString();
			// An int flag, 0 or 1, tells whether an Address follows.
			address.addressRef = in.readInt() == 0 ? null : Address.CREATOR.createFromParcel(in);
			return address;
		}

		@Override
		public SpecialAddress[] newArray(int size) {
			return new SpecialAddress[size];
		}
	};

	public SpecialAddress() {
	}

	public int getSpecialAddressType() {
		return specialAddressType;
	}

	public void setSpecialAddressType(int specialAddressType) {
		this.specialAddressType = specialAddressType;
	}

	public String getSpecData() {
		return specData;
	}

	public void setSpecData(String specData) {
		this.specData = specData;
	}

	/**
	 * The spec data as a number, 0 when it is not one.
	 */
	public long getSpecDataAsLong() {
		try {
			// Long.parseLong rejects spaces and decimals, so "12.5" or " 12" also give 0.
			return specData == null ? 0 : Long.parseLong(specData);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Address getAddressRef() {
		return addressRef;
	}

	public void setAddressRef(Address addressRef) {
		this.addressRef = addressRef;
	}

	public String getAddressStr() {
		// Returns the derived address, not the field, and this is the value the database writes.
		return getAddress();
	}

	public void setAddressStr(String addressStr) {
		this.addressStr = addressStr;
	}

	@Override
	public String getAddress() {
		// The embedded Address wins. The plain text is used only when there is none.
		return addressRef == null ? addressStr : addressRef.getAddress();
	}

	@Override
	public String getAlias() {
		return addressRef == null ? null : addressRef.getAlias();
	}

	@Override
	public void setAlias(String alias) {
		// Without an embedded Address the alias is dropped, and getAlias keeps returning null.
		if (addressRef != null) {
			addressRef.setAlias(alias);
		}
	}

	@Override
	public Address getAddressReference() {
		// Returns the embedded Address itself, unlike GooglePlace, which builds a new one; edits
		// to the result change this address.
		return addressRef;
	}

	@Override
	public String getTitle() {
		// The alias when set, otherwise the address text.
		return getAlias() != null ? getAlias() : getAddress();
	}

	@Override
	public String getDescription() {
		return getAddress();
	}

	@Override
	public Double getLatitude() {
		return addressRef == null ? null : addressRef.getLatitude();
	}

	@Override
	public Double getLongitude() {
		return addressRef == null ? null : addressRef.getLongitude();
	}

	@Override
	public Long getClientAddressId() {
		return addressRef == null ? null : addressRef.getClientAddressId();
	}

	@Override
	public String getSource() {
		return addressRef == null ? null : addressRef.getSource();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// The base entity's fields must also match. addressStr is not compared, so two objects
		// that differ only in that field are equal.
		if (!super.equals(o)) return false;
		SpecialAddress that = (SpecialAddress) o;
		if (specialAddressType != that.specialAddressType) return false;
		if (specData != null ? !specData.equals(that.specData) : that.specData != null) return false;
		return addressRef != null ? addressRef.equals(that.addressRef) : that.addressRef == null;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike.
		int result = super.hashCode();
		result = 31 * result + specialAddressType;
		result = 31 * result + (specData != null ? specData.hashCode() : 0);
		result = 31 * result + (addressRef != null ? addressRef.hashCode() : 0);
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay first, matching readFromParcel in CREATOR.
		super.writeToParcel(dest, flags);
		dest.writeInt(specialAddressType);
		dest.writeString(specData);
		dest.writeInt(addressRef == null ? 0 : 1);
		if (addressRef != null) {
			addressRef.writeToParcel(dest, flags);
		}
	}
}
