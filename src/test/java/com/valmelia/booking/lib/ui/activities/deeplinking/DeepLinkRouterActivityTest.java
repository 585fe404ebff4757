/*
 * Runs the password-reset link from the e-mail into the app. A reminder is requested through the
 * WsClient and the link is cut from the last mail to the business login. The web link's redirect
 * then gives the app link, which is opened on the router screen. One test checks that the router
 * hands the code, account number and login to the business reset screen and closes. The other
 * backs out of that screen and checks the backend still holds the old password.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeepLinkRouterActivityTest extends AppTest {

    /** The app link the e-mailed web link sends the browser on to. */
    private static String appLinkBehind(String webLink) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(webLink).openConnection();
        // Redirects are not followed, so the response is the redirect itself and its Location
        // header holds the app link. getResponseCode is what sends the request. Without that
        // header the method returns null.
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    /** Has bob's reset link e-mailed and opens the app link behind it; returns the router screen. */
    private static DeepLinkRouterActivity openResetLink() throws Exception {
        backend();
        Injector.getInstance().inject(WsClient.class).remind("bob@acme.example", "B1001").toBlocking().first();
        String mail = backend().lastMessageTo("bob@acme.example");
        // Everything from the first "http" onward is taken, so the link must end the mail. If
        // "http" is absent, substring(-1) throws.
        String appLink = appLinkBehind(mail.substring(mail.indexOf("http")));
        assertTrue(appLink, appLink.startsWith("valmelia://resetPassword?success=true"));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        DeepLinkRouterActivity activity = Robolectric.buildActivity(DeepLinkRouterActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void resetLinkFromTheEmailOpensTheBusinessPasswordReset() throws Exception {
        DeepLinkRouterActivity activity = openResetLink();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessPasswordResetActivity.class.getName(), next.getComponent().getClassName());
        // The confirmation code is not fixed, so it is compared against the code in the link the
        // router was opened with.
        assertEquals(activity.getIntent().getData().getQueryParameter("confirmationCode"), next.getStringExtra("confirmationCode"));
        assertEquals("B1001", next.getStringExtra("accountNumber"));
        assertEquals("bob@acme.example", next.getStringExtra("login"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheResetScreenLeavesThePasswordAsItWas() throws Exception {
        Intent next = shadowOf(openResetLink()).getNextStartedActivity();
        BusinessPasswordResetActivity reset = Robolectric.buildActivity(BusinessPasswordResetActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.deeplink_reset_password)).setText("Newpass1");

        reset.onBackPressed();
        // Ten rounds of 100 ms on the looper's clock plus 100 ms of real time let both posted work
        // and background calls settle before the checks.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        assertTrue(reset.isFinishing());
        assertEquals("Passw0rd!", backend().account("bob@acme.example").get("password").getAsString());
    }
}
