/*
 * Promotional code result with its state, its discount amount and unit, and its expiry, mapped by
 * Gson and passed between components as a Parcelable. The expiry arrives as text in validTo. The
 * init block parses that text into validToDate through the shared booking formatter, so the date
 * is re-derived whenever a Voucher is constructed.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder
import java.io.Serializable
import java.util.Date

class Voucher(
        @SerializedName("promoCode") val promoCode: String?,
        @SerializedName("state") val state: Voucher.State?,
        @SerializedName("description") val description: String?,
        @SerializedName("discount") val discount: Double?,
        @SerializedName("unit") val unit: Voucher.Type?,
        @SerializedName("validTo") val validTo: String?,
        @Transient var validToDate: Date? = null
) : Parcelable, Serializable {

    /**
     * Runs after the constructor arguments are stored, so a non-null validTo replaces any
     * validToDate passed in, including one read from a parcel; when validTo is null, the passed
     * date is kept.
     */
    init {
        if (validTo != null) {
            validToDate = BookingFormatterHolder.getInstance().formatter.parseDate(validTo)
        }
    }

    enum class State {
        NONE, OK, NOT_FOUND, NOT_APPLIED
    }

    enum class Type {
        PERCENT, MONEY
    }

    override fun describeContents() = 0

    /**
     * Strings are written directly because writeString accepts null. State, discount and unit each
     * use a flag int, 1 before the value or 0 alone, and enums are stored by name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(promoCode)
        state?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
        writeString(description)
        discount?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        unit?.let {
            writeInt(1)
            writeString(it.name)
        } ?: writeInt(0)
        writeString(validTo)
        writeSerializable(validToDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Voucher> = VoucherCreator()
    }

    class VoucherCreator : Parcelable.Creator<Voucher> {
        /**
         * Reads fields in the same order writeToParcel wrote them; State.valueOf and Type.valueOf
         * throw IllegalArgumentException if a stored name matches no constant.
         */
        override fun createFromParcel(source: Parcel): Voucher {
            return Voucher(
                    source.readString(),
                    if (source.readInt() == 0) null else State.valueOf(source.readString()),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else Type.valueOf(source.readString()),
                    source.readString(),
                    source.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<Voucher?> {
            return arrayOfNulls(size)
        }
    }
}
