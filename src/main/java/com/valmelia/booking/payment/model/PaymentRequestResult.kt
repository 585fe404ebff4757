package com.valmelia.booking.payment.model

/**
 * What a started payment asks for before it can finish, e.g. [Required3dsData].
 */
interface PaymentRequestResult
