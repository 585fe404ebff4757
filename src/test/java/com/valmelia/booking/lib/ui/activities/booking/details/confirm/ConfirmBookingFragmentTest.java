/*
 * Checks how a card booking with a pre-authorisation is confirmed when the backend declines it.
 * The test turns on two backend settings and keeps their previous values, which the finally block
 * restores so that other tests see the old backend. It then opens the confirm screen for a credit
 * card booking from an airport, waits for a real price and the airport hint, and presses confirm.
 * texts gathers every string under a dialog view, so the test can check the pre-auth notice and
 * then the error that replaces it under the same tag.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

public class ConfirmBookingFragmentTest extends AppTest {

    /** All the texts a view shows, its children's included. */
    private static String texts(View view) {
        // A TextView, which includes buttons and edit texts, gives its text followed by a newline,
        // and its children are not visited. A view that is neither a TextView nor a ViewGroup adds
        // nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void aDeclinedPreAuthIsShownAsDeclined() throws Exception {
        // setSetting returns the previous value; the finally block puts it back.
        String old3ds = backend().setSetting("enabled3DS", "true");
        String oldPreAuth = backend().setSetting("individualCCPreAuthEnabled", "true");
        try {
            signInAndSync();
            Injector injector = Injector.getInstance();
            BookingDatabaseHelper db = injector.inject(BookingDatabaseHelper.class);
            Booking booking = BookingBusinessLogic.createNewBooking(injector.inject(LoginManager.class).getCurrentUser(), db);
            // The pickup is the airport and the drop-off is in town, which is why the voucher
            // container and the airport hint appear further down.
            booking.setStops(new ArrayList<>(Arrays.asList(stop(BookingStop.StopType.PICKUP, "Heathrow Terminal 5", 51.47, -0.49),
                    stop(BookingStop.StopType.DROP, "1 Baker Street", 51.52, -0.15))));
            booking.setMethodOfPayment(PaymentType.CREDIT);
            // The booking uses the first saved card of the signed-in user, so the sync must have
            // loaded at least one card.
            booking.setCreditCard(injector.inject(CreditCardManager.class).getCreditCards().get(0));
            Intent intent = BookingDetailsActivity.createEditIntent(RuntimeEnvironment.getApplication(), booking, true);
            ShadowChoreographer.setPaused(true); // frames only as the clock moves: the progress ring animates without end
            BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
            TextView price = activity.findViewById(ResourceIds.durationText);
            // Waits for an amount with a nonzero integer part and two decimals, with either a dot
            // or a comma as separator. For example "75.29" or "75,29" match, but "0.00" does not.
            waitFor(() -> price.getText().toString().matches(".*[1-9]\\d*[.,]\\d\\d.*"));
            waitFor(() -> activity.findViewById(ResourceIds.voucherContainer).getVisibility() == View.VISIBLE);
            assertEquals("Pickup is near an airport: add your flight number.", ((TextView) activity.findViewById(ResourceIds.airportHintText)).getText().toString());

            activity.findViewById(ResourceIds.confirmButton).performClick();
            FragmentManager dialogs = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
            waitFor(() -> dialogs.findFragmentByTag("dialog_") != null);
            Fragment notice = dialogs.findFragmentByTag("dialog_");
            assertNotNull("no pre-auth notice", notice);
            assertTrue(texts(notice.requireView()), texts(notice.requireView()).contains("will be reserved on your card"));
            ViewGroup buttons = notice.requireView().findViewById(ResourceIds.firstWidgetContainer);
            // The last button in the notice's container is the one that goes ahead with the
            // pre-auth.
            buttons.getChildAt(buttons.getChildCount() - 1).performClick();
            // Both dialogs share the tag "dialog_", so the test waits for a different fragment
            // under that tag whose view has been created.
            waitFor(() -> dialogs.findFragmentByTag("dialog_") != null && dialogs.findFragmentByTag("dialog_") != notice
                    && dialogs.findFragmentByTag("dialog_").getView() != null);
            Fragment error = dialogs.findFragmentByTag("dialog_");
            assertTrue("no error shown", error != notice && error.getView() != null);
            assertTrue(texts(error.requireView()), texts(error.requireView()).toLowerCase().contains("declined"));
            // A declined pre-auth keeps the user on the confirm screen.
            assertFalse(activity.isFinishing());
        } finally {
            backend().setSetting("enabled3DS", old3ds);
            backend().setSetting("individualCCPreAuthEnabled", oldPreAuth);
        }
    }
}
