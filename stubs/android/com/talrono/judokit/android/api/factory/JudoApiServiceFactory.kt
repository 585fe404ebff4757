/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): makes the gateway service. The card
 * gateway is a billing service and absent here; the stand-in gateway (StandInGateway) answers on
 * the device, declining unless a test approved through JudoStandIn.
 */
package com.talrono.judokit.android.api.factory

import android.content.Context
import com.talrono.judokit.android.Judo
import com.talrono.judokit.android.api.JudoApiService
import com.talrono.judokit.android.api.model.request.TokenRequest
import com.talrono.judokit.android.api.model.response.JudoApiCallResult
import com.talrono.judokit.android.api.model.response.Receipt
import retrofit2.Call

object JudoApiServiceFactory {

    @JvmStatic
    fun createApiService(context: Context, judo: Judo): JudoApiService = object : JudoApiService {
        override fun tokenPayment(tokenRequest: TokenRequest): Call<JudoApiCallResult<Receipt>> =
            StandInCall("transactions/payments") { JudoApiCallResult.Success(StandInGateway.pay(tokenRequest, "Payment")) }

        override fun preAuthTokenPayment(tokenRequest: TokenRequest): Call<JudoApiCallResult<Receipt>> =
            StandInCall("transactions/preauths") { JudoApiCallResult.Success(StandInGateway.pay(tokenRequest, "PreAuth")) }

        override fun complete3dSecure(receiptId: String): Call<JudoApiCallResult<Receipt>> =
            StandInCall("transactions/$receiptId") { JudoApiCallResult.Success(StandInGateway.complete3dSecure(receiptId)) }
    }
}
