/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): what the 3-D Secure check needs of a
 * receipt that asked for it.
 */
package com.talrono.judokit.android.ui.cardverification.model

data class CardVerificationModel(
    val receiptId: String,
    val acsUrl: String?,
    val md: String?,
    val paReq: String?
)
