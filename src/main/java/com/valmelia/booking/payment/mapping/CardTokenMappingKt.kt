package com.valmelia.booking.payment.mapping

import com.talrono.judokit.android.api.model.response.CardToken
import com.valmelia.booking.payment.model.PaymentCardDetails

/**
 * Maps the card fields one-to-one: last four digits, token, type and end date.
 */
fun CardToken.toPaymentCardDetails() = PaymentCardDetails(
    lastFour = lastFour,
    token = token,
    type = type,
    endDate = endDate
)
