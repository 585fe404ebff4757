/*
 * Guice module that registers a Set<BookingDecorator> binding, which injects as an empty set
 * unless other modules add to it, and binds List<CreditCardType> to a provider returning three
 * fixed card types.
 */
package com.valmelia.booking.lib.services

import com.google.inject.Binder
import com.google.inject.Module
import com.google.inject.TypeLiteral
import com.google.inject.multibindings.Multibinder
import com.valmelia.booking.lib.decorators.booking.BookingDecorator
import com.valmelia.booking.lib.model.CreditCardType
import javax.inject.Provider

open class BaseBrandingModule : Module {
    override fun configure(binder: Binder) {
        Multibinder.newSetBinder(binder, BookingDecorator::class.java)
        binder.bind(object : TypeLiteral<List<CreditCardType>>() {}).toProvider(Provider<List<CreditCardType>> { listOf(CreditCardType.AMEX, CreditCardType.MASTERCARD, CreditCardType.VISA_DELTA) })
    }
}
