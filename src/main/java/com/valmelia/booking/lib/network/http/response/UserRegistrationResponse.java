/*
 * Response record with one public, mutable template string.
 */
package com.valmelia.booking.lib.network.http.response;

public class UserRegistrationResponse {
    public String mobileNotificationTextTemplate;
}
