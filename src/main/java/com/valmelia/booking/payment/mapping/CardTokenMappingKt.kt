package com.valmelia.booking.payment.mapping

import com.talrono.judokit.android.api.model.response.CardToken
import com.valmelia.booking.payment.model.PaymentCardDetails

/**
 * Maps the card fields one-to-one, with the token's endDate becoming expiryDate and its type
 * becoming cardType.
 */
fun CardToken.toPaymentCardDetails() = PaymentCardDetails(
    lastFour = lastFour,
    token = token,
    cardType = type,
    expiryDate = endDate
)
