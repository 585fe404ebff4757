/*
 * Request body pairing an account string with a boolean named infoRequester; both are final and
 * set only by the constructor.
 */
package com.valmelia.booking.lib.network.http.request;

public class AccountValidationRequest {
    private final String account;
    private final boolean infoRequester;

    public AccountValidationRequest(String account, boolean infoRequester) {
        this.account = account;
        this.infoRequester = infoRequester;
    }
}
