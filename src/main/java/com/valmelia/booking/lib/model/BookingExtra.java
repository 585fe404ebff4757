/*
 * Describes a bookable extra stored in the booking_extra table through ORMLite and passed between
 * Android components as a Parcelable. The stored fields come from the table, while count is a
 * per-booking choice held only in memory and in parcels. Parcel writing and CREATOR reading must
 * list the fields in the same order, each after the base entity's part. Equality and sorting
 * ignore count.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.BookingExtraDao;

/**
 * An extra a booking may carry (child seat, pet, ...). Mandatory extras are always on the booking,
 * default ones are on new bookings; numerous ones are ordered in a count up to the maximum.
 */
@DatabaseTable(daoClass = BookingExtraDao.class, tableName = "booking_extra")
public class BookingExtra extends AbstractStorableEntity implements Parcelable, Comparable<BookingExtra> {

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "mandatory")
	private boolean mandatory;

	@DatabaseField(columnName = "is_default")
	private boolean isDefault;

	@DatabaseField(columnName = "numerous")
	private boolean numerous;

	@DatabaseField(columnName = "max_count")
	private int maxCount;

	/**
	 * The count chosen for a booking: -1 for a mandatory extra not yet set.
	 */
	private int count;

	/**
	 * Reads the base entity's fields first through readFromParcel, then this class's fields in the
	 * exact order writeToParcel wrote them; booleans travel as 1 or 0, so any other int reads as
	 * false.
	 */
	public static final Creator<BookingExtra> CREATOR = new Creator<BookingExtra>() {
		@Override
		public BookingExtra createFromParcel(Parcel in) {
			BookingExtra extra = new BookingExtra();
			extra.readFromParcel(in);
			extra.name = in.readString();
			extra.mandatory = in.readInt() == 1;
			extra.isDefault = in.readInt() == 1;
			extra.numerous = in.readInt() == 1;
			extra.maxCount = in.readInt();
			extra.count = in.readInt();
			return extra;
		}

		@Override
		public BookingExtra[] newArray(int size) {
			return new BookingExtra[size];
		}
	};

	public BookingExtra() {
	}

	public String getName() {
		return name;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isNumerous() {
		return numerous;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Only extras ordered in numbers show their count.
	 */
	public boolean allowToShowCount() {
		return numerous;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Equal only when the base entity agrees too and every stored field matches; count is left
		// out, so the same extra with counts 1 and 3 is equal.
		if (!super.equals(o)) return false;
		BookingExtra that = (BookingExtra) o;
		return mandatory == that.mandatory && isDefault == that.isDefault && numerous == that.numerous
				&& maxCount == that.maxCount && (name != null ? name.equals(that.name) : that.name == null);
	}

	@Override
	public int hashCode() {
		// Mixes the same fields as equals, starting from the base hash, so equal extras hash alike
		// whatever their counts.
		int result = super.hashCode();
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (mandatory ? 1 : 0);
		result = 31 * result + (isDefault ? 1 : 0);
		result = 31 * result + (numerous ? 1 : 0);
		result = 31 * result + maxCount;
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base entity writes first, which is the order CREATOR reads back.
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeInt(mandatory ? 1 : 0);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeInt(numerous ? 1 : 0);
		dest.writeInt(maxCount);
		dest.writeInt(count);
	}

	/**
	 * Extras are listed by name, as their values are.
	 */
	@Override
	public int compareTo(BookingExtra other) {
		// A null name sorts as empty, ahead of every named extra; case is ignored, so "pet" and
		// "Pet" compare as 0.
		String left = name == null ? "" : name;
		String right = other.name == null ? "" : other.name;
		return left.compareToIgnoreCase(right);
	}
}
