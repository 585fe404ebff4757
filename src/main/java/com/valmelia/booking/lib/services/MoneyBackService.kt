/*
 * Contract only. Both preAuthVoid overloads return Observable<Unit>, so they signal completion or
 * an error rather than data.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.payment.model.PaymentSuccess
import rx.Observable
import java.math.BigDecimal

/**
 * Voids card pre-authorisations and retries the voids that failed.
 */
interface MoneyBackService {

    fun loadAndSend()

    fun preAuthVoid(paymentSuccess: PaymentSuccess, jobId: Long?, voidType: PreAuthVoidType): Observable<Unit>

    /**
     * Every parameter of this overload is nullable, so callers may leave out any of the card, job,
     * receipt, amount or comment.
     */
    fun preAuthVoid(cardNumber: String?, jobId: Long?, receiptId: String?, amount: BigDecimal?, comment: String?): Observable<Unit>
}
