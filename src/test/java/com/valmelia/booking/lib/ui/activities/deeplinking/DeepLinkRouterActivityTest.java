package com.valmelia.booking.lib.ui.activities.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeepLinkRouterActivityTest extends AppTest {

    /** The app link the e-mailed web link sends the browser on to. */
    private static String appLinkBehind(String webLink) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(webLink).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    @Test
    public void resetLinkFromTheEmailOpensTheBusinessPasswordReset() throws Exception {
        backend();
        Injector.getInstance().inject(WsClient.class).remind("bob@acme.example", "B1001").toBlocking().first();
        String mail = backend().lastMessageTo("bob@acme.example");
        String appLink = appLinkBehind(mail.substring(mail.indexOf("http")));
        assertTrue(appLink, appLink.startsWith("valmelia://resetPassword?success=true"));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        DeepLinkRouterActivity activity = Robolectric.buildActivity(DeepLinkRouterActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessPasswordResetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse(appLink).getQueryParameter("confirmationCode"), next.getStringExtra("confirmationCode"));
        assertEquals("B1001", next.getStringExtra("accountNumber"));
        assertEquals("bob@acme.example", next.getStringExtra("login"));
        assertTrue(activity.isFinishing());
    }
}
