/*
 * Voids card payments through PaymentService and keeps failed voids as MoneyBack rows for later
 * retries. preAuthVoid tries once and, on a failure response or an error, stores the void with a
 * count of 3. loadAndSend later reads every stored row, retries each void, and either deletes the
 * row on success or when the count runs out, or saves it with the count lowered by one. The dao is
 * built lazily from the database helper on first use.
 */
package com.valmelia.booking.lib.services

import com.google.inject.Inject
import com.valmelia.booking.lib.model.MoneyBack
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.payment.PaymentService
import com.valmelia.booking.payment.model.PaymentSuccess
import com.valmelia.booking.payment.model.VoidResponse
import rx.Observable
import rx.schedulers.Schedulers
import java.math.BigDecimal

class MoneyBackServiceImpl @Inject constructor(
        private val bookingDataBaseHelper: BookingDatabaseHelper,
        internal val cardSecureProvider: PaymentService
) : MoneyBackService {
    internal val dao by lazy { bookingDataBaseHelper.moneyBackDao() }

    override fun loadAndSend() {
        // Runs on the io scheduler with empty subscriber callbacks; each row's void error is
        // caught inside its own flatMap, so one failing void does not end the retries of the
        // others.
        dao.getAllMoneyBack()
                .flatMap { Observable.from(it) }
                .flatMap { moneyBack ->
                    cardSecureProvider.voidPayment(moneyBack.receiptId, moneyBack.jobId, moneyBack.comment, moneyBack.receiptAmount?.toBigDecimal(), null)
                            .flatMap<Any>(fun(it: VoidResponse?): Observable<out Any> {
                                // A response without error text means the void succeeded, so the
                                // stored record is removed.
                                when {
                                    it == null || it == VoidResponse() -> return dao.deleteMoneyBackById(moneyBack.receiptId).map {}
                                    // Example: a row stored with 3 fails and is saved with 2, then
                                    // 1; on the next failure 1 - 1 is 0, so the row is deleted
                                    // instead of saved.
                                    moneyBack.repeatCounts - 1 > 0 -> {
                                        moneyBack.repeatCounts = moneyBack.repeatCounts - 1
                                        return dao.updateMoneyBack(moneyBack)
                                    }
                                    else -> return dao.deleteMoneyBackById(moneyBack.receiptId).map {}
                                }
                            })
                            .onErrorResumeNext {
                                // An error thrown by the void call counts the same as a failure
                                // response and uses the same countdown.
                                when {
                                    moneyBack.repeatCounts - 1 > 0 -> {
                                        moneyBack.repeatCounts = moneyBack.repeatCounts - 1
                                        dao.updateMoneyBack(moneyBack)
                                    }
                                    else -> dao.deleteMoneyBackById(moneyBack.receiptId).map {}
                                }
                            }

                }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
    }

    /**
     * Passes the last four card digits, receipt id and amount from the payment result, and the
     * void type's value as the comment.
     */
    override fun preAuthVoid(paymentSuccess: PaymentSuccess, jobId: Long?, voidType: PreAuthVoidType): Observable<Unit> {
        return preAuthVoid(paymentSuccess.cardDetails?.lastFour, jobId, paymentSuccess.receiptId, paymentSuccess.amount, voidType.value)
    }

    override fun preAuthVoid(cardNumber: String?, jobId: Long?, receiptId: String?, amount: BigDecimal?, comment: String?): Observable<Unit> {
        return cardSecureProvider.voidPayment(receiptId, jobId, comment, amount, null)
                .flatMap {
                    // A response without error text is a successful void. Any other value is a
                    // failure and is stored with 3 attempts.
                    when (it) {
                        null, VoidResponse() -> Observable.just(Unit)
                        else -> {

                            // The amount is kept as a plain decimal string, e.g. 12.50 stays
                            // "12.50" without exponent notation, and loadAndSend turns it back
                            // with toBigDecimal.
                            MoneyBack(receiptId, amount?.toPlainString(), cardNumber, jobId, 3, comment)
                                    .let { dao.createMoneyBack(it) }
                                    .map {}
                        }
                    }
                }.onErrorResumeNext {
                    // An error from the void call is stored the same way, so the caller sees
                    // success once the row is saved rather than the payment error.
                    MoneyBack(receiptId, amount?.toPlainString(), cardNumber, jobId, 3, comment)
                            .let { dao.createMoneyBack(it).map {} }
                }
    }

    companion object {
        const private val MaxRepeat = 3
    }
}
