/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): credentials of gateway calls.
 */
package com.talrono.judokit.android.api.model

import java.io.Serializable

interface Authorization : Serializable {
    val headers: Map<String, String>
}
