/*
 * Booking check that fails with a ValidationException carrying code 1032 when the booking
 * properties require a credit card and the card manager returns no cards.
 */
package com.valmelia.booking.lib.decorators.booking;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;

import org.apache.commons.collections4.CollectionUtils;

public class CreditCardPolicy implements BookingDecorator {

    @Inject
    private CreditCardManager cardManager;
    @Inject
    private LoginManager loginManager;

    @Inject
    protected BookingPropertiesProvider propertiesProvider;

    @Override
    public void check() throws ValidationException {
        boolean error = false;

        // A card is required only when the properties say so; the card list is then tested with
        // CollectionUtils.isEmpty.
        if (propertiesProvider.isCreditCardRequired() && CollectionUtils.isEmpty(cardManager.getCreditCards())){
            error = true;
        }

        if (error){
            // ErrorMessageResolver maps code 1032 to its own message resource.
            ValidationException.Builder builder = new ValidationException.Builder();
            builder.setCode(1032);
            throw (ValidationException) builder.build();
        }
    }

    @Override
    public int getOrder() {
        return 20;
    }
}
