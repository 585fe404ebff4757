/*
 * Loyalty card stored by ORMLite in the loyalty_card table through LoyaltyCardDao, and passed
 * between Android components as a Parcelable. writeToParcel and ParcelCreator must keep the same
 * field order.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.valmelia.booking.lib.store.database.LoyaltyCardDao

@DatabaseTable(tableName = "loyalty_card", daoClass = LoyaltyCardDao::class)
class LoyaltyCard(
    @DatabaseField(columnName = "card_number")
    var number: String = "",

    @DatabaseField(columnName = "card_balance")
    var balance: Double = 0.0,

    @DatabaseField(columnName = "card_name")
    var programName: String = "",

    @DatabaseField(columnName = "card_description")
    var programDescription: String = "",

    @DatabaseField(columnName = "minimum_payment")
    var minimumPayment: Double = 0.0
) : AbstractStorableEntity(), Parcelable {


    /**
     * Writes number, balance, programName, programDescription and minimumPayment in that order.
     * Only these five constructor values go into the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeDouble(balance)
        dest.writeString(programName)
        dest.writeString(programDescription)
        dest.writeDouble(minimumPayment)
    }

    class ParcelCreator : Parcelable.Creator<LoyaltyCard> {

        /**
         * Reads the values back in write order. The !! on each string holds because the three
         * string fields are non-null, so they are never written as null.
         */
        override fun createFromParcel(input: Parcel): LoyaltyCard {
            with(input) {
                return LoyaltyCard(
                    readString()!!,
                    readDouble(),
                    readString()!!,
                    readString()!!,
                    readDouble()
                )
            }
        }

        override fun newArray(size: Int): Array<LoyaltyCard?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyCard> = ParcelCreator()
    }
}
