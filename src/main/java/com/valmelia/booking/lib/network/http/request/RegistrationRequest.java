/*
 * Flattens an AuthSession into a single request body. The name, phone and email come straight from
 * the session, while the login, account number and profile come from its login details.
 */
package com.valmelia.booking.lib.network.http.request;

import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;

/**
 * The contact details of a session being registered, with its login, account number and profile,
 * and the password to register.
 */
public class RegistrationRequest {
    private final String name;
    private final String phone;
    private final String email;
    private final String login;
    private final String accountNumber;
    private final Profile profile;
    private final String password;

    public RegistrationRequest(AuthSession session, String password) {
        // The session itself must not be null; only its login details may be missing.
        LoginDetails details = session.getAuthenticationInfo();
        this.name = session.getName();
        this.phone = session.getPhone();
        this.email = session.getEmail();
        // When the session has no login details, the login, account number and profile are all
        // null, but the contact fields are still filled from the session.
        this.login = details != null ? details.getLogin() : null;
        this.accountNumber = details != null ? details.getAccountNumber() : null;
        this.profile = details != null ? details.getProfile() : null;
        this.password = password;
    }
}
