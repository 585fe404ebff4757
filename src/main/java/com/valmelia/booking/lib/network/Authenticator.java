/*
 * Logs a user in through the WsClient and returns the resulting Customer, or registers a
 * pseudo-anonymous login tagged with the anonymous profile. Both operations depend on the client
 * passed in at construction.
 */
package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.utils.StringHelper;

import lombok.SneakyThrows;

public class Authenticator {
    private static final String TAG = StringHelper.classNameOf(Authenticator.class);
    
    private WsClient client;

    Authenticator(WsClient client) {
        this.client = client;
    }

    /**
     * SneakyThrows lets checked exceptions thrown here pass up without a throws clause.
     */
    @SneakyThrows
    protected Customer authenticate(LoginDetails loginDetails) {
        // without usable login details an access token is required
        if (!loginDetails.isLoginDifferentFromPassword() && client.getAccessToken() == null) {
            throw new AuthenticationException();
        }

        Customer customer;
        try {
            customer = client.sendAuthRequest(loginDetails);
        } catch (CommunicationException e){
            throw e;
        } catch (Throwable e) {
            ApplicationLog.r(TAG, "Something wrong during profile applying", e);
            throw new CommunicationException(e);
        }

        // This is reached only when the request returned without throwing.
        loginDetails.markValidated();
        return customer;
    }

    protected LoginDetails registerAnonymous() {
        LoginDetails anonymous = client.registerPseudoAnonymousUser();
        anonymous.setProfile(Profile.ANONYMOUS);
        return anonymous;
    }
}
