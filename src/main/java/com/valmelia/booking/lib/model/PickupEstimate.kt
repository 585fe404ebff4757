/*
 * Gson-mapped estimate of the pickup date, settable only through deserialization.
 */
package com.valmelia.booking.lib.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class PickupEstimate {

    @SerializedName("estPickupDate")
    var estPickupDate: Date? = null
        private set

}
