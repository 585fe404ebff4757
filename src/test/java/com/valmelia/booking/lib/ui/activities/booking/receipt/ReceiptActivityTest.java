/*
 * Opens the details of a completed booking, picks the receipt entry from its options menu and
 * sends the receipt to the prefilled e-mail address. Success means the receipt screen finishes
 * with RESULT_OK and the backend's last message to that address names the booking.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReceiptActivityTest extends AppTest {

    @Test
    public void receiptOfACompletedRideIsEmailedFromTheDetailsMenu() throws Exception {
        Booking created = createBooking("COMPLETED");
        BookingDetailsActivity details = details(created.getRemoteId()).get();
        TextView send = optionsMenu(details).findViewById(R.id.button_send_receipt);
        // Comparing against the string resource proves the entry is the cash-receipt one, not just
        // that some button exists.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sendCashReceipt), send.getText().toString());
        tap(send);
        ReceiptActivity receipt = open(details, ReceiptActivity.class);
        assertEquals("alice@example.com", ((TextView) receipt.findViewById(R.id.email_field)).getText().toString());
        receipt.findViewById(R.id.send_button).performClick();
        waitFor(receipt::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(receipt).getResultCode());
        String mail = backend().lastMessageTo("alice@example.com");
        // Passing the mail as the message puts its full text into the failure report.
        assertTrue(mail, mail.startsWith("Receipt for booking " + created.getRemoteId()));
    }
}
