/*
 * Builds a PaymentSuccess from a JudoResult. resultSuccess is true only when result is exactly
 * "Success", and card and consumer stay null when absent.
 */
package com.valmelia.booking.payment.mapping

import com.talrono.judokit.android.model.JudoResult
import com.valmelia.booking.payment.model.PaymentSuccess

fun JudoResult.toPaymentSuccess() = PaymentSuccess(
    resultSuccess = result == "Success",
    receiptId = receiptId,
    amount = amount,
    cardDetails = cardDetails?.toPaymentCardDetails(),
    consumer = consumer?.toPaymentConsumer()
)
