/*
 * Request body with a first name, a last name and a phone, all final strings set only by the
 * constructor.
 */
package com.valmelia.booking.lib.network.http.request;

public class PrivateRegistrationRequest {
    private final String firstName;
    private final String lastName;
    private final String phone;

    public PrivateRegistrationRequest(String firstName, String lastName, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }
}
