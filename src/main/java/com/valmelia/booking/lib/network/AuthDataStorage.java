/*
 * Contract that lets network code save, read back and clear login details without knowing where
 * they are kept. Profiles are cleared one at a time.
 */
package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;

/**
 * Keeps the login details of the signed-in profiles.
 */
public interface AuthDataStorage {

    LoginDetails getActiveAuthenticationInfo();

    void saveAuthenticationInfo(LoginDetails authenticationInfo);

    void clearProfile(Profile profile);

    /**
     * Called when the local database is upgraded, so stored details can follow.
     */
    void onUpgradeDataStorage();
}
