/*
 * Follows a card registration whose void cannot reach the backend. The void is stored as a
 * MoneyBack row, and opening PickupScreenActivity later sends it and clears the row. The backend
 * is stopped only around the delivery of the payment result, and a finally block makes it listen
 * again. awaitVoids polls the database while idling the main looper, because the void work
 * completes asynchronously. The test ends by asking the backend to void the same receipt again and
 * expecting a different response.
 */
package com.valmelia.booking.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talrono.judokit.android.JudoActivity;
import com.talrono.judokit.android.JudoStandIn;
import com.talrono.judokit.android.api.model.response.CardToken;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.MoneyBack;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MoneyBackDao;
import com.valmelia.booking.lib.ui.activities.account.registration.SuggestCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.payment.model.VoidResponse;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PreAuthVoidRetryTest extends AppTest {

    @Test
    public void aCardRegistrationVoidTheBackendMissesIsKeptAndSentWhenTheHomeScreenOpens() throws Exception {
        signInAndSync();
        Injector injector = Injector.getInstance();
        MoneyBackDao voids = injector.inject(BookingDatabaseHelper.class).moneyBackDao();
        // JudoStandIn is set before the checkout starts, so the JudoActivity built below ends with
        // an approval carrying this card token.
        JudoStandIn.approve(new CardToken("4444", "1230", "tok_new_card", 0));
        SuggestCreditCardActivity activity = Robolectric.buildActivity(SuggestCreditCardActivity.class).setup().get();
        activity.findViewById(R.id.addCardButton).performClick();
        // The click starts the checkout for a result; its intent both builds JudoActivity and is
        // handed back with that result.
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        Activity judo = Robolectric.buildActivity(JudoActivity.class, checkout.intent).setup().get();

        List<MoneyBack> kept;
        // From here on, requests to the backend fail, so the void triggered below cannot be
        // delivered and has to be kept.
        backend().stop();
        try {
            // Delivering JudoActivity's result code and intent to the card screen is what sets off
            // the registration and its void.
            shadowOf(activity).receiveResult(checkout.intent, shadowOf(judo).getResultCode(), shadowOf(judo).getResultIntent());
            kept = awaitVoids(voids, 1);
        } finally {
            // The finally block restores listening and switches JudoStandIn to decline even if the
            // wait throws, so the steps after it can reach the backend.
            backend().listen(backend.StandInBackend.DEFAULT_PORT);
            JudoStandIn.decline();
        }
        assertEquals(1, kept.size());
        // The kept row records 3 in getRepeatCounts.
        assertEquals(3, kept.get(0).getRepeatCounts());

        // Setting up the home screen, with the backend listening again, is all it takes to send
        // the kept void and delete its row.
        Robolectric.buildActivity(PickupScreenActivity.class).setup();
        assertTrue(awaitVoids(voids, 0).isEmpty());
        // the backend holds the receipt as voided: a second void of it is refused
        VoidResponse again = injector.inject(WsClient.class).voidReceipt(kept.get(0).getReceiptId(), null, "check",
                new java.math.BigDecimal(kept.get(0).getReceiptAmount()), null).toBlocking().first();
        // The second void must not equal new VoidResponse(null).
        assertNotEquals(new VoidResponse(null), again);
    }

    /** The stored voids once there are that many of them, or after ten seconds. */
    private static List<MoneyBack> awaitVoids(MoneyBackDao dao, int count) throws Exception {
        // The first read happens before any sleep, so a count that is already met returns at once.
        List<MoneyBack> all = dao.queryForAll();
        // The loop runs at most 100 rounds of 100 ms, about ten seconds; after that the rows as
        // they stand are returned and the caller's assertion decides.
        for (int i = 0; i < 100 && all.size() != count; i++) {
            Thread.sleep(100);
            // Idling the main looper runs any callbacks queued on it, so work posted there can
            // update the table between reads.
            shadowOf(Looper.getMainLooper()).idle();
            all = dao.queryForAll();
        }
        return all;
    }
}
