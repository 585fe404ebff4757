/*
 * Request body pairing a login with an email, both fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class EmailValidationRequest {
    private final String login;
    private final String email;

    public EmailValidationRequest(String login, String email) {
        this.login = login;
        this.email = email;
    }
}
