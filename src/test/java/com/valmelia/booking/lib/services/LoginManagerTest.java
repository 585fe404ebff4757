/*
 * Logs in against the local backend, then runs ObtainEverythingRequestProcessor directly to do the
 * sync's full download into the database. Afterwards it checks that the auth info is set and the
 * user's profile is PRIVATE. It also checks that obtain returned a non-zero value and that booking
 * services, special addresses and cards were stored. The login comes first, so obtain runs for a
 * signed-in user.
 */
package com.valmelia.booking.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.resources.AppConfig;

import org.junit.Test;

public class LoginManagerTest extends AppTest {

    @Test
    public void logInAndLoadEverythingThroughTheSync() throws Exception {
        backend();
        Injector injector = Injector.getInstance();
        LoginManager loginManager = injector.inject(LoginManager.class);

        // The three empty strings fill the middle arguments of AuthSession.create as they stand.
        loginManager.login(AuthSession.create(Profile.PRIVATE, null, "alice@example.com", "", "", "Passw0rd!",
                AppConfig.getInstance().getVersionName()));
        BookingDatabaseHelper db = injector.inject(BookingDatabaseHelper.class);
        // what the sync's full round runs
        int hints = new ObtainEverythingRequestProcessor(injector.inject(WsClient.class), db).obtain();

        assertTrue(loginManager.hasCorrectAuthInfo());
        assertEquals(Profile.PRIVATE, loginManager.getCurrentUser().getProfile());
        // Only a non-zero result is asserted; what the value counts is not checked here.
        assertTrue(hints != 0);
        assertFalse(db.getDao(BookingService.class).queryForAll().isEmpty());
        assertFalse(db.getDao(SpecialAddress.class).queryForAll().isEmpty());
        assertFalse(db.getDao(CreditCard.class).queryForAll().isEmpty());
    }
}
