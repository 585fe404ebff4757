/*
 * Turns a stream of booking changes into priced bookings. Each change may have its price cleared,
 * turns the button off and hides the cancel views, then goes to the price service on an io thread;
 * the answer comes back on the main thread, restores the controls and is pushed to priceUpdates.
 * switchMap keeps only the newest request, so a late answer to an older change is dropped.
 * attachServices must run before the first change arrives, because requestPrice uses priceService.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.GetPriceResponse;
import com.valmelia.booking.lib.services.PriceService;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Prices the booking of the confirm screen each time it changes and hands the priced booking to
 * whoever listens on getPriceUpdates. A change that arrives while a price is requested replaces
 * that request.
 */
public class PricePresenter extends MvpPresenter<PriceView> {

    private static final String TAG = "PricePresenter";

    private BookingDatabaseHelper databaseHelper;
    private PriceService priceService;
    /**
     * Set when the booking changed in a way that makes its current price void (its stops), so the
     * next request carries no price.
     */
    private boolean forceUpdate;
    private Subscription subscription;
    /**
     * PublishSubject keeps no history: a subscriber added after a price was emitted does not get
     * that price.
     */
    private final PublishSubject<Booking> priceUpdates = PublishSubject.create();

    public void attachServices(BookingDatabaseHelper databaseHelper, PriceService priceService) {
        this.databaseHelper = databaseHelper;
        this.priceService = priceService;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Emits the priced booking on the main thread.
     */
    public Observable<Booking> getPriceUpdates() {
        return priceUpdates.asObservable();
    }

    public void observeBookingChanges(Observable<Booking> bookingChanges) {
        // A second call drops the first stream, so only one chain drives the view state and
        // priceUpdates at a time.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // An error reaching this handler ends the chain for good, for example the
        // NullPointerException from requestPrice when priceService was never attached; price
        // request errors never get here because requestPrice turns them into an empty result.
        subscription = bookingChanges
                .map(this::applyForceUpdate)
                .doOnNext(booking -> onPriceRequested())
                .switchMap(this::requestPrice)
                .subscribe(this::onPriceReceived, e -> ApplicationLog.error(TAG, e.getLocalizedMessage()));
    }

    private Booking applyForceUpdate(Booking booking) {
        // Example: setForceUpdate(true), then changes A and B arrive; A goes out with a null price
        // and clears the flag, so B keeps its price.
        if (forceUpdate) {
            forceUpdate = false;
            // Changes the incoming Booking object itself, so the emitter's instance loses its
            // price as well.
            booking.setPrice(null);
        }
        return booking;
    }

    /**
     * A failed request shows its error and ends only itself, so later changes are priced again.
     */
    private Observable<Booking> requestPrice(Booking booking) {
        // The second observeOn brings results and errors back to the main thread, so
        // onPriceReceived and onPriceError both run there.
        return Observable.just(booking)
                .observeOn(Schedulers.io())
                .compose(priceService.getPrice())
                .map(GetPriceResponse::getBooking)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> {
                    onPriceError(e);
                    return Observable.empty();
                });
    }

    /**
     * Runs in doOnNext before switchMap, so if a newer change replaces a pending request the
     * controls stay off until the newest answer or error.
     */
    private void onPriceRequested() {
        getViewState().setButtonEnabled(false);
        getViewState().setCancelVisible(false);
    }

    private void onPriceReceived(Booking booking) {
        getViewState().setCancelVisible(true);
        getViewState().setButtonEnabled(true);
        priceUpdates.onNext(booking);
    }

    private void onPriceError(Throwable e) {
        ApplicationLog.error(TAG, "price request failed: " + e.getLocalizedMessage());
        getViewState().setCancelVisible(true);
        getViewState().setButtonEnabled(true);
        // Any other Throwable is wrapped in a new BookingException, so the view always gets that
        // one type.
        getViewState().showValidationError(e instanceof BookingException ? (BookingException) e : new BookingException(e));
    }

    @Override
    public void onDestroy() {
        // Unsubscribing also ends an in-flight request inside switchMap, so no answer reaches the
        // view state after destroy.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
