/*
 * Base class of Robolectric tests that drive the real app. The runner installs
 * AndroidKeyStoreStandIn, and helpers sign in and create bookings against StandInBackend through
 * the app's own WsClient. Screen helpers then open activities and pump the main looper until the
 * UI reaches a wanted state. Data goes from the backend through the sync processors into the
 * database, so tests call signIn or createBooking before opening screens. The @After step resets
 * process-wide statics and the backend, so each test starts alone.
 */
package com.valmelia.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arellomobile.mvp.MvpFacade;
import com.arellomobile.mvp.PresenterStore;
import com.arellomobile.mvp.PresentersCounter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor;
import com.valmelia.booking.lib.services.ObtainHistoryBookingsRequestProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ResourceIds;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import keystore.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Tests run in the app as its Application class starts it, once per test, on a device whose key
 * store is the stand-in. Injector.init runs once per process, so each test's end forgets the
 * injector of that test's application.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /**
     * The runner's constructor runs before any test application of the class starts, so the app's
     * key store calls already find the installed store.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            AndroidKeyStoreStandIn.install();
        }
    }

    /**
     * The stand-in backend on the port the app's server link names, with the seed data, started
     * by the test's first call (the property outlives the class loaders Robolectric makes) and
     * stopped at the test's end, so that no test sees another's bookings or settings.
     */
    protected static backend.StandInBackend backend() throws java.io.IOException {
        // System properties are shared by the whole JVM rather than by one class loader, so the
        // server is found again after Robolectric reloads classes; null means this test has no
        // server yet.
        if (System.getProperties().get("standin.backend") == null) {
            backend.StandInBackend.setQuiet(true);
            System.getProperties().put("standin.backend", backend.StandInBackend.start());
        }
        return (backend.StandInBackend) System.getProperties().get("standin.backend");
    }

    /**
     * Builds a booking in memory only, with service id 1 and a pickup and a drop stop; booking(5,
     * BookingStatus.PENDING) has remote id 5.
     */
    protected static Booking booking(long remoteId, BookingStatus status) {
        BookingService service = new BookingService();
        service.setRemoteId(1L);
        service.setName("Saloon");
        Booking booking = new Booking();
        booking.setRemoteId(remoteId);
        booking.setStatus(status);
        booking.setServiceRecord(service);
        booking.setBookingExtras(new ArrayList<>()); // as a new booking of the app's has
        // Copied into an ArrayList because Arrays.asList is fixed-size, so code that adds or
        // removes stops would throw UnsupportedOperationException.
        booking.setStops(new ArrayList<>(Arrays.asList(
                stop(BookingStop.StopType.PICKUP, "1 Baker Street", 51.52, -0.15),
                stop(BookingStop.StopType.DROP, "Heathrow Terminal 5", 51.47, -0.49))));
        return booking;
    }

    protected static BookingStop stop(BookingStop.StopType type, String address, double lat, double lng) {
        BookingStop stop = new BookingStop();
        stop.setType(type);
        stop.setAddress(address);
        stop.setLatitude(lat);
        stop.setLongitude(lng);
        return stop;
    }

    /**
     * Signs the private account of the stand-in backend in, as the login screen does.
     */
    protected static void signIn() throws Exception {
        backend();
        // Logs in through LoginManager rather than the login screen, sending the app's own version
        // name; backend() has started the server first.
        Injector.getInstance().inject(LoginManager.class).login(AuthSession.create(Profile.PRIVATE, null,
                "alice@example.com", "", "", "Passw0rd!", AppConfig.getInstance().getVersionName()));
    }

    /**
     * Signs in and runs the sync's full round, as the app does after a login.
     */
    protected static void signInAndSync() throws Exception {
        signIn();
        Injector injector = Injector.getInstance();
        // Built from the injector's WsClient and BookingDatabaseHelper, as createBooking does.
        new ObtainEverythingRequestProcessor(injector.inject(WsClient.class), injector.inject(BookingDatabaseHelper.class)).obtain();
    }

    /**
     * Signs in, books an ASAP ride through the app's own booking call, has the backend move it to
     * the status and syncs it (active and history) into the DB.
     */
    protected static Booking createBooking(String status) throws Exception {
        signIn();
        Injector injector = Injector.getInstance();
        WsClient ws = injector.inject(WsClient.class);
        BookingDatabaseHelper db = injector.inject(BookingDatabaseHelper.class);
        Booking booking = booking(0, BookingStatus.PENDING);
        // The request carries no remote id and no status.
        booking.setRemoteId(null);
        booking.setStatus(null);
        Booking created = ws.createBooking(booking);
        // The status is changed on the backend, not through the app, so the two syncs after this
        // are what bring it into the DB.
        backend().setBookingStatus(created.getRemoteId(), status);
        new ObtainEverythingRequestProcessor(ws, db).obtain();
        new ObtainHistoryBookingsRequestProcessor(ws, db).obtain();
        // Returns the booking as the create call answered it, not the synced copy with the new
        // status.
        return created;
    }

    /**
     * What an address screen returns for the address at the point.
     */
    protected static Intent placeResult(String address, double lat, double lng) {
        Address a = new Address();
        a.setAddress(address);
        a.setLatitude(lat);
        a.setLongitude(lng);
        // The cast chooses putExtra's Parcelable overload.
        return new Intent().putExtra("data", (Parcelable) new AddressPlace(a));
    }

    /**
     * Books on the confirm screen the activity opens next, once it shows the price, and returns
     * the booking as the backend holds it.
     */
    protected static Booking confirm(Activity from) throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the progress ring animates without end
        // open waits for the screen to be started, priced waits for a price, and book taps
        // confirm.
        return book(priced(open(from, BookingDetailsActivity.class)));
    }

    /**
     * The confirm screen, once it shows a price.
     */
    protected static BookingDetailsActivity priced(BookingDetailsActivity details) throws Exception {
        TextView price = details.findViewById(ResourceIds.durationText);
        // Matches an amount with two decimals and a non-zero digit before the separator, such as
        // "£12.50" or "12,50"; "0.00" doesn't match, so waiting goes on.
        waitFor(() -> price.getText().toString().matches(".*[1-9]\\d*[.,]\\d\\d.*"));
        return details;
    }

    /**
     * Books on the confirm screen and returns the booking as the backend holds it.
     */
    protected static Booking book(BookingDetailsActivity details) throws Exception {
        // performClick skips the shown-and-enabled check that tap makes.
        details.findViewById(ResourceIds.confirmButton).performClick();
        waitFor(details::isFinishing);
        Booking saved = shadowOf(details).getResultIntent().getParcelableExtra("data");
        // Fetches the booking again through getBookingUpdate, blocks for its first emission and
        // takes the first element, so the caller gets the backend's copy rather than the screen's.
        return Injector.getInstance().inject(WsClient.class).getBookingUpdate(0, saved.getRemoteId()).toBlocking().first().getFirst();
    }

    /**
     * The details screen of the booking, once it shows the booking; the rating a finished ride's
     * screen asks for first is left with back, as a user who doesn't rate leaves it.
     */
    protected static ActivityController<BookingDetailsActivity> details(long bookingId) throws Exception {
        // setup drives the activity through create, start and resume, so the screen is live before
        // waiting starts.
        ActivityController<BookingDetailsActivity> screen = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createViewIntent(RuntimeEnvironment.getApplication(), bookingId)).setup();
        TextView title = screen.get().findViewById(ResourceIds.toolbarTitle);
        // The booking counts as shown once the title contains its id; for id 42, any title
        // containing "42" matches.
        BooleanSupplier shown = () -> title.getText().toString().contains(String.valueOf(bookingId));
        // Stops waiting early when the screen has started RateActivity; peek leaves that intent
        // queued.
        waitFor(() -> shown.getAsBoolean() || isNext(screen.get(), RateActivity.class));
        if (!shown.getAsBoolean()) {
            // A pause and resume stand for returning from the rating screen without opening it.
            screen.pause().resume();
            waitFor(shown);
        }
        return screen;
    }

    private static boolean isNext(Activity activity, Class<? extends Activity> next) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // Intents without a component never match.
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(next.getName());
    }

    /**
     * The details screen's options menu, opened from its toolbar as a user opens it.
     */
    protected static View optionsMenu(BookingDetailsActivity details) throws Exception {
        Fragment screen = details.getSupportFragmentManager().getFragments().get(0);
        // Fires the toolbar item as a tap would; the options sheet then appears in the first
        // fragment's child manager under the tag booking_options.
        shadowOf(details).clickMenuItem(ResourceIds.actionOptions);
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("booking_options") != null);
        return screen.getChildFragmentManager().findFragmentByTag("booking_options").requireView();
    }

    /**
     * Taps the view as a user can: only when it is shown and enabled.
     */
    protected static void tap(View view) {
        // isShown also needs every ancestor to be visible and attached, so a hidden parent fails
        // the assert too.
        assertTrue("shown and enabled", view.isShown() && view.isEnabled());
        view.performClick();
    }

    /**
     * Runs the main looper, its clock moving on, until done; fails after ten seconds.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round moves looper time by 100 ms and then sleeps 100 ms of real time, which gives
        // background threads such as backend calls time to post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Moves the map the fragment shows to Paddington Station, London.
     */
    protected static void moveToPaddington(SupportMapFragment mapFragment) {
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives in a main-looper callback, so idle runs it before map[0] is read; the
        // array lets the lambda store it.
        mapFragment.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the camera to zoom 16 at once, with no animation.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.5154, -0.1755), 16));
    }

    /**
     * The next screen the activity starts (skipping the start of the activity itself, which
     * Robolectric also lists, and intents with no screen), which must be the expected one.
     */
    protected static Intent awaitNext(Activity activity, Class<? extends Activity> expected) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity takes each intent off the queue, so every poll sees the next
            // one; the activity's own start and intents without a component are passed over.
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null && !next[0].getComponent().getClassName().equals(activity.getClass().getName());
        });
        // The first intent that qualifies must be the expected screen; any other screen fails here
        // rather than being skipped.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * The login screen's page (0 private, 1 business), by the position it was made for.
     */
    protected static View page(AuthActivity login, int position) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the position argument each CredentialsFragment was made with,
            // not by their order in the manager.
            if (f instanceof CredentialsFragment && f.getArguments().getInt("position") == position) return f.getView();
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Starts the screen the activity opens next, with the intent it opened it with.
     */
    protected static <T extends Activity> T open(Activity from, Class<T> next) throws Exception {
        // The new screen receives the very intent the previous activity sent, extras included.
        return Robolectric.buildActivity(next, awaitNext(from, next)).setup().get();
    }

    /**
     * Injector.init and Moxy's presenter store live in statics, which outlive each test's application;
     * the backend goes with the test.
     */
    @After
    public void forgetInjector() throws Exception {
        Field instance = Injector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears Injector's private static by reflection, so the next test's Injector.init builds
        // an injector for that test's own application.
        instance.set(null, null);
        // A new store and counter drop presenters kept from the finished test's screens.
        MvpFacade.getInstance().setPresenterStore(new PresenterStore());
        MvpFacade.getInstance().setPresentersCounter(new PresentersCounter());
        // Removing the property makes the next backend() call start a new server with fresh seed
        // data.
        Object server = System.getProperties().remove("standin.backend");
        if (server != null) {
            ((backend.StandInBackend) server).stop();
        }
    }
}
