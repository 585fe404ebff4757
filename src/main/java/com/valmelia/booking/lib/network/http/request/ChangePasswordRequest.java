/*
 * Request body carrying the login, the old password, the new password and its confirmation as four
 * separate final strings. Nothing here compares the new password with its confirmation.
 */
package com.valmelia.booking.lib.network.http.request;

public class ChangePasswordRequest {
    private final String login;
    private final String oldPassword;
    private final String newPassword;
    private final String confirmPassword;

    public ChangePasswordRequest(String login, String oldPassword, String newPassword, String confirmPassword) {
        this.login = login;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
