package com.valmelia.booking.lib.services

import com.google.inject.Inject
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.GetPriceResponse
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import org.apache.commons.lang3.StringUtils
import rx.Observable

/**
 * Service to obtain a price for given booking object.
 * It composes an observable to handle web-service communication and
 * validation of the given booking object and its payment.
 */
class PriceService @Inject constructor(internal var wsClient: WsClient,
                                       internal var bookingDataBaseHelper: BookingDatabaseHelper,
                                       private val propertiesProvider: BookingPropertiesProvider) {

    /**
     * Check booking attached map stops & booking extras.
     */
    internal fun isBookingValid(booking: Booking): Booking {
        // The checks return the same booking so they can be chained as map steps.
        BookingBusinessLogic.validateBookingStops(booking.stops)
        BookingBusinessLogic.validateBookingExtras(booking.bookingExtras)
        return booking
    }

    /**
     * Check booking attached credit card or payment information.
     */
    internal fun isMethodOfPaymentValid(booking: Booking): Booking {
        val methodOfPayment = booking.methodOfPayment
        // The card date is checked only when payment is neither account nor credit prepayment.
        if (!CreditCardBusinessLogic.isAccountPrepayment(methodOfPayment) &&
                !CreditCardBusinessLogic.isCreditPrepayment(methodOfPayment)) {
            val bookingDate = booking.bookingDate
            // The card is checked against the booking's date, not the current date.
            BookingBusinessLogic.validateCreditCardDate(bookingDate.date, booking.creditCard)
        }
        return booking
    }

    /**
     * Check if the promo is allowed.
     * Reset promo from booking if not allowed.
     */
    internal fun isPromoAllowed(booking: Booking): Booking {
        if (!propertiesProvider.isPromoDisplayed) {
            // Without promo display, voucher and price are cleared before the booking is priced.
            booking.voucher = null
            booking.price = null
        }

        return booking
    }

    /**
     * Get the booking price.
     *
     * @return transformer mapping a booking to its price response.
     */
    fun getPrice(): Observable.Transformer<Booking, GetPriceResponse> {
        // Checks run before the web call; any exception they throw ends the stream and no price
        // request is sent.
        return Observable.Transformer { bookingObservable ->
            bookingObservable
                    .map { isBookingValid(it) }
                    .map { isMethodOfPaymentValid(it) }
                    .map { isPromoAllowed(it) }
                    .flatMap({ wsClient.getBookingPriceAsObservable(BookingBusinessLogic.cloneBookingForPricing(it, bookingDataBaseHelper)) },
                            { local, response -> local to response }) // local booking object vs response
                    .map {
                        val booking = it.first // local booking
                        // The response may carry no service record; then its name is left as is.
                        val serviceRecord = it.second.booking.serviceRecord
                        if (serviceRecord != null && StringUtils.isEmpty(serviceRecord.filteredServiceName)) {
                            serviceRecord.name = booking.serviceRecord.filteredServiceName
                        }
                        // The response is emitted, possibly with its service record renamed; the
                        // local booking is dropped.
                        it.second
                    }
        }
    }
}
