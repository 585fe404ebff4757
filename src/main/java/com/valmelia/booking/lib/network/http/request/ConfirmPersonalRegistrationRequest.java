/*
 * Request body pairing an email with a code; both are final and set only by the constructor.
 */
package com.valmelia.booking.lib.network.http.request;

public class ConfirmPersonalRegistrationRequest {
    private final String email;
    private final String code;

    public ConfirmPersonalRegistrationRequest(String email, String code) {
        this.email = email;
        this.code = code;
    }
}
