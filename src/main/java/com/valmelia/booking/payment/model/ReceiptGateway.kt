/*
 * The returned Observable carries the VoidResponse or the error of the void request; every
 * argument may be null.
 */
package com.valmelia.booking.payment.model

import java.math.BigDecimal
import rx.Observable

/**
 * Voids a card receipt through the app's backend.
 */
interface ReceiptGateway {
    fun voidReceipt(transactionId: String?, bookingId: Long?, reason: String?, amount: BigDecimal?, currency: String?): Observable<VoidResponse>
}
