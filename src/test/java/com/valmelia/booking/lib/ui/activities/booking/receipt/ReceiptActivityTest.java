package com.valmelia.booking.lib.ui.activities.booking.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReceiptActivityTest extends AppTest {

    /**
     * The details menu offers the receipt only with config_edit_pickup_time_enabled off (this build has it on), so the
     * screen starts from the intent the details screen builds for it.
     */
    @Test
    public void receiptOfACompletedRideIsEmailed() throws Exception {
        Booking created = createBooking("COMPLETED");
        Intent intent = ReceiptActivity.createIntent(RuntimeEnvironment.getApplication(), "alice@example.com", created.getRemoteId(), created.isCash());
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
        assertEquals("alice@example.com", ((TextView) receipt.findViewById(R.id.email_field)).getText().toString());
        receipt.findViewById(R.id.send_button).performClick();
        waitFor(receipt::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(receipt).getResultCode());
        String mail = backend().lastMessageTo("alice@example.com");
        assertTrue(mail, mail.startsWith("Receipt for booking " + created.getRemoteId()));
    }
}
