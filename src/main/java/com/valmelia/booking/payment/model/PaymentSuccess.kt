/*
 * Describes a completed payment and flattens it, including the nested card and consumer objects,
 * into a Parcel. PaymentSuccessCreator must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.valmelia.booking.payment.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class PaymentSuccess(
    val resultSuccess: Boolean,
    val receiptId: String?,
    val amount: BigDecimal?,
    val cardDetails: PaymentCardDetails?,
    val consumer: PaymentConsumer?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The boolean is stored as 1 or 0, and the creator reads any nonzero value as true.
        dest.writeInt(if (resultSuccess) 1 else 0)
        dest.writeString(receiptId)
        // The BigDecimal goes through Java serialization, which also carries a null amount.
        dest.writeSerializable(amount)
        // A 1/0 flag tells whether a nullable parcelable follows
        if (cardDetails != null) {
            dest.writeInt(1)
            // The nested object is written inline rather than with writeParcelable, so after
            // reading the 1 flag the reader calls PaymentCardDetails.CREATOR directly.
            cardDetails.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (consumer != null) {
            dest.writeInt(1)
            consumer.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    class PaymentSuccessCreator : Parcelable.Creator<PaymentSuccess> {
        override fun createFromParcel(source: Parcel): PaymentSuccess {
            return PaymentSuccess(
                source.readInt() != 0,
                source.readString(),
                source.readSerializable() as BigDecimal?,
                if (source.readInt() != 0) PaymentCardDetails.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) PaymentConsumer.CREATOR.createFromParcel(source) else null
            )
        }

        override fun newArray(size: Int): Array<PaymentSuccess?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentSuccess> = PaymentSuccessCreator()
    }
}
