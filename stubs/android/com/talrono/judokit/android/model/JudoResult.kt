/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): a payment's receipt as the app sees it;
 * JudoActivity returns it under JudoActivity.JUDO_RESULT.
 */
package com.talrono.judokit.android.model

import android.os.Parcel
import android.os.Parcelable
import com.talrono.judokit.android.api.model.response.CardToken
import com.talrono.judokit.android.api.model.response.Consumer
import java.math.BigDecimal

class JudoResult(
    val receiptId: String? = null,
    val result: String? = null,
    val message: String? = null,
    val amount: BigDecimal? = null,
    val currency: String? = null,
    val cardDetails: CardToken? = null,
    val consumer: Consumer? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(receiptId)
        dest.writeString(result)
        dest.writeString(message)
        dest.writeString(amount?.toPlainString())
        dest.writeString(currency)
        dest.writeInt(if (cardDetails != null) 1 else 0)
        cardDetails?.let {
            dest.writeString(it.lastFour)
            dest.writeString(it.endDate)
            dest.writeString(it.token)
            dest.writeInt(it.type)
        }
        dest.writeInt(if (consumer != null) 1 else 0)
        consumer?.let {
            dest.writeString(it.consumerToken)
            dest.writeString(it.yourConsumerReference)
        }
    }

    override fun describeContents() = 0

    override fun toString() = "JudoResult(receiptId=$receiptId, result=$result, message=$message, amount=$amount)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JudoResult> {
            override fun createFromParcel(source: Parcel) = JudoResult(
                receiptId = source.readString(),
                result = source.readString(),
                message = source.readString(),
                amount = source.readString()?.let { BigDecimal(it) },
                currency = source.readString(),
                cardDetails = if (source.readInt() != 0) {
                    CardToken(source.readString(), source.readString(), source.readString(), source.readInt())
                } else null,
                consumer = if (source.readInt() != 0) Consumer(source.readString(), source.readString()) else null
            )

            override fun newArray(size: Int) = arrayOfNulls<JudoResult>(size)
        }
    }
}
