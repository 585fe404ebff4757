/*
 * Request body pairing a token with a password, both fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class ResetPasswordRequest {
    private final String token;
    private final String password;

    public ResetPasswordRequest(String token, String password) {
        this.token = token;
        this.password = password;
    }
}
