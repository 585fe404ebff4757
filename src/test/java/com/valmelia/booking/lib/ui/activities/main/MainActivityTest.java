/*
 * Checks the navigation drawer of the pickup screen. It is opened through the home menu item and
 * must show the signed-in user, the account name and a footer offering another account. Its
 * profile entry must start the profile screen. After a business login, a newly built screen's
 * footer names that account and offers a switch.
 */
package com.valmelia.booking.lib.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.resources.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void drawerShowsTheUserAndAccountAndOpensTheProfile() throws Exception {
        signInAndSync();
        PickupScreenActivity activity = Robolectric.buildActivity(PickupScreenActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // One second of looper time lets the posted steps of the open animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the drawer slides on draw (computeScroll), which Robolectric does not run by itself
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawer.isDrawerOpen());
        assertEquals("Alice", ((TextView) activity.drawer.getHeader().findViewById(R.id.firstName)).getText().toString());
        assertEquals("Your account", ((TextView) activity.drawer.getHeader().findViewById(R.id.account)).getText().toString());
        assertEquals("In use: Private account. Add an account", footer(activity));

        // header is position 0: pickup 1, history 2, profile 3, about 4
        activity.drawer.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        // Idling runs the work posted by the click, so the started activity is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

        // the business account signed in as well is the current one: the footer names it so
        Injector.getInstance().inject(LoginManager.class).login(AuthSession.create(Profile.BUSINESS, "B1001",
                "bob@acme.example", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
        // A new screen is built so that its drawer is created after the business login.
        PickupScreenActivity business = Robolectric.buildActivity(PickupScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("In use: Your account. Switch account", footer(business));
    }

    private static String footer(PickupScreenActivity activity) {
        // The footer's whole sentence is read from its name view, which is the text the assertions
        // above compare.
        return ((TextView) activity.drawer.getStickyFooter().findViewById(R.id.material_drawer_name)).getText().toString();
    }
}
