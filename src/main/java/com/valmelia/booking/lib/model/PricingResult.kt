/*
 * Price breakdown for a trip, with every value optional, that can travel both through Java
 * serialization and as a Parcelable.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PricingResult(
        var vatPrice: Double? = null,
        var netPrice: Double? = null,
        var totalPrice: Double? = null,
        var meteredPriceEstimate: Double? = null,
        var distance: Double? = null,
        var responseTime: Int? = null
) : Serializable, Parcelable {
    /**
     * A missing total and a zero total are treated alike, so a result with a 0.0 total and a
     * non-null net price still counts as empty.
     */
    fun isEmpty(): Boolean {
        return totalPrice == null || totalPrice == 0.0
    }

    override fun describeContents() = 0

    /**
     * Each nullable field is written in constructor order as a flag int: 1 followed by its value,
     * or 0 alone. For vatPrice null and netPrice 10.0, the parcel starts 0, 1, 10.0. Only
     * responseTime is written as an int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        vatPrice?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        netPrice?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        totalPrice?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        meteredPriceEstimate?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        distance?.let {
            writeInt(1)
            writeDouble(it)
        } ?: writeInt(0)
        responseTime?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PricingResult> = PricingResultCreator()
    }
    class PricingResultCreator : Parcelable.Creator<PricingResult> {
        /**
         * Must read in exactly the order writeToParcel wrote. Each flag is read first, and the
         * value is read only when the flag is nonzero, so the positional arguments line up with
         * the constructor.
         */
        override fun createFromParcel(source: Parcel): PricingResult = PricingResult(
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readInt()
        )

        override fun newArray(size: Int): Array<PricingResult?> {
            return arrayOfNulls(size)
        }
    }
}
