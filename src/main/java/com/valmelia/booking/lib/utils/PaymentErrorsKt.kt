/*
 * Turns payment failures into JudoException values and exposes a payment result's success flag
 * under Java-friendly names.
 */
@file:JvmName("PaymentErrorsKt")

package com.valmelia.booking.lib.utils

import com.valmelia.booking.lib.exception.JudoException
import com.valmelia.booking.payment.exceptions.PaymentException
import com.valmelia.booking.payment.model.PaymentSuccess

@get:JvmName("defaultJudoException")
val defaultError = JudoException("Sorry, we were unable to process your payment. Please check your details and try again")

/**
 * transactionError
 * convert [PaymentException] to [JudoException]
 */
@JvmName("toJudoException")
fun PaymentException.transactionError(): JudoException = detailsMessage?.let {
            JudoException(it)
        }
        ?: throwable?.let {
            JudoException(it)
        }
        ?: defaultError

@JvmName("isSuccessful")
fun PaymentSuccess.isTransactionSuccess(): Boolean = this.resultSuccess
