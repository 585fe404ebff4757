package com.valmelia.booking.lib.network.http.request;

/**
 * Body of user/validateUserData. Nothing in the app builds one yet.
 */
public class UserDetailsValidationRequest {
}
