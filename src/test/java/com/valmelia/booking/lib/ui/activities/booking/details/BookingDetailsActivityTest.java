package com.valmelia.booking.lib.ui.activities.booking.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ResourceIds;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

public class BookingDetailsActivityTest extends AppTest {

    /** The confirm screen of a new booking of the signed-in user, once it shows the price. */
    private static BookingDetailsActivity confirmScreen() throws Exception {
        Injector injector = Injector.getInstance();
        Booking booking = BookingBusinessLogic.createNewBooking(injector.inject(LoginManager.class).getCurrentUser(), injector.inject(BookingDatabaseHelper.class));
        booking.setStops(booking(0, null).getStops());
        Intent intent = BookingDetailsActivity.createEditIntent(RuntimeEnvironment.getApplication(), booking, true);
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the progress ring animates without end
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
        TextView price = activity.findViewById(ResourceIds.durationText);
        waitFor(() -> price.getText().toString().matches(".*[1-9]\\d*[.,]\\d\\d.*"));
        return activity;
    }

    @Test
    public void confirmingShowsThePriceAndCreatesTheBooking() throws Exception {
        signInAndSync();
        BookingDatabaseHelper db = Injector.getInstance().inject(BookingDatabaseHelper.class);
        BookingDetailsActivity activity = confirmScreen();
        TextView price = activity.findViewById(ResourceIds.durationText);
        assertTrue(price.getText().toString(), price.getText().toString().contains("75.29"));

        activity.findViewById(ResourceIds.confirmButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Booking saved = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(BookingStatus.ALLOCATED, saved.getStatus());
        assertEquals(saved.getTotalPrice(), db.findBooking(saved.getRemoteId()).getTotalPrice());

        // A business booking has no method of payment of its own: the account pays, under the
        // default of its mandatory cost centre.
        Injector.getInstance().inject(LoginManager.class).login(AuthSession.create(Profile.BUSINESS, "B1001",
                "bob@acme.example", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
        WsClient ws = Injector.getInstance().inject(WsClient.class);
        new ObtainEverythingRequestProcessor(ws, db).obtain();
        BookingDetailsActivity business = confirmScreen();
        business.findViewById(ResourceIds.confirmButton).performClick();
        waitFor(business::isFinishing);
        long id = ((Booking) shadowOf(business).getResultIntent().getParcelableExtra("data")).getRemoteId();
        Booking held = ws.getBookingUpdate(0, id).toBlocking().first().getFirst();
        assertEquals(PaymentType.ACCOUNT_TYPE, held.getMethodOfPayment());
        assertEquals("CC-100", held.getReferences().get(0).getValue());
    }

    @Test
    public void detailsShowTheDriverAndStartCallAndShare() throws Exception {
        Booking created = createBooking("ON_ROUTE");
        Intent intent = BookingDetailsActivity.createViewIntent(RuntimeEnvironment.getApplication(), created.getRemoteId());
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
        TextView driver = activity.findViewById(ResourceIds.summaryText);
        waitFor(() -> driver.getText().length() > 0);
        assertEquals(created.getDriver().getFullName(), driver.getText().toString());
        TextView car = activity.findViewById(ResourceIds.pickupField), plate = activity.findViewById(ResourceIds.stepText);
        assertTrue(driver.isShown() && car.isShown() && plate.isShown());
        assertEquals(created.getBokingDetailsVehicleDescription() + " " + created.getVehicleRegNumber(), car.getText() + " " + plate.getText());
        assertEquals("On route", ((TextView) activity.findViewById(ResourceIds.priceNote)).getText().toString());

        activity.findViewById(ResourceIds.callButton).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        activity.findViewById(ResourceIds.payButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.toString(), String.valueOf(share.getExtras()).contains(created.getTrackingLink()));
    }

    @Test
    public void cancellingFromTheMenuCancelsTheBooking() throws Exception {
        Booking created = createBooking("ALLOCATED");
        Intent intent = BookingDetailsActivity.createViewIntent(RuntimeEnvironment.getApplication(), created.getRemoteId());
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(ResourceIds.summaryText)).length() > 0);
        Fragment details = activity.getSupportFragmentManager().getFragments().get(0);
        shadowOf(activity).clickMenuItem(ResourceIds.actionOptions);
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("booking_options") != null);
        details.getChildFragmentManager().findFragmentByTag("booking_options").requireView().findViewById(R.id.button_cancel_booking).performClick();
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("sure_cancel_dialog") != null);
        ViewGroup buttons = details.getChildFragmentManager().findFragmentByTag("sure_cancel_dialog").requireView().findViewById(ResourceIds.firstWidgetContainer);
        buttons.getChildAt(0).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        WsClient ws = Injector.getInstance().inject(WsClient.class);
        assertEquals(BookingStatus.CANCELLED, ws.getBookingUpdate(0, created.getRemoteId()).toBlocking().first().getFirst().getStatus());
        assertEquals(BookingStatus.CANCELLED, Injector.getInstance().inject(BookingDatabaseHelper.class).findBooking(created.getRemoteId()).getStatus());
    }
}
