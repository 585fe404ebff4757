/*
 * Tests the profile screen and the screens it starts. It covers the signed-in user's details and
 * logout, the business path through password confirmation to the profile editor, favourite places,
 * and the choice of default payment. For favourites, it checks a note edit, the rejection of a
 * duplicate name and deletion by swipe. Each is checked on screen and, where data changes, on the
 * backend account. The helpers open the screen after a sign-in, pick an entry from the options
 * dialog, swipe a row and find a favourite row by its text.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteEditorActivity;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorActivity;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.ActionDialogFragment;
import com.valmelia.booking.resources.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileActivityTest extends AppTest {

    private static ProfileActivity openProfile() throws Exception {
        // The sign-in and sync come first so the screen reads a filled store. The idle runs work
        // posted during setup before the caller looks at any views.
        signInAndSync();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheUserAndLogsOut() throws Exception {
        ProfileActivity activity = openProfile();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.firstName)).getText().toString());
        assertEquals("alice@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());

        // The second action in the options dialog is the logout, as the checks that follow show.
        chooseOption(activity, R.id.secondActionButton);
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Logout must also end the private login, not just finish the screen.
        assertFalse(Injector.getInstance().inject(LoginManager.class).isLoggedInAs(Profile.PRIVATE));
    }

    @Test
    public void businessUserConfirmsThePasswordAndTheEditReachesTheBackend() throws Exception {
        backend();
        Injector.getInstance().inject(LoginManager.class).login(AuthSession.create(Profile.BUSINESS, "B1001",
                "bob@acme.example", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // For a business user, the first action asks for the password before any edit.
        chooseOption(profile, R.id.firstActionButton);
        Intent confirm = shadowOf(profile).getNextStartedActivity();
        assertEquals(PasswordConfirmationActivity.class.getName(), confirm.getComponent().getClassName());

        PasswordConfirmationActivity confirmation = Robolectric.buildActivity(PasswordConfirmationActivity.class, confirm).setup().get();
        ((EditText) confirmation.findViewById(R.id.passwordInput)).setText("Passw0rd!");
        confirmation.findViewById(R.id.continueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
        // A null data intent is passed, and RESULT_OK alone makes the profile screen start the
        // editor.
        shadowOf(profile).receiveResult(confirm, Activity.RESULT_OK, null);
        Intent edit = shadowOf(profile).getNextStartedActivity();

        ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = editor.findViewById(R.id.nameInput);
        assertEquals("Bob Harris", name.getText().toString());
        name.setText("Robert Harris");
        // the seed's 07700 900xxx numbers are a drama range that libphonenumber does not accept
        ((EditText) editor.findViewById(R.id.phoneInput)).setText("7400123456");
        // The finally block sends the original name and number back even if a check fails. This
        // keeps the business account's values matching what the name assertion above expects for
        // later runs.
        try {
            editor.findViewById(R.id.saveButton).performClick();
            waitFor(editor::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals("Robert Harris", backend().account("bob@acme.example").get("fullname").getAsString());
            assertEquals("+447400123456", backend().account("bob@acme.example").get("mobilePhone").getAsString());
        } finally {
            Customer bob = new Customer();
            bob.setFullName("Bob Harris");
            bob.setMobilePhone("+447700900456");
            Injector.getInstance().inject(WsClient.class).updateContact(bob);
        }
    }

    private static void chooseOption(ProfileActivity activity, int button) {
        // The options dialog is shown through a fragment transaction, so the looper is idled
        // before the fragment can be found by its tag.
        shadowOf(activity).clickMenuItem(R.id.actionOptions);
        shadowOf(Looper.getMainLooper()).idle();
        ActionDialogFragment options = (ActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ActionDialogFragment.TAG);
        options.getView().findViewById(button).performClick();
        // The second idle runs the work the button posts, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesAreListedNotedAddedUnderATakenNameAndDeleted() throws Exception {
        ProfileActivity profile = openProfile();
        RecyclerView list = profile.findViewById(R.id.favoritesList);
        // Rows appear only after the favourites load, so the test waits for one known row before
        // using any.
        waitFor(() -> row(list, "Work") != null);
        assertNotNull(row(list, "Home"));
        row(list, "Work").findViewById(R.id.primaryAction).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(FavoriteEditorActivity.class.getName(), edit.getComponent().getClassName());

        FavoriteEditorActivity editor = Robolectric.buildActivity(FavoriteEditorActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.addNoteButton).performClick();
        Intent input = shadowOf(editor).getNextStartedActivity();
        // The note screen is never built. Its result is delivered straight to the editor, with the
        // note under "data".
        shadowOf(editor).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("data", "Ring the bell twice"));
        editor.findViewById(R.id.saveButton).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The note is searched in the account's favourites as JSON text, so it may appear in any
        // field.
        assertTrue(backend().account("alice@example.com").get("favourites").toString().contains("Ring the bell twice"));

        // a new favourite named as one in use: the editor shows the plain message
        row(list, "Add place").findViewById(R.id.button).performClick();
        FavoriteEditorActivity added = Robolectric.buildActivity(FavoriteEditorActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        added.findViewById(R.id.titleView).performClick();
        // The place picker is skipped in the same way: its result is an AddressPlace built from a
        // stop, and the cast selects the Parcelable overload of putExtra.
        shadowOf(added).receiveResult(shadowOf(added).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data",
                (Parcelable) new AddressPlace(stop(BookingStop.StopType.PICKUP, "Oxford Circus, London W1B 3AG", 51.5154, -0.141))));
        ((EditText) added.findViewById(R.id.nameInput)).setText("Work");
        added.findViewById(R.id.saveButton).performClick();
        TextView error = added.findViewById(R.id.errorView);
        // The error text appears asynchronously, so the test waits for any text before comparing.
        waitFor(() -> error.getText().length() > 0);
        assertEquals("A favourite named Work already exists.", error.getText().toString());

        // swiped open, Home's delete button removes it from the list and the backend
        View home = row(list, "Home");
        swipeLeft(home);
        // A button left edge inside the row's width shows that the swipe revealed the delete
        // button.
        assertTrue(home.findViewById(R.id.secondaryAction).getLeft() < home.getWidth());
        home.findViewById(R.id.secondaryAction).performClick();
        waitFor(() -> row(list, "Home") == null);
        // The home address must be gone from the backend favourites too, not only from the list.
        assertFalse(backend().account("alice@example.com").get("favourites").toString().contains("Baker Street"));
    }

    /** Drags the row to the left with a finger, as far as it goes. */
    private static void swipeLeft(View row) {
        // All events share one down time and event time. The gesture starts 10 px inside the right
        // edge, at half the row's height.
        long time = SystemClock.uptimeMillis();
        int x = row.getWidth() - 10, y = row.getHeight() / 2;
        // Down, a short 40 px move, a move to x 0, then up: on a 480 px row the finger goes 470,
        // 430, 0.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 40}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            MotionEvent event = MotionEvent.obtain(time, time, move[0], move[1], y, 0);
            row.dispatchTouchEvent(event);
            // recycle returns each event to the platform's pool once it has been dispatched.
            event.recycle();
        }
        // Idling afterwards lets the row settle in its open state before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paymentMethodsListTheCardAndTickTheDefaultOnly() throws Exception {
        ProfileActivity profile = openProfile();
        ViewGroup cards = profile.findViewById(R.id.creditCards);
        // Cards are added as children after they load, so the test waits for the first one.
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals(1, cards.getChildCount());
        assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.cardNumber)).getText().toString().endsWith("1111"));
        ImageView cardTick = cards.getChildAt(0).findViewById(R.id.selectedIcon);
        // Before the tap, cash is the default, so only the cash tick shows and the card's tick is
        // invisible.
        assertEquals(PaymentType.CASH, BookingBusinessLogic.getDefaultPaymentType());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cashPaymentCheck).getVisibility());
        assertEquals(View.INVISIBLE, cardTick.getVisibility());

        cards.getChildAt(0).findViewById(R.id.clickableContainer).performClick();
        // The tap makes the card the default: its tick appears, the cash tick hides and the stored
        // default becomes CREDIT.
        waitFor(() -> cardTick.getVisibility() == View.VISIBLE);
        assertNotNull(cardTick.getDrawable());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.cashPaymentCheck).getVisibility());
        assertEquals(PaymentType.CREDIT, BookingBusinessLogic.getDefaultPaymentType());
    }

    private static View row(RecyclerView list, String alias) {
        // Only attached children are searched, so a row scrolled out of view is not found, and
        // null means no match.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Names starting with "Add " are matched on a row's button, all others on its alias
            // text. Rows lacking that view give null and are skipped.
            TextView aliasText = list.getChildAt(i).findViewById(alias.startsWith("Add ") ? R.id.button : R.id.aliasText);
            if (aliasText != null && alias.equals(aliasText.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
