/*
 * Walks a business password reset from start to end. The auth business page opens the reset
 * screen, whose second page submits the request and leads to a confirmation that names the email.
 * The link the backend mailed is then opened without following redirects. Its Location header
 * becomes a VIEW intent for the deep link router, which must open the business new-password
 * screen. Saving a new password there must sign the business user in with it, and the finally
 * block puts the old password back on the backend.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PasswordResetActivityTest extends AppTest {

    @Test
    public void aBusinessUserResetsThePasswordThroughTheEmailedLink() throws Exception {
        backend.StandInBackend server = backend();
        try {
            AuthActivity login = Robolectric.buildActivity(AuthActivity.class,
                    AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, true)).setup().get();
            View page = page(login, 1);
            ((EditText) page.findViewById(R.id.accountNumberInput)).setText("B1001");
            ((EditText) page.findViewById(R.id.emailInput)).setText("bob@acme.example");
            // The account number and email are typed before the reset link is tapped, so the reset
            // screen can start from them.
            page.findViewById(R.id.resetPasswordLink).performClick();
            Activity reset = open(login, PasswordResetActivity.class);
            reset.findViewById(R.id.button_next).performClick();
            // The submit button is on the second page, so the test waits for the pager to reach
            // index 1 before tapping it.
            waitFor(() -> ((androidx.viewpager.widget.ViewPager) reset.findViewById(R.id.pager)).getCurrentItem() == 1);
            reset.findViewById(R.id.submitButton).performClick();
            Activity confirm = open(reset, PasswordResetConfirmActivity.class);
            assertTrue(((TextView) confirm.findViewById(R.id.layout_password_reset_success_message)).getText().toString().contains("bob@acme.example"));

            // The first run of non-space characters starting with http in the last message is
            // taken as the link. find() must run before group(), or group() throws.
            Matcher link = Pattern.compile("http\\S+").matcher(server.lastMessageTo("bob@acme.example"));
            link.find();
            HttpURLConnection connection = (HttpURLConnection) new URL(link.group()).openConnection();
            // With redirects turned off, the response keeps the Location header that names the
            // app's deep link, instead of being replaced by the target's response.
            connection.setInstanceFollowRedirects(false);
            Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
            Activity router = Robolectric.buildActivity(DeepLinkRouterActivity.class, deepLink).setup().get();
            Activity newPassword = open(router, BusinessPasswordResetActivity.class);
            ((EditText) newPassword.findViewById(R.id.deeplink_reset_password)).setText("NewSecret1");
            newPassword.findViewById(R.id.deeplink_reset_continue).performClick();

            awaitNext(newPassword, PickupScreenActivity.class);
            assertEquals("B1001", Injector.getInstance().inject(LoginManager.class).getCurrentUser().getAuthenticationInfo().getAccountNumber());
            // The check covers the password as well as the account, so the new password must
            // actually be the one stored.
            assertTrue(Injector.getInstance().inject(LoginManager.class).isPasswordEquals("NewSecret1"));
        } finally {
            // Restoring the password runs even when an assertion fails, so later tests can still
            // log in with the usual password.
            server.setPassword("bob@acme.example", "Passw0rd!");
        }
    }
}
