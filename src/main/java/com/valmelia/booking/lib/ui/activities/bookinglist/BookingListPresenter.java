/*
 * Drives the booking list screen by reading the current account's bookings from the local
 * database, dropping cancelled ones unless the properties allow them, sorting them into current
 * and history lists and handing both to the view. Paging requests fetch one more page from the web
 * service, keep the valid entries, save them locally and then re-render from the database, so the
 * screen shows stored data. The first render waits until both markViewReady and markDataReady have
 * been called. injectDependencies has to run before any loading, because every path reads the
 * fields it sets.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.comparators.BookingSorter;
import com.valmelia.booking.resources.AppConfig;


import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class BookingListPresenter extends MvpPresenter<BookingListView> {

    private BookingDatabaseHelper dbHelper;
    private WsClient wsClient;
    private SyncProcessor syncProcessor;
    private BookingPropertiesProvider propertiesProvider;
    private AppConfig settings;

    /**
     * BehaviorSubjects replay their latest value to new subscribers, so a ready signal counts
     * whether it arrives before or after loadWhenReady subscribes.
     */
    private final BehaviorSubject<Boolean> viewReady = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> syncReady = BehaviorSubject.create();

    private List<Booking> fetchCurrentBookings(final Integer offset) throws AuthenticationException {
        // Asks the service for the range that starts at offset and ends one page size later:
        // offset 20 with a page size of 10 passes 20 and 30.
        return wsClient.getCurrentBooking(offset, offset + this.propertiesProvider.getCountForBookingRequest());
    }

    private Observable<List<Booking>> currentBookingsObservable(final Integer offset) {
        // fromCallable defers the network call until subscription, and any AuthenticationException
        // it throws arrives as an onError.
        return Observable.fromCallable(() -> fetchCurrentBookings(offset));
    }

    private List<Booking> fetchHistoryBookings(final Integer offset) throws AuthenticationException {
        return wsClient.getHistoryBooking(offset, offset + propertiesProvider.getCountForBookingRequest());
    }

    private Observable<List<Booking>> historyBookingsObservable(final Integer offset) {
        return Observable.fromCallable(() -> fetchHistoryBookings(offset));
    }

    private void subscribeBookings(Observable<List<Booking>> bookingsObservable) {
        // Progress is shown on the calling thread before the chain starts, and renderBookings or
        // handleError hides it again.
        getViewState().showProgress();
        // The chain runs on the io scheduler: invalid entries are dropped, the rest are saved, and
        // then the whole local set is reloaded, so the view gets every stored booking and not only
        // the new page.
        bookingsObservable
            .map(bookings -> CollectionsKt.filter(bookings, Booking::isValidBooking))
            .flatMap(this::saveBookingsObservable)
            .flatMap(this::refreshBookings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::renderBookings, this::handleError);
    }

    private void renderBookings(final List<Booking> bookings) {
        // Both sorts take the same list returned by withStops.
        final List<Booking> bookingsWithStops = BookingSorter.withStops(bookings);
        final List<Booking> currentBookings = BookingSorter.sortActiveFirst(bookingsWithStops);
        final List<Booking> historyBookings = BookingSorter.sortInactiveFirst(bookingsWithStops);
        getViewState().hideProgress();
        getViewState().showBookings(currentBookings, historyBookings, settings.isFlightNumberEnabled());
    }

    private List<Booking> queryLocalBookings() throws SQLException {
        return dbHelper.bookingDao().queryAllForCurrentAccount();
    }

    private List<Booking> removeCancelledBookings(List<Booking> localBookings) {
        if (!propertiesProvider.isShowCancelledBookings()) {
            // CollectionUtils.filter removes the non-matching entries in place, so the caller's
            // list is changed as well as returned.
            CollectionUtils.filter(localBookings, booking -> booking.getStatus() != BookingStatus.CANCELLED);
        }
        return localBookings;
    }

    private Observable<List<Booking>> reloadBookings(Boolean isReady) {
        return loadAllBookings();
    }

    private void showLoadError(Throwable throwable) {
        // Rendering empty lists also hides the progress indicator before the error is shown.
        renderBookings(Collections.emptyList());
        getViewState().showError(throwable);
    }

    private Observable<List<Booking>> saveBookings(List<Booking> validBookings) throws SQLException {
        for (Booking bookings : validBookings) {
            dbHelper.saveBooking(bookings);
        }
        // Bookings are saved one at a time on the io thread. A SQLException stops the loop and
        // reaches handleError through the callable.
        return Observable.just(validBookings);
    }

    private Observable<Observable<List<Booking>>> saveBookingsObservable(List<Booking> validBookings) {
        return Observable.fromCallable(() -> saveBookings(validBookings));
    }

    private Observable<List<Booking>> refreshBookings(Observable<List<Booking>> bookingObservable) {
        return loadAllBookings();
    }

    private void handleError(Throwable throwable) {
        getViewState().hideProgress();
        // Every failure, whether from the network or the database, reaches the view wrapped in a
        // BookingException.
        getViewState().showError(new BookingException(throwable));
    }

    /**
     * Shows the local bookings once both the view and the data are ready.
     */
    public void loadWhenReady() {
        // combineLatest emits only after both subjects have emitted, the filter passes only true,
        // and first() completes after one result, so each call renders at most once.
        Observable.combineLatest(viewReady, syncReady, (viewReady, syncReady) -> viewReady && syncReady)
            .filter(BooleanFilter.INSTANCE)
            .flatMap(this::reloadBookings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .first()
            .subscribe(this::renderBookings, this::showLoadError);
    }

    public void markViewReady() {
        viewReady.onNext(true);
    }

    public void markDataReady() {
        syncReady.onNext(true);
    }

    public void openBookingDetails(Booking booking) {
        getViewState().openBookingDetails(booking.getRemoteId());
    }

    public void loadMoreCurrentBookings() {
        subscribeBookings(loadAllBookings()
            .map(bookings -> CollectionsKt.filter(bookings, Booking::isActive).size())
            .flatMap(this::currentBookingsObservable)
        );
    }

    public void loadMoreHistoryBookings() {
        subscribeBookings(loadAllBookings()
            .map(bookings -> CollectionsKt.filter(bookings, booking -> !booking.isActive()).size())
            .flatMap(this::historyBookingsObservable));
    }

    public Observable<List<Booking>> loadAllBookings() {
        // CancelledBookingsFilter calls back into filterCancelled, so the cancelled-booking
        // setting applies to every load.
        return Observable.fromCallable(this::queryLocalBookings)
            .map(new CancelledBookingsFilter(this));
    }

    public void injectDependencies(BookingDatabaseHelper bookingDatabaseHelper,
                            SyncProcessor syncProcessor,
                            WsClient wsClient,
                            BookingPropertiesProvider propertiesProvider,
                            AppConfig config) {
        this.dbHelper = bookingDatabaseHelper;
        this.syncProcessor = syncProcessor;
        this.wsClient = wsClient;
        this.propertiesProvider = propertiesProvider;
        this.settings = config;
    }

    public void onPause() {
        // Synchronisation stops while the screen is paused and starts again on resume.
        syncProcessor.postStop();
    }

    public void onResume() {
        syncProcessor.launchPeriodicSynchronisation();
    }

    public List<Booking> filterCancelled(List<Booking> localBookings) {
        // This is the public entry point for CancelledBookingsFilter, which cannot reach the
        // private removeCancelledBookings.
        return removeCancelledBookings(localBookings);
    }

}
