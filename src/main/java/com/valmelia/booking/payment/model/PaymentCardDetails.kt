/*
 * Holds card data from a payment and flattens it into an Android Parcel; writeToParcel and
 * CardDetailsCreator must agree on the field order lastFour, token, type, endDate.
 */
package com.valmelia.booking.payment.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentCardDetails(
    val lastFour: String? = null,
    val token: String? = null,
    val type: Int = 0,
    val endDate: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lastFour)
        dest.writeString(token)
        dest.writeInt(type)
        dest.writeString(endDate)
    }

    override fun describeContents(): Int = 0

    class CardDetailsCreator : Parcelable.Creator<PaymentCardDetails> {
        /**
         * Reads in the same order as writeToParcel; changing a field in one place but not the
         * other shifts every later value.
         */
        override fun createFromParcel(source: Parcel): PaymentCardDetails {
            return PaymentCardDetails(
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentCardDetails?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentCardDetails> = CardDetailsCreator()
    }
}
