/*
 * Stand-in for the card-payment SDK (com.talrono.judokit, not served by any registry): the
 * configuration of a payment or card registration, handed to JudoActivity under
 * JudoActivity.JUDO_OPTIONS and to JudoApiServiceFactory. The stand-in gateway needs no
 * credentials, sandbox flag, screen options or timeouts: it checks the credentials are given and
 * keeps none of them.
 */
package com.talrono.judokit.android

import com.talrono.judokit.android.api.model.Authorization
import com.talrono.judokit.android.model.Amount
import com.talrono.judokit.android.model.NetworkTimeout
import com.talrono.judokit.android.model.PaymentWidgetType
import com.talrono.judokit.android.model.Reference
import com.talrono.judokit.android.model.UiConfiguration
import java.io.Serializable

class Judo private constructor(
    val judoId: String,
    val amount: Amount?,
    val reference: Reference?,
    val paymentWidgetType: PaymentWidgetType
) : Serializable {

    class Builder(private val paymentWidgetType: PaymentWidgetType) {
        private var judoId: String? = null
        private var authorization: Authorization? = null
        private var amount: Amount? = null
        private var reference: Reference? = null

        fun setJudoId(judoId: String?) = apply { this.judoId = judoId }

        fun setAuthorization(authorization: Authorization?) = apply { this.authorization = authorization }

        fun setIsSandboxed(sandboxed: Boolean?) = apply { }

        fun setAmount(amount: Amount?) = apply { this.amount = amount }

        fun setReference(reference: Reference?) = apply { this.reference = reference }

        fun setUiConfiguration(uiConfiguration: UiConfiguration?) = apply { }

        fun setNetworkTimeout(networkTimeout: NetworkTimeout?) = apply { }

        fun build(): Judo {
            val id = requireNotNull(judoId) { "judoId cannot be null" }
            requireNotNull(authorization) { "authorization cannot be null" }
            return Judo(id, amount, reference, paymentWidgetType)
        }
    }
}
