/*
 * Result emitted by the Observable from voidPayment. Its only field, an optional error message, is
 * private, so outside code sees it only through the data class toString and equality, or after a
 * Parcel round trip.
 */
package com.valmelia.booking.payment.model

import android.os.Parcel
import android.os.Parcelable

data class VoidResponse(
        private val errorMessage: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errorMessage)
    }

    override fun describeContents(): Int = 0

    class VoidResponseCreator : Parcelable.Creator<VoidResponse> {
        override fun createFromParcel(source: Parcel): VoidResponse {
            return VoidResponse(
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<VoidResponse?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoidResponse> = VoidResponseCreator()
    }
}
