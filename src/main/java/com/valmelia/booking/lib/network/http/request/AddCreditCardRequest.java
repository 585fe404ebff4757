/*
 * Wraps one CreditCard as the only field of a request body, fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

import com.valmelia.booking.lib.model.CreditCard;

public class AddCreditCardRequest {
    private final CreditCard creditCard;

    public AddCreditCardRequest(CreditCard creditCard) {
        this.creditCard = creditCard;
    }
}
