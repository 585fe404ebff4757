/*
 * Checks that a declined card registration started from the suggestion screen is shown to the
 * user. After a synced sign-in, the add card button must start the JudoActivity checkout for a
 * result. That activity is built from the same intent, and its result is passed back to the
 * suggestion screen by hand.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrono.judokit.android.JudoActivity;
import com.talrono.judokit.android.model.JudoResult;
import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SuggestCreditCardActivityTest extends AppTest {

    @Test
    public void aDeclinedCardRegistrationIsReportedAsDeclined() throws Exception {
        signInAndSync();
        SuggestCreditCardActivity activity = Robolectric.buildActivity(SuggestCreditCardActivity.class).setup().get();

        activity.findViewById(R.id.addCardButton).performClick();
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JudoActivity.class.getName(), checkout.intent.getComponent().getClassName());
        Activity judo = Robolectric.buildActivity(JudoActivity.class, checkout.intent).setup().get();
        shadowOf(activity).receiveResult(checkout.intent, shadowOf(judo).getResultCode(), shadowOf(judo).getResultIntent());
        // Idling the main looper lets the screen handle the result and show its dialog before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The checkout's own result code must already be PAYMENT_DECLINED, so the dialog checked
        // below is for a decline and not for some other failure.
        assertEquals(JudoActivity.PAYMENT_DECLINED, shadowOf(judo).getResultCode());
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog_").getView();
        TextView message = dialog.findViewById(R.id.messageView);
        // The dialog's text must equal the message inside the declined result extra, so the screen
        // shows the payment library's message as it is.
        JudoResult declined = shadowOf(judo).getResultIntent().getParcelableExtra(JudoActivity.JUDO_RESULT);
        assertEquals(declined.getMessage(), message.getText().toString());
    }
}
