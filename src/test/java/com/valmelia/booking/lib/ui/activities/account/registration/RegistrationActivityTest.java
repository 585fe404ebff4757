/*
 * Registers a private user and a business user through the choose-account screen, the terms screen
 * and the multi-page registration form. The private flow changes a backend setting for the length
 * of the test and reads the SMS code sent to the entered phone. It expects the card suggestion
 * screen with a signed-in private user. The business flow finds the activation link in the email
 * and checks that it answers with a redirect, then finishes on the activation screen and expects
 * the pickup map. Two helpers share the navigation and the type-then-Next steps.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.ChooseAccountActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RegistrationActivityTest extends AppTest {

    @Test
    public void aPrivateUserRegistersWithTheSmsCodeAndIsOfferedToAddACard() throws Exception {
        backend.StandInBackend server = backend();
        // setSetting hands back the earlier value, and the finally block puts it back so the card
        // requirement does not carry over into other tests.
        String required = server.setSetting("isCreditCardRequired", "true");
        try {
            RegistrationActivity activity = openRegistration(R.id.privateRegisterButton);
            type(activity, R.id.contactNameInput, "Carol Private");
            type(activity, R.id.emailInput, "carol@example.com");
            type(activity, R.id.phoneInput, "2025550143");
            // Tapping Next on the phone page makes the backend text a code to the number with the
            // +1 prefix, and the message is awaited before it is read.
            waitFor(() -> server.lastMessageTo("+12025550143") != null);
            Matcher code = Pattern.compile("password is (\\d+)").matcher(server.lastMessageTo("+12025550143"));
            code.find();
            // The code page is the last one, so type() does not wait for the pager here; the next
            // screen is awaited instead.
            type(activity, R.id.confirmationCode, code.group(1));

            awaitNext(activity, SuggestCreditCardActivity.class);
            assertEquals(true, Injector.getInstance().inject(LoginManager.class).isLoggedInAs(Profile.PRIVATE));
            assertEquals("carol@example.com", Injector.getInstance().inject(LoginManager.class).getCurrentUser().getEmail());
        } finally {
            server.setSetting("isCreditCardRequired", required);
        }
    }

    @Test
    public void aBusinessUserRegistersOpensTheActivationLinkAndLogsIn() throws Exception {
        backend.StandInBackend server = backend();
        RegistrationActivity activity = openRegistration(R.id.businessRegisterButton);
        type(activity, R.id.accountNumber, "B1001");
        type(activity, R.id.contactNameInput, "Dave Business");
        type(activity, R.id.emailInput, "dave@acme.example");
        type(activity, R.id.phoneInput, "2025550188");
        ((EditText) activity.findViewById(R.id.passwordInput)).setText("Secret123");
        // The password page is filled without type(), because after this Next the form starts the
        // activation screen instead of only moving the pager.
        activity.findViewById(R.id.nextButton).performClick();
        ShadowActivity.IntentForResult[] activation = new ShadowActivity.IntentForResult[1];
        // Activities started for a result are taken one at a time until the one with request code
        // 10 appears. Any others started before it are dropped from the queue.
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && started.requestCode == 10) activation[0] = started;
            return activation[0] != null;
        });
        assertEquals(AccountActivationActivity.class.getName(), activation[0].intent.getComponent().getClassName());

        Matcher link = Pattern.compile("http\\S+").matcher(server.lastMessageTo("dave@acme.example"));
        link.find();
        HttpURLConnection connection = (HttpURLConnection) new URL(link.group()).openConnection();
        connection.setInstanceFollowRedirects(false);
        // Only the redirect status of the opened link is checked; its Location is never followed.
        assertEquals(302, connection.getResponseCode());
        // The activation screen is built from the intent the form started, so it gets the same
        // extras the form gave it.
        Activity screen = Robolectric.buildActivity(AccountActivationActivity.class, activation[0].intent).setup().get();
        screen.findViewById(R.id.activationLoginButton).performClick();

        awaitNext(screen, PickupScreenActivity.class);
        assertEquals("B1001", Injector.getInstance().inject(LoginManager.class).getCurrentUser().getAuthenticationInfo().getAccountNumber());
    }

    /** From the choose-account screen through the terms to the registration form. */
    private static RegistrationActivity openRegistration(int button) throws Exception {
        Activity choose = Robolectric.buildActivity(ChooseAccountActivity.class).setup().get();
        choose.findViewById(button).performClick();
        Activity terms = open(choose, TermsAndPrivacyActivity.class);
        terms.findViewById(R.id.continueButton).performClick();
        return open(terms, RegistrationActivity.class);
    }

    /** Types into the current page's field and taps Next; waits until the page is left. */
    private static void type(RegistrationActivity activity, int field, String text) throws Exception {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewPager);
        // The page index is read before the tap, so the wait below has a value to compare against.
        int page = pager.getCurrentItem();
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.nextButton).performClick();
        // For the confirmation code field there is no later page to wait for, so the method
        // returns right after the tap and the caller waits for the next screen.
        if (field != R.id.confirmationCode) waitFor(() -> pager.getCurrentItem() > page);
    }
}
