/*
 * Stand-in for Google Play services' Auth entry point (play-services-auth): the credentials API a
 * GoogleApiClient is built with and its hint picker (see CredentialsApi).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {

    /**
     * Carries no options here, whereas the library's API is typed with AuthCredentialsOptions.
     */
    public static final Api<Void> CREDENTIALS_API = new Api<>();

    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}
