/*
 * Tests the promo code screen against a new booking whose stops come from a fixture. applyCode
 * signs in and builds the booking, enters the code and presses apply. It then waits for either
 * outcome: the screen finishing with a result, or the warning becoming visible. Each test then
 * checks which of the two happened.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PromoActivityTest extends AppTest {

    private static PromoActivity applyCode(String code) throws Exception {
        // Signing in must come before createNewBooking, which takes the current user.
        signInAndSync();
        Injector injector = Injector.getInstance();
        Booking booking = BookingBusinessLogic.createNewBooking(injector.inject(LoginManager.class).getCurrentUser(), injector.inject(BookingDatabaseHelper.class));
        booking.setStops(booking(0, null).getStops());
        Intent intent = PromoActivity.createIntent(RuntimeEnvironment.getApplication(), true, booking);
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_promo)).setText(code);
        activity.findViewById(R.id.action_apply).performClick();
        View warning = activity.findViewById(R.id.warning_container);
        // Checking the code is asynchronous. Waiting for either outcome means a rejected code does
        // not leave the test waiting forever.
        waitFor(() -> activity.isFinishing() || warning.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aSeedPromoCodeComesBackAsAVoucher() throws Exception {
        PromoActivity activity = applyCode("welcome10");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Booking booking = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The code was entered as "welcome10" and comes back in upper case.
        assertEquals("WELCOME10", booking.getVoucher().getPromoCode());
        assertEquals(Voucher.State.OK, booking.getVoucher().getState());
        assertEquals("10% off your first trip", booking.getVoucher().getDescription());
    }

    @Test
    public void anUnknownCodeShowsTheError() throws Exception {
        PromoActivity activity = applyCode("NOSUCHCODE");

        // An unknown code keeps the screen open so the user can correct it.
        assertTrue(!activity.isFinishing());
        assertEquals(activity.getString(R.string.promo_code_invalid),
                ((TextView) activity.findViewById(R.id.information)).getText().toString());
    }
}
