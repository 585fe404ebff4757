/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the gateway's calls the app and the 3-D
 * Secure check make (see JudoApiServiceFactory for the stand-in gateway).
 */
package com.talrono.judokit.android.api

import com.talrono.judokit.android.api.model.request.TokenRequest
import com.talrono.judokit.android.api.model.response.JudoApiCallResult
import com.talrono.judokit.android.api.model.response.Receipt
import retrofit2.Call

interface JudoApiService {

    fun tokenPayment(tokenRequest: TokenRequest): Call<JudoApiCallResult<Receipt>>

    fun preAuthTokenPayment(tokenRequest: TokenRequest): Call<JudoApiCallResult<Receipt>>

    fun complete3dSecure(receiptId: String): Call<JudoApiCallResult<Receipt>>
}
