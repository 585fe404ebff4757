package com.valmelia.booking.payment.model

import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.ui.cardverification.model.CardVerificationModel

/**
 * The payment needs 3-D Secure: the verification data and the service that made the payment
 * call, for the verification dialog.
 */
class Required3dsData(
    val apiService: JudoApiService,
    val cardVerificationModel: CardVerificationModel
) : PaymentRequestResult
