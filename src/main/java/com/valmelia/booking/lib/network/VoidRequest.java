/*
 * Immutable request body for voiding a card transaction: every field is final and set only by the
 * constructor, and there are no getters or setters. The amount is a BigDecimal, so its decimal
 * value is exact, and the currency is sent beside it as a separate string.
 */
package com.valmelia.booking.lib.network;

import java.math.BigDecimal;

/**
 * Asks the server to void a card transaction of a booking.
 */
public class VoidRequest {
    private final String transactionId;
    private final Long bookingId;
    private final String reason;
    private final BigDecimal amount;
    private final String currency;

    public VoidRequest(String transactionId, Long bookingId, String reason, BigDecimal amount, String currency) {
        this.transactionId = transactionId;
        this.bookingId = bookingId;
        this.reason = reason;
        this.amount = amount;
        this.currency = currency;
    }
}
