/*
 * Supplies gateway settings: an id, token and secret for payments and another set for
 * registration, plus a consumer reference, a sandbox switch and isEnabledCheckAvs.
 */
package com.valmelia.booking.payment.model;

/**
 * Credentials and switches of the card-payment gateway: one set for payments, one for card
 * registration.
 */
public interface PaymentPropertiesProvider {

    String getPaymentId();

    String getPaymentToken();

    String getPaymentSecret();

    String getRegisterId();

    String getRegisterToken();

    String getRegisterSecret();

    String getPaymentConsumerReference();

    boolean isSandbox();

    boolean isEnabledCheckAvs();
}
