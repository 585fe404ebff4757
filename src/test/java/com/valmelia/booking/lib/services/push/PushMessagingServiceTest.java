/*
 * Drives PushMessagingService and WelcomeActivity with push data and checks where the user ends
 * up. A received message with a notification type and job id posts one notification. Its pending
 * intent holds a stack of intents that ends at BookingDetailsActivity, with the job id as the
 * booking id. A tapped push that opens WelcomeActivity makes it start RateActivity and
 * PickupScreenActivity. Both tests sign in first.
 */
package com.valmelia.booking.lib.services.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessagingServiceTest extends AppTest {

    @Test
    public void pushAboutADriverPostsANotificationOpeningTheBookingDetails() throws Exception {
        signIn();
        // The gcm.notification keys make up the message's notification title and body, and the
        // remaining keys are its data fields.
        Bundle push = new Bundle();
        push.putString("gcm.notification.title", "Valmelia Cars");
        push.putString("gcm.notification.body", "Your driver is on the way");
        push.putString("notificationType", "ALLOCATED_TO_DRIVER");
        // The job id travels as the string "42" and comes out below as the long extra 42.
        push.putString("jobId", "42");
        push.putString("message_id", "m-42");
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your driver is on the way", shadowOf(posted.get(0)).getContentText().toString());
        // The pending intent holds several intents, and the last one in the array is the screen
        // that opens on a tap.
        Intent[] stack = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(BookingDetailsActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assertion instead of matching.
        assertEquals(42L, stack[stack.length - 1].getLongExtra("extra_booking_id", -1));
    }

    @Test
    public void tappedPushOpensTheWelcomeScreenWhichRoutesToTheRating() throws Exception {
        signIn();
        // The extras use the same keys as the push data fields in the first test.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("notificationType", "COMPLETED").putExtra("jobId", "42").putExtra("message_id", "m-43");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, tapped).setup().get();
        // Idling the main looper lets any work WelcomeActivity posted run before its started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // the back stack [home, rating] is started at once, the screen on top first
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateActivity.class.getName(), rating.getComponent().getClassName());
        // RateActivity reads the id under "booking_id", while BookingDetailsActivity uses
        // "extra_booking_id".
        assertEquals(42L, rating.getLongExtra("booking_id", -1));
        assertEquals(PickupScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
