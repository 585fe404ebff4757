package com.valmelia.booking.lib.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void drawerShowsTheUserAndOpensTheProfile() throws Exception {
        signInAndSync();
        PickupScreenActivity activity = Robolectric.buildActivity(PickupScreenActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the drawer slides on draw (computeScroll), which Robolectric does not run by itself
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawer.isDrawerOpen());
        assertEquals("Alice", ((TextView) activity.drawer.getHeader().findViewById(R.id.firstName)).getText().toString());

        // header is position 0: pickup 1, history 2, profile 3, about 4
        activity.drawer.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }
}
