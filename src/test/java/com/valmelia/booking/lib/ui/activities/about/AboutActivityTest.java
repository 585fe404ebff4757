/*
 * Drives the about screen after a sign-in and checks three things. At least one item is listed.
 * Tapping the rate row starts an activity whose data is the rateAppUri string resource. Tapping
 * the first item starts a VIEW intent with an https link.
 */
package com.valmelia.booking.lib.ui.activities.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {

    @Test
    public void showsItsItemsAndOpensTheRateAndItemLinks() throws Exception {
        signIn();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup items = activity.findViewById(R.id.itemsContainer);

        assertTrue(items.getChildCount() >= 1);
        activity.findViewById(R.id.rateView).performClick();
        // getNextStartedActivity takes started intents in order, so each one is read right after
        // its click, before the next click starts another.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.rateAppUri), next.getDataString());

        // an item opens its link in a browser
        items.getChildAt(0).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the action and scheme are checked, so the test holds for whatever link the first
        // item carries.
        assertEquals("https", link.getData().getScheme());
    }
}
