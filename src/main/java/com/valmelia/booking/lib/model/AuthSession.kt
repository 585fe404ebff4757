/*
 * Holds a signed-in user's contact details together with a LoginDetails object that carries the
 * profile, login and password. The companion create builds both objects and links the login to the
 * email. The profile and isBusinessProfile read through to LoginDetails, so authenticationInfo
 * must be set before they are called. Parcelling carries only a marker int: a nonzero marker reads
 * back as a new session with every field unset, and a zero marker reads back as null.
 */
package com.valmelia.booking.lib.model

import android.os.Parcel
import android.os.Parcelable
import com.valmelia.booking.lib.services.BookingBusinessLogic
import org.apache.commons.lang3.StringUtils

class AuthSession : Parcelable {
    var authenticationInfo : LoginDetails? = null
    var name : String? = null
    var phone : String? = null
    var email: String? = null
    var accountName : String? = null
    var sessionId: String? = null

    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * Throws NullPointerException when authenticationInfo is null, as on a session read back from
     * a parcel; isBusinessProfile below has the same requirement.
     */
    val profile: Profile
        get() = authenticationInfo!!.profile

    fun isBusinessProfile(): Boolean = authenticationInfo!!.profile == Profile.BUSINESS

    /**
     * The contact a push message names: the account name the session signed in with.
     */
    val contactId: String?
        get() = accountName

    /**
     * Phone is not required; only name and email must be non-null.
     */
    fun hasContactDetails(): Boolean = name != null && email != null

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AuthSession> = AuthSessionCreator()

        @JvmStatic
        fun create(profile: Profile, accounType: String?,
                   email: String, phone: String?, name: String?,
                   password: String?, appVersion: String): AuthSession {
            val auth = LoginDetails(appVersion)
            auth.profile = profile
            val session = AuthSession()
            session.authenticationInfo = auth

            auth.setAccountNumber(accounType)
            session.email = email
            session.phone = phone
            session.name = name
            // Reads session.email, so it must come after the assignment above; the login ends up
            // equal to the email argument.
            auth.login = session.email
            auth.password = password
            return session
        }

    }

    /**
     * Phones are compared ignoring format, and the names must also pass StringUtils.equals.
     */
    fun matchesPassenger(passenger: Passenger) : Boolean =
                (BookingBusinessLogic.equalsPhoneIgnoreFormat(passenger.phone, phone)
                && StringUtils.equals(passenger.fullName, name))
  
    class AuthSessionCreator : Parcelable.Creator<AuthSession> {
        override fun createFromParcel(source: Parcel): AuthSession? {
            return if (source.readInt() != 0) {
                AuthSession()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<AuthSession?> {
            return arrayOfNulls(size)
        }

    }
}
