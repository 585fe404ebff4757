/*
 * Persisted by ORMLite in the money_back table through MoneyBackDao, and carried between
 * components as a Parcelable. Values are written and read in one fixed order: three strings, then
 * jobId, repeatCounts, comment and dateLastAttempt. Any change on one side must be made on the
 * other too.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.valmelia.booking.lib.store.database.MoneyBackDao
import java.util.Date

/**
 * Stored MoneyBack entry for a receipt, with its retry count and last attempt date
 */

@DatabaseTable(tableName = "money_back", daoClass = MoneyBackDao::class)
class MoneyBack(
    @DatabaseField(columnName = "receipt_id")
    var receiptId: String? = "",

    @DatabaseField(columnName = "receipt_amount")
    var receiptAmount: String? = "",

    @DatabaseField(columnName = "card_number")
    var cardNumber: String? = "",

    @DatabaseField(columnName = "job_id")
    var jobId: Long? = 0,

    @DatabaseField(columnName = "repeat_counts")
    var repeatCounts: Int = 0,

    @DatabaseField(columnName = "comment")
    var comment: String? = "",

    @DatabaseField(columnName = "date_last_attempt")
    var dateLastAttempt: Date = Date()
) : AbstractStorableEntity(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(receiptId)
        dest.writeString(receiptAmount)
        dest.writeString(cardNumber)

        // The nullable jobId is written as a presence flag followed by the value, so 42 becomes 1
        // then 42, and null becomes just 0.
        val extraId = jobId
        if (extraId != null) {
            dest.writeInt(1)
            dest.writeLong(extraId)
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(repeatCounts)
        dest.writeString(comment)
        // The Date is written as a Serializable, and createFromParcel casts it back to Date.
        dest.writeSerializable(dateLastAttempt)
    }

    class ParcelCreator : Parcelable.Creator<MoneyBack> {

        override fun createFromParcel(input: Parcel): MoneyBack {
            with(input) {
                // Kotlin evaluates these arguments left to right, so the flag is read before the
                // optional long, matching the write side.
                return MoneyBack(
                    readString(), readString(), readString(),
                    if (readInt() != 0) readLong() else null, readInt(), readString(),
                    readSerializable() as Date
                )
            }
        }

        override fun newArray(size: Int): Array<MoneyBack?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MoneyBack> = ParcelCreator()
    }
}
