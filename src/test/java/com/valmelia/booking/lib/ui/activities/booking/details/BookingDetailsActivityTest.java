/*
 * Drives the booking details screen in two modes. As a confirm screen it prices a new booking,
 * opens the passengers, extras, promo and loyalty sub-screens, and hands each sub-screen's result
 * back through returnTo before checking the new price. As a details screen for an existing booking
 * it shows the driver, starts dial and share intents, and offers cancel, edit, repeat and return
 * from the options menu. Edit, repeat and return each lead to the editable screen reached through
 * editor, and the resulting booking is compared with the one created.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentSelectorActivity;
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ResourceIds;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

public class BookingDetailsActivityTest extends AppTest {

    /** The confirm screen of a new booking of the signed-in user, once it shows the price. */
    private static BookingDetailsActivity confirmScreen() throws Exception {
        Injector injector = Injector.getInstance();
        // Starts from a new booking for the current user, then gives it the stops of a fixture
        // booking so there is a route to price. The true flag opens it editable; the read-only
        // test passes false.
        Booking booking = BookingBusinessLogic.createNewBooking(injector.inject(LoginManager.class).getCurrentUser(), injector.inject(BookingDatabaseHelper.class));
        booking.setStops(booking(0, null).getStops());
        return confirmScreen(BookingDetailsActivity.createEditIntent(RuntimeEnvironment.getApplication(), booking, true));
    }

    /** The confirm screen the intent opens, once it shows the price. */
    private static BookingDetailsActivity confirmScreen(Intent intent) throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the progress ring animates without end
        return priced(Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get());
    }

    @Test
    public void confirmingShowsThePriceAndCreatesTheBooking() throws Exception {
        signInAndSync();
        BookingDatabaseHelper db = Injector.getInstance().inject(BookingDatabaseHelper.class);
        BookingDetailsActivity activity = confirmScreen();
        TextView price = activity.findViewById(ResourceIds.durationText);
        // The shown text doubles as the failure message, so a wrong price shows what was
        // displayed.
        assertTrue(price.getText().toString(), price.getText().toString().contains("75.29"));
        // Waits for the airport hint to be filled, so the voucher visibility is checked only after
        // that lookup has finished.
        waitFor(() -> ((TextView) activity.findViewById(ResourceIds.airportHintText)).length() > 0);
        assertEquals("no airport near Baker Street", View.GONE, activity.findViewById(ResourceIds.voucherContainer).getVisibility());

        activity.findViewById(ResourceIds.flightContainer).performClick();
        PassengersEditorActivity passengers = open(activity, PassengersEditorActivity.class);
        RecyclerView seats = laidOut(passengers, R.id.passengersList);
        // Four rows. Clicking adapter position 1, the second row, gives the "2 passengers" checked
        // after the result returns.
        assertEquals(4, seats.getAdapter().getItemCount());
        seats.findViewHolderForAdapterPosition(1).itemView.performClick();
        passengers.findViewById(R.id.confirmButton).performClick();
        returnTo(activity, passengers);
        assertEquals("2 passengers", ((TextView) activity.findViewById(ResourceIds.passengerCountText)).getText().toString());

        activity.findViewById(ResourceIds.stopsContainer).performClick();
        BookingExtrasActivity extras = open(activity, BookingExtrasActivity.class);
        laidOut(extras, R.id.recyclerView).findViewHolderForAdapterPosition(2).itemView.performClick(); // the pet, after child seat and extra luggage
        extras.findViewById(R.id.continueButton).performClick();
        returnTo(activity, extras);
        // 78.89 − 75.29 = 3.60, which is the 3.00 pet charge plus 0.60 VAT.
        waitFor(() -> price.getText().toString().contains("78.89")); // 3.00 and VAT for the pet

        activity.findViewById(ResourceIds.promoView).performClick();
        PromoActivity promo = open(activity, PromoActivity.class);
        ((EditText) promo.findViewById(R.id.edit_promo)).setText("fiveoff");
        promo.findViewById(R.id.action_apply).performClick();
        returnTo(activity, promo);
        // The old price is shown next to the new one. The promo code takes 5.00 off, so 78.89 −
        // 5.00 = 73.89.
        assertEquals("Price 78.89 73.89", price.getText().toString());

        activity.findViewById(ResourceIds.ratingView).performClick();
        PayByLoyaltyCardActivity loyalty = open(activity, PayByLoyaltyCardActivity.class);
        ((EditText) loyalty.findViewById(R.id.editLoyaltyCardAmount)).setText("6.5");
        loyalty.findViewById(R.id.buttonDone).performClick();
        returnTo(activity, loyalty);
        // The loyalty card amount comes off the discounted price: 73.89 − 6.50 = 67.39.
        waitFor(() -> price.getText().toString().equals("Price 78.89 67.39"));

        activity.findViewById(ResourceIds.confirmButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The confirm screen returns the saved booking as the "data" extra of its result. Its
        // price is then compared with the copy stored locally under the same remote id.
        Booking saved = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(BookingStatus.ALLOCATED, saved.getStatus());
        assertEquals(saved.getTotalPrice(), db.findBooking(saved.getRemoteId()).getTotalPrice());

        // A business booking has no method of payment of its own: the account pays, under the
        // default of its mandatory cost centre.
        Injector.getInstance().inject(LoginManager.class).login(AuthSession.create(Profile.BUSINESS, "B1001",
                "bob@acme.example", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
        new ObtainEverythingRequestProcessor(Injector.getInstance().inject(WsClient.class), db).obtain();
        Booking held = book(confirmScreen());
        assertEquals(PaymentType.ACCOUNT_TYPE, held.getMethodOfPayment());
        assertEquals("CC-100", held.getReferences().get(0).getValue());
    }

    /** The screen's list, laid out so that its rows exist. */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // A zero measure spec is UNSPECIFIED, and the fixed 480×800 layout gives the list room for
        // rows. Without a layout, findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Hands the screen's result back to the confirm screen that opened it. */
    private static void returnTo(Activity activity, Activity opened) throws Exception {
        // Waits for the sub-screen to finish so its result code and data are set before they are
        // read.
        waitFor(opened::isFinishing);
        // The sub-screen's own intent is passed as the request. Robolectric matches it to the
        // request the confirm screen started, so the confirm screen's onActivityResult receives
        // the result.
        shadowOf(activity).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    @Test
    public void detailsShowTheDriverAndStartCallAndShare() throws Exception {
        Booking created = createBooking("ON_ROUTE");
        BookingDetailsActivity activity = details(created.getRemoteId()).get();
        TextView driver = activity.findViewById(ResourceIds.summaryText);
        // The layout's field ids are reused by this screen: summaryText holds the driver's name,
        // and pickupField and stepText hold the car and the plate.
        assertEquals(created.getDriver().getFullName(), driver.getText().toString());
        TextView car = activity.findViewById(ResourceIds.pickupField), plate = activity.findViewById(ResourceIds.stepText);
        assertTrue(driver.isShown() && car.isShown() && plate.isShown());
        assertEquals(created.getBokingDetailsVehicleDescription() + " " + created.getVehicleRegNumber(), car.getText() + " " + plate.getText());
        // For an ON_ROUTE booking, the priceNote view shows the status label.
        assertEquals("On route", ((TextView) activity.findViewById(ResourceIds.priceNote)).getText().toString());

        activity.findViewById(ResourceIds.callButton).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        activity.findViewById(ResourceIds.payButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Checks the text form of the share intent's extras, so the test does not depend on which
        // extra key carries the tracking link.
        assertTrue(share.toString(), String.valueOf(share.getExtras()).contains(created.getTrackingLink()));
    }

    @Test
    public void anIntentForAReadOnlyBookingShowsThatBooking() throws Exception {
        Booking created = createBooking("ON_ROUTE");
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createEditIntent(RuntimeEnvironment.getApplication(), created, false)).setup().get();
        TextView title = activity.findViewById(ResourceIds.toolbarTitle);
        // The title is filled in asynchronously, so the test waits until it contains the booking's
        // remote id.
        waitFor(() -> title.getText().toString().contains(String.valueOf(created.getRemoteId())));
    }

    @Test
    public void cancellingFromTheMenuCancelsTheBooking() throws Exception {
        Booking created = createBooking("ALLOCATED");
        BookingDetailsActivity activity = details(created.getRemoteId()).get();
        // The first fragment hosts the cancel dialog in its child fragment manager, which is where
        // the tag is looked up.
        Fragment details = activity.getSupportFragmentManager().getFragments().get(0);
        tap(optionsMenu(activity).findViewById(R.id.button_cancel_booking));
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("sure_cancel_dialog") != null);
        ViewGroup buttons = details.getChildFragmentManager().findFragmentByTag("sure_cancel_dialog").requireView().findViewById(ResourceIds.firstWidgetContainer);
        // Clicks the first child of the dialog's button container. The asserts below expect this
        // to confirm the cancellation.
        buttons.getChildAt(0).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        WsClient ws = Injector.getInstance().inject(WsClient.class);
        // Asks the backend for the booking and takes the first item of the first emission. Both
        // the backend and the local copy must read CANCELLED.
        assertEquals(BookingStatus.CANCELLED, ws.getBookingUpdate(0, created.getRemoteId()).toBlocking().first().getFirst().getStatus());
        assertEquals(BookingStatus.CANCELLED, Injector.getInstance().inject(BookingDatabaseHelper.class).findBooking(created.getRemoteId()).getStatus());
    }

    /** The editor (the confirm screen) the details screen opens next, once it shows the price. */
    private static BookingDetailsActivity editor(BookingDetailsActivity details) throws Exception {
        // A one-slot array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call consumes one started intent. Intents without a true
        // "extra_editable" flag are skipped until the editable one is found.
        waitFor(() -> (next[0] = shadowOf(details).getNextStartedActivity()) != null && next[0].getBooleanExtra("extra_editable", false));
        return confirmScreen(next[0]);
    }

    /** The stops' addresses, in order. */
    private static List<String> addresses(Booking booking) {
        // Builds a new list, so callers can reorder it without touching the booking.
        return booking.getStops().stream().map(BookingStop::getAddress).collect(Collectors.toList());
    }

    @Test
    public void editingABookedBookingSavesItsPickupTimeAndNotes() throws Exception {
        Booking created = createBooking("BOOKED");
        ActivityController<BookingDetailsActivity> screen = details(created.getRemoteId());
        BookingDetailsActivity activity = screen.get();
        tap(optionsMenu(activity).findViewById(R.id.button_edit_booking));
        BookingDetailsActivity editor = editor(activity);

        editor.findViewById(ResourceIds.noteText).performClick();
        PickupTimeActivity time = open(editor, PickupTimeActivity.class);
        AbstractWheel day = time.findViewById(R.id.dayWheel);
        // Moving the day wheel forward one item sets a later pickup day. The time read back from
        // the picker is the value expected on the saved booking.
        day.setCurrentItem(day.getCurrentItem() + 1);
        Date later = ((TimePickerView) time.findViewById(R.id.timePickerView)).get();
        tap(time.findViewById(R.id.setTimeButton));
        returnTo(editor, time);
        editor.findViewById(ResourceIds.addNoteText).performClick();
        InputActivity notes = open(editor, InputActivity.class);
        ((EditText) notes.findViewById(R.id.notesInput)).setText("Gate 4, please");
        notes.findViewById(R.id.saveButton).performClick();
        returnTo(editor, notes);
        Booking held = book(editor);
        assertEquals(created.getRemoteId(), held.getRemoteId());
        // Both times are divided into whole minutes (60000 ms), so differences in seconds and
        // milliseconds don't fail the check.
        assertEquals(later.getTime() / 60000, held.getDate().getTime() / 60000);
        assertEquals("Gate 4, please", held.getAdditionalInstructions());

        TextView shownTime = activity.findViewById(ResourceIds.responseTimeText);
        String before = shownTime.getText().toString();
        // Pausing and resuming the details screen makes it show the edited booking. The notes must
        // appear, and the time text must differ from what it showed before the edit.
        screen.pause().resume(); // back from the editor
        TextView shownNotes = activity.findViewById(R.id.text_booking_notes);
        waitFor(() -> shownNotes.isShown() && shownNotes.getText().toString().equals("Gate 4, please"));
        assertNotEquals(before, shownTime.getText().toString());
    }

    @Test
    public void repeatingAFinishedBookingBooksItsStopsAgain() throws Exception {
        Booking created = createBooking("COMPLETED");
        BookingDetailsActivity activity = details(created.getRemoteId()).get();
        tap(optionsMenu(activity).findViewById(R.id.button_repeat_booking));
        BookingDetailsActivity editor = editor(activity);
        awaitNext(editor, MethodOfPaymentSelectorActivity.class); // asked first; back keeps cash
        Booking held = book(editor);
        // A repeat creates a new booking with a different id. Its stops have the same addresses in
        // the same order.
        assertNotEquals(created.getRemoteId(), held.getRemoteId());
        assertEquals(addresses(created), addresses(held));
    }

    @Test
    public void returningABookingBooksItsStopsReversed() throws Exception {
        Booking created = createBooking("ALLOCATED");
        BookingDetailsActivity activity = details(created.getRemoteId()).get();
        tap(optionsMenu(activity).findViewById(R.id.button_return_booking));
        Booking held = book(editor(activity));
        assertNotEquals(created.getRemoteId(), held.getRemoteId());
        List<String> reversed = addresses(created);
        // Reverses the copy built from the original. The returned booking's stops must run
        // backwards.
        Collections.reverse(reversed);
        assertEquals(reversed, addresses(held));
    }
}
