/*
 * Gson-mapped customer record, also sent as an endpoint-dependent request, carrying identity,
 * contact fields, payment cards, gratuity settings and a loyalty card. Most fields have private
 * setters and are filled only by deserialization. The three phone fields stay private and are
 * exposed through contactPhone, which picks one of them by priority.
 */
package com.valmelia.booking.lib.model

import com.google.gson.annotations.SerializedName
import com.valmelia.booking.lib.network.http.request.EndpointDependentRequest
import com.valmelia.booking.lib.utils.StringHelper
import com.valmelia.booking.lib.utils.ModelAnnotations.FieldOption

class Customer (): EndpointDependentRequest(), RemoteEntity {

    @SerializedName("id")
    var id: Long? = null
        get() = field
        private set

    val idAsString: String?
        get() = id.toString()

    @SerializedName("fullname")
    var fullName: String? = null

    override fun setAccountId(accountId: Int) {
        //ignore for now
    }

    override fun getRemoteId(): Long? = 0

    override fun getLocalId(): Long = 0

    override fun setLocalId(localId: Long) {
        //ignore for now
    }

    @SerializedName("email")
    var email: String? = null

    @SerializedName("mobilePhone")
    private var mobilePhone: String? = null

    @SerializedName("landlinePhone")
    private var landlinePhone: String? = null

    @SerializedName("phoneForBooking")
    private var phoneForBooking: String? = null

    @SerializedName("accountName")
    var accountName: String? = null
        private set

    @SerializedName("defaultCreditCard")
    @FieldOption(read = true)
    var defaultCreditCard: CreditCard? = null
        private set

    @FieldOption
    var selectedCreditCard: CreditCard? = null

    @SerializedName("creditCards")
    @FieldOption(read = true, write = false)
    var creditCards: MutableList<CreditCard>? = null
        private set

    @SerializedName("gratuitiesSettings")
    var gratuitiesSettings: GratuitiesSettings? = null
        private set

    @SerializedName("loyaltyCard")
    var loyaltyCard: LoyaltyCard? = null
        private set

    /**
     * The only public way to change a phone; the new value affects contactPhone only when
     * phoneForBooking is blank.
     */
    fun setMobilePhone(mobilePhone: String) {
        this.mobilePhone = mobilePhone
    }

    /**
     * Returns the first phone that StringHelper.isBlank does not report as blank, checking
     * phoneForBooking, then mobilePhone, then landlinePhone. For example, with phoneForBooking
     * blank, mobilePhone "0700" and landlinePhone "0200", it returns "0700"; it returns null when
     * all three are blank.
     */
    val contactPhone: String?
        get() {
            if (StringHelper.isBlank(phoneForBooking).not()) {
                return phoneForBooking
            }else if(StringHelper.isBlank(mobilePhone).not()){
                return mobilePhone
            }else if(StringHelper.isBlank(landlinePhone).not()){
                return landlinePhone
            }else{
                return null
            }
        }
}
