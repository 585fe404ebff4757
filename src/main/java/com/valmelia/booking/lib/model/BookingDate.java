/*
 * Booking time that is either as soon as possible or a chosen pickup time. It formats the time for
 * display, compares it to the minute and passes it through parcels. In the parcel, -1 marks a null
 * date or a null type.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;

import java.io.Serializable;
import java.util.Date;

public class BookingDate implements Parcelable, Serializable {
	
	public static enum Type {
		ASAP,
		PICKUP
	}
	
	private Date date;
	
	private Type type;
	
	public static final Creator<BookingDate> CREATOR = new Creator<BookingDate>() {
		@Override
		public BookingDate createFromParcel(Parcel in) {
			return new BookingDate(in);
		}

		@Override
		public BookingDate[] newArray(int size) {
			return new BookingDate[size];
		}
	};
	
	protected BookingDate(Parcel in) {
		long timeMillis = in.readLong();
		// A date of exactly -1 ms would also read back as null, since -1 is the null marker.
		date = timeMillis == -1 ? null : new Date(timeMillis);
		int typeIndex = in.readInt();
		// Stored by ordinal, so the order of the Type constants must stay as written.
		type = typeIndex == -1 ? null : Type.values()[typeIndex];
	}
	
	public BookingDate() {
		// A null date means ASAP, yet the date is still set to now, so getDate is non-null for
		// objects built this way.
		this((Date) null);
	}
	
	public BookingDate(Date date) {
		this.type = date == null ? Type.ASAP : Type.PICKUP;
		if (date != null) {
			this.date = date;
		} else {
			this.date = new Date();
		}
	}

	public BookingDate(BookingDate source) {
		this.type = source.type;
		// The Date object is shared, not cloned, so changing it through one instance shows in the
		// other.
		this.date = source.date;
	}

	public Date getDate() {
		return date;
	}

	public String getFormattedDate() {
		// Null for ASAP; otherwise formats the date, or now if the date is null.
		return isAsap() ? null : BookingFormatterHolder.getInstance().getFormatter().formatDate(getDate() != null ? getDate() : new Date());
	}

	public long getTimeMillis() {
		return date == null ? 0 : date.getTime();
	}

	public Type getType() {
		return type;
	}

	public boolean isAsap() {
		return type == Type.ASAP;
	}

	@Override
	public boolean equals(final Object o) {
		// Equal when both are ASAP or both PICKUP and the dates match to the minute in the default
		// time zone. Example: 10:15:05 and 10:15:59 on the same day are equal. Both dates must be
		// non-null.
		if (o instanceof BookingDate) {
			final BookingDate other = (BookingDate) o;
			if (isAsap() != other.isAsap())
				return false;
			else if (getDate().getYear() != other.getDate().getYear())
				return false;
			else if (getDate().getMonth() != other.getDate().getMonth())
				return false;
            else if (getDate().getDate() != other.getDate().getDate())
                return false;
            else if (getDate().getHours() != other.getDate().getHours())
                return false;
            else return getDate().getMinutes() == other.getDate().getMinutes();
		} else {
			return false;
		}
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// -1 marks a null date; getTimeMillis reports 0 in that case instead.
		dest.writeLong(date != null ? date.getTime() : -1);
		dest.writeInt(type == null ? -1 : type.ordinal());
	}
}
