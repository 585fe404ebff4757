/*
 * Request body holding one phone number, fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class PhoneValidationRequest {
    private final String phone;

    public PhoneValidationRequest(String phone) {
        this.phone = phone;
    }
}
