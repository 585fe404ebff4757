/*
 * Rates a completed booking on the rating screen, both when the screen is freshly built and after
 * it has been recreated. The shared helper raises the stars to four with right-arrow key presses,
 * moves to the next page and submits. It then checks that the backend now averages 4.0 for the
 * booking and that the local copy holds rating answers.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RateActivityTest extends AppTest {

    @Test
    public void starsChosenOnTheRatingScreenReachTheBackend() throws Exception {
        Booking created = createBooking("COMPLETED");
        rateFourStarsAndSubmit(Robolectric.buildActivity(RateActivity.class,
                RateActivity.createIntent(RuntimeEnvironment.getApplication(), created.getRemoteId())).setup().get(), created);
    }

    @Test
    public void aRecreatedRatingScreenStillTakesTheStars() throws Exception {
        Booking created = createBooking("COMPLETED");
        ActivityController<RateActivity> screen = Robolectric.buildActivity(RateActivity.class,
                RateActivity.createIntent(RuntimeEnvironment.getApplication(), created.getRemoteId())).setup();
        // Waits until the first page is in place, so the recreation destroys a screen that has
        // already shown its content. screen.get() then returns the new instance.
        waitFor(() -> screen.get().findViewById(R.id.rating_bar) != null);
        screen.recreate();
        rateFourStarsAndSubmit(screen.get(), created);
    }

    private void rateFourStarsAndSubmit(RateActivity activity, Booking created) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The stars live on a page of the pager, so both the adapter and the rating bar must exist
        // before keys are sent.
        waitFor(() -> pager.getAdapter() != null && activity.findViewById(R.id.rating_bar) != null);
        RatingBar stars = activity.findViewById(R.id.rating_bar);
        // Each right-arrow press raises the rating. The loop stops once the rating reaches four
        // and gives up after ten presses, so a bar that never gets there ends the loop and the
        // submit check shows the failure.
        for (int i = 0; i < 10 && stars.getRating() < 4; i++) {
            stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        activity.findViewById(R.id.next_button).performClick();
        // Runs the main looper so the page change from Next is done before the submit button's
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.submit_button).isEnabled());
        activity.findViewById(R.id.submit_button).performClick();
        waitFor(activity::isFinishing);

        WsClient ws = Injector.getInstance().inject(WsClient.class);
        Booking remote = ws.getBookingUpdate(0, created.getRemoteId()).toBlocking().first().getFirst();
        // A tolerance of 0.001 absorbs floating-point error in the average.
        assertEquals(4.0, remote.getAverageRating(), 0.001);
        assertTrue(Injector.getInstance().inject(BookingDatabaseHelper.class).findBooking(created.getRemoteId()).hasRatingAnswers());
    }
}
