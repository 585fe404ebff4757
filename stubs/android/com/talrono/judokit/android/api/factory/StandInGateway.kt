/*
 * The card gateway of the card-payment SDK stand-in (com.talrono.judokit): answers payments,
 * pre-authorisations and card registrations on the device. It declines each one ("Declined",
 * message "Card declined") unless a test approved through JudoStandIn; then it answers "Success"
 * with the approved card, or first "Requires 3D Secure" and "Success" once the check completes.
 */
package com.talrono.judokit.android.api.factory

import com.talrono.judokit.android.JudoStandIn
import com.talrono.judokit.android.api.model.request.TokenRequest
import com.talrono.judokit.android.api.model.response.CardToken
import com.talrono.judokit.android.api.model.response.Consumer
import com.talrono.judokit.android.api.model.response.Receipt
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal object StandInGateway {

    private val receiptIds = AtomicLong(System.currentTimeMillis())
    private val consumerTokens = ConcurrentHashMap<String, String>()
    private val awaiting3ds = ConcurrentHashMap<String, Receipt>()

    fun pay(request: TokenRequest, type: String): Receipt {
        val card = JudoStandIn.approvedCard()?.copy(token = request.cardToken)
        return answer(type, request.amount, request.currency, request.yourConsumerReference, card)
    }

    /** A card registration given no amount holds the gateway's token pre-auth, which the app voids. */
    fun checkout(type: String, amount: String?, currency: String?, consumerReference: String?): Receipt =
        answer(type, if (type == "REGISTER_CARD" && amount.isNullOrBlank()) "0.01" else amount, currency, consumerReference, JudoStandIn.approvedCard())

    fun complete3dSecure(receiptId: String): Receipt {
        val receipt = awaiting3ds.remove(receiptId)
        return if (receipt != null && JudoStandIn.approvedCard() != null) receipt
        else declined(receiptId, receipt?.type, receipt?.amount, receipt?.currency, receipt?.consumer)
    }

    private fun answer(type: String, amount: String?, currency: String?, consumerReference: String?, card: CardToken?): Receipt {
        val receiptId = receiptIds.incrementAndGet().toString()
        val value = amount?.takeIf { it.isNotBlank() }?.let { BigDecimal(it) }
        val consumer = Consumer(
            consumerReference?.let { consumerTokens.getOrPut(it) { UUID.randomUUID().toString() } },
            consumerReference
        )
        if (card == null) {
            return declined(receiptId, type, value, currency, consumer)
        }
        val approved = Receipt(
            receiptId = receiptId,
            type = type,
            result = Receipt.RESULT_SUCCESS,
            message = "AuthCode: " + receiptId.takeLast(6),
            amount = value,
            currency = currency,
            cardDetails = card,
            consumer = consumer
        )
        if (!JudoStandIn.asksThreeDSecure()) {
            return approved
        }
        awaiting3ds[receiptId] = approved
        return approved.copy(
            result = Receipt.RESULT_REQUIRES_3DS,
            message = "Issuer authentication required",
            cardDetails = null,
            md = receiptId,
            paReq = UUID.randomUUID().toString()
        )
    }

    private fun declined(receiptId: String, type: String?, amount: BigDecimal?, currency: String?, consumer: Consumer?) =
        Receipt(
            receiptId = receiptId,
            type = type,
            result = Receipt.RESULT_DECLINED,
            message = "Card declined",
            amount = amount,
            currency = currency,
            consumer = consumer
        )
}
