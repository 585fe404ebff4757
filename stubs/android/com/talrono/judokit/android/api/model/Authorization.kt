/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): credentials of gateway calls (the
 * stand-in gateway, on the device, sends none).
 */
package com.talrono.judokit.android.api.model

import java.io.Serializable

interface Authorization : Serializable
