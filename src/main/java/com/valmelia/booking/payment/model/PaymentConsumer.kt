/*
 * Wraps one nullable consumer token and makes it Parcelable, with ConsumerCreator reading back the
 * single string that writeToParcel writes.
 */
package com.valmelia.booking.payment.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentConsumer(
    val consumerToken: String? = null,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(consumerToken)
    }

    override fun describeContents(): Int = 0


    class ConsumerCreator : Parcelable.Creator<PaymentConsumer> {
        override fun createFromParcel(source: Parcel): PaymentConsumer {
            return PaymentConsumer(
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentConsumer?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentConsumer> = ConsumerCreator()
    }
}
