/*
 * Requires each card registration screen to expose its PaymentService result handler and
 * MoneyBackService.
 */
package com.valmelia.booking.ui.addcard

import com.valmelia.booking.lib.services.MoneyBackService
import com.valmelia.booking.payment.PaymentService

interface CardRegistrationHost {
    val resultHandler: PaymentService

    val moneyBackService: MoneyBackService
}
