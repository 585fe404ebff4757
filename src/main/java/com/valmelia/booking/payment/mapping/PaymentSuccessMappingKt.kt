/*
 * Unwraps the success case's result and reuses the JudoResult mapping.
 */
package com.valmelia.booking.payment.mapping

import com.talrono.judokit.android.model.JudoPaymentResult

fun JudoPaymentResult.Success.toPaymentSuccess() = result.toPaymentSuccess()
