/*
 * Checks that tapping a saved card on the payment method selector replaces the cash selection
 * given in the intent. The screen returns the card as a CREDIT payment method under "data". The
 * card list is filled asynchronously after sync, so the test waits for it before checking that the
 * single saved card is present.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.ui.view.CreditCardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MethodOfPaymentSelectorActivityTest extends AppTest {

    @Test
    public void aSavedCardIsChosenInsteadOfCash() throws Exception {
        signInAndSync();
        Intent intent = MethodOfPaymentSelectorActivity.createIntent(RuntimeEnvironment.getApplication(), new PaymentMethod(PaymentType.CASH, null));
        MethodOfPaymentSelectorActivity activity = Robolectric.buildActivity(MethodOfPaymentSelectorActivity.class, intent).setup().get();
        ViewGroup cards = activity.findViewById(R.id.resourceCardsList);
        // The card rows are added after the screen opens, so the test waits for the first one.
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals(1, cards.getChildCount());

        ((CreditCardView) cards.getChildAt(0)).getClickableView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PaymentMethod chosen = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(PaymentType.CREDIT, chosen.getPaymentType());
        // The returned payment method carries the same card, identified by its token.
        assertEquals("tok_alice_visa", chosen.getCreditCard().getCardToken());
    }
}
