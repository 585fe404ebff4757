/*
 * Exercises WsClient against the local backend after a login that runs before each test. One test
 * drops every session on the backend and expects the next request still to return a result. The
 * other expects a refused request to surface as a CommunicationException that carries both the
 * HTTP status and the server's own message.
 */
package com.valmelia.booking.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.resources.AppConfig;

import org.junit.Before;
import org.junit.Test;

public class SessionHandlerTest extends AppTest {

    private WsClient client;

    @Before
    public void logIn() throws Exception {
        // Called only for its effect, before the login needs the backend; its return value is not
        // used here.
        backend();
        // Empty strings fill the three middle arguments, and the version name is read from
        // AppConfig.
        Injector.getInstance().inject(LoginManager.class).login(AuthSession.create(Profile.PRIVATE, null,
                "alice@example.com", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
        // The client is injected after the login, so every test below starts signed in.
        client = Injector.getInstance().inject(WsClient.class);
    }

    @Test
    public void aRequestWithoutSessionIsRefreshedOnceAndRetried() throws Exception {
        // With the sessions gone on the backend, the request below finds none, and the non-null
        // assertion holds only if the client recovers from that.
        backend().dropSessions();

        assertNotNull(client.getResponseTime(51.5074, -0.1278, 1L));
    }

    @Test
    public void aServerErrorReachesTheCallerWithItsCode() {
        try {
            // A wrong current password is sent, and fail is reached only if no exception is
            // thrown.
            client.changePassword("alice@example.com", "not-the-password", "Newpass1", "Newpass1");
            fail("the password changed");
        } catch (CommunicationException e) {
            // The status code sits in the exception's code list, and the server's text arrives as
            // the custom message.
            assertTrue(e.getCodes().contains(403));
            assertEquals("The current password is not right", e.getCustomErrorMessage());
        }
    }
}
