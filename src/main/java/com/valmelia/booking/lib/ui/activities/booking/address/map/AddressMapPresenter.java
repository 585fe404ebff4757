/*
 * Turns a stream of map coordinates into availability checks and view updates. For each coordinate
 * it shows progress on the main thread, runs the pickup or drop check on the io scheduler, and
 * tags the returned address with ReverseGeocodingMapper. It then handles the result on the main
 * thread through the view state. The calls are expected in the order init, setListener,
 * setLocations, since subscribeToLocations needs booking and locations and onAddressResult uses
 * listener. A failure ends the chain, and a new subscription is made five seconds later; onDestroy
 * cancels both the pending retry and the live subscription.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import android.os.Handler;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.CheckDropAvailabilityResponse;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressMapPresenter extends MvpPresenter<AddressMapView> {
    private WsClient wsClient;
    private Booking booking;
    private Long serviceId;
    private Navigator listener;
    private BookingStop stop;
    private Subscription subscription;
    private Observable<Coordinates> locations;
    /**
     * Bound to the looper of the thread that creates the presenter, which runs the delayed
     * retries.
     */
    private Handler handler = new Handler();

    /**
     * A pickup stop gets the full booking check, using the booking's timing, service id and
     * extras. A drop stop, or no stop, gets the drop check by the booking's remote id. Both result
     * types share CheckDropAvailabilityResponse, so one handler serves them.
     */
    private Observable<? extends CheckDropAvailabilityResponse> checkAvailability(Coordinates coordinates) {
        if (stop != null && stop.isPickup()) {
            return wsClient.checkBookingAvailability(coordinates.getLatitude(), coordinates.getLongitude(),
                    booking.isAsap(), booking.getJobDate(), true, serviceId, booking.getBookingExtras());
        } else {
            return wsClient.checkDropAvailability(coordinates.getLatitude(), coordinates.getLongitude(), booking.getRemoteId(), false);
        }
    }

    private void showLocating(Coordinates location) {
        getViewState().showProgress();
    }

    /**
     * Marks the spot unavailable and clears the address text before scheduling the retry, so
     * confirm stays disabled while checks are failing.
     */
    private void onLoadError(Throwable throwable) {
        getViewState().hideProgress();
        getViewState().setAvailable(false);
        getViewState().clearText();
        retryLoad();
    }

    // The failed stream is terminated, so subscribe again after a pause
    private void retryLoad() {
        handler.postDelayed(this::subscribeToLocations, TimeUnit.SECONDS.toMillis(5));
    }

    /**
     * A response time is shown only when the response is a CheckBookingAvailabilityResponse. The
     * navigator is told of the address even in a blocked zone, since getZoneBlock decides only
     * availability and the warning. Without an address, the warning text depends on whether Google
     * geocoding is configured, and the spot is always unavailable.
     */
    private void onAddressResult(CheckDropAvailabilityResponse response) {
        getViewState().hideProgress();

        Address address = response.getAddress();
        if (address != null) {
            if (response instanceof CheckBookingAvailabilityResponse) {
                CheckBookingAvailabilityResponse bookingResponse = (CheckBookingAvailabilityResponse) response;
                getViewState().showResponseTime(bookingResponse.getResponseTime());
            }

            getViewState().showAddress(address.getAddress());
            listener.onAddressReceived(new AddressPlace(address));

            if (!response.getZoneBlock()) {
                getViewState().setAvailable(true);
                getViewState().hideWarning();
            } else {
                getViewState().setAvailable(false);
                getViewState().showWarning(BookingFormatterHolder.getInstance().getFormatter()
                                .phoneText(R.string.outOfAreaPhoneText),
                        true);
            }
        } else {
            if (AppConfig.getInstance().isGoogleGeocoding()) {
                getViewState().showWarning(BookingFormatter.string(R.string.noAddressFound), true);
            } else {
                getViewState().showWarning(BookingFormatterHolder.getInstance().getFormatter()
                        .phoneText(R.string.outOfAreaPhoneText), true);
            }
            getViewState().setAvailable(false);
        }
    }

    /**
     * A null booking leaves booking and serviceId unchanged, which for a new presenter means null,
     * so subscribeToLocations does nothing.
     */
    public void init(WsClient wsClient, Booking booking, BookingStop stop, int stopOrder) {
        if (booking != null) {
            this.booking = booking;
            this.serviceId = booking.getServiceId();
        }
        this.wsClient = wsClient;
        this.stop = stop;
        getViewState().showStopsNumber(stopOrder);
    }

    public void setListener(Navigator listener) {
        this.listener = listener;
    }

    /**
     * Passing null removes every pending callback of this handler, including a queued retry, so no
     * resubscription follows destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Unsubscribing the earlier chain first keeps a single live chain, so a retry or a repeated
     * setLocations does not double the requests. The thread hops put progress on the main thread,
     * the check and the address tagging on io, and the result back on the main thread.
     */
    public void subscribeToLocations() {
        if (booking == null || locations == null) {
            return;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = locations
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showLocating)
                .observeOn(Schedulers.io())
                .flatMap(this::checkAvailability)
                .map(ReverseGeocodingMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddressResult, this::onLoadError);
    }

    public void setLocations(Observable<Coordinates> locations) {
        this.locations = locations;
        subscribeToLocations();
    }
}
