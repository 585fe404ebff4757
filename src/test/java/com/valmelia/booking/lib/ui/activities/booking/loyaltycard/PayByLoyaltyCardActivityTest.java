/*
 * Tests the screen that pays part of a price with loyalty points. The first test uses the card
 * loaded from the synced database. It opens the card info screen from the card image, checks the
 * info shown there, and then accepts an amount of 10, which comes back in the result extra. The
 * second test builds a card locally and enters more than its balance. The screen must then stay
 * open and show the over-balance warning.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.resources.StringResourceIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PayByLoyaltyCardActivityTest extends AppTest {

    @Test
    public void partOfThePriceIsPaidWithLoyaltyPoints() throws Exception {
        signInAndSync();
        Injector injector = Injector.getInstance();
        BookingDatabaseHelper db = injector.inject(BookingDatabaseHelper.class);
        // The active card is read from the local database, so signInAndSync must already have
        // filled it.
        LoyaltyCard card = db.loadActiveLoyaltyCardAsync().toBlocking().first();
        Intent intent = PayByLoyaltyCardActivity.createIntent(RuntimeEnvironment.getApplication(), card, 0.0, 40.0);
        PayByLoyaltyCardActivity activity = Robolectric.buildActivity(PayByLoyaltyCardActivity.class, intent).setup().get();

        activity.findViewById(R.id.imageLoyaltyCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the card image starts the info screen; the test builds that screen itself from
        // the started intent.
        Intent info = shadowOf(activity).getNextStartedActivity();
        LoyaltyCardInfoActivity infoActivity = Robolectric.buildActivity(LoyaltyCardInfoActivity.class, info).setup().get();
        assertEquals("Valmelia Miles", ((TextView) infoActivity.findViewById(R.id.textProgramName)).getText().toString());
        assertEquals("Card number LC-000123", ((TextView) infoActivity.findViewById(R.id.textNumber)).getText().toString());

        ((EditText) activity.findViewById(R.id.editLoyaltyCardAmount)).setText("10");
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The amount comes back as a double; 0.001 is the tolerance for comparing it.
        assertEquals(10.0, shadowOf(activity).getResultIntent().getDoubleExtra(PayByLoyaltyCardActivity.EXTRA_LOYALTY_CARD_AMOUNT, 0), 0.001);
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        // signIn is enough here because the card is built in the test and nothing is read from
        // synced data.
        signIn();
        LoyaltyCard card = new LoyaltyCard("LC-000123", 25.0, "Valmelia Miles", "One point for every pound", 1.0);
        Intent intent = PayByLoyaltyCardActivity.createIntent(RuntimeEnvironment.getApplication(), card, 0.0, 40.0);
        PayByLoyaltyCardActivity activity = Robolectric.buildActivity(PayByLoyaltyCardActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.editLoyaltyCardAmount)).setText("30");
        activity.findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A refused amount leaves the screen open, with no result set.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerWarning).getVisibility());
        assertEquals(activity.getString(StringResourceIds.amountExceedsBalance), ((TextView) activity.findViewById(R.id.information)).getText().toString());
    }
}
