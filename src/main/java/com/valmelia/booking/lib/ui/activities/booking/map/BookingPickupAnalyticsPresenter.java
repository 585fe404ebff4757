/*
 * Records analytics events for the pickup screen. `init` stores the login manager and subscribes
 * to the service, picker and vehicle-list streams. A service change saves the service name and
 * logs an event, and a picker move logs an event. A vehicle list only saves its size, and the
 * current account name becomes a log property. Each event carries the last saved service, vehicle
 * count and, once one has arrived, the response time range. `onDestroy` releases all four
 * subscriptions at once.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.BundleBuilder;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class BookingPickupAnalyticsPresenter extends MvpPresenter<MvpView> implements OnResponseTimeReceiveListener {

    private LoginManager loginManager;
    private ResponseTimeRange responseTimeRange;
    private String service;
    private int vehiclesCount;
    private Subscription subscription;

    private void processServiceChanged(String service) {
        this.service = service;
        logBookingPickupEvent("ServiceChange");
    }

    private void subscribe_(Observable<BookingService> servicesObservable, Observable<Coordinates> pickerObservable, Observable<List<VehicleInfo>> vehiclesObservable) {
        // The four subscriptions are bundled so one unsubscribe in `onDestroy` releases them all.
        // An account name that is null or empty is recorded as "personal account".
        subscription = Subscriptions.from(
                servicesObservable.subscribe(s -> processServiceChanged(s.getName())),
                loginManager.getCurrentUserAsObservable().subscribe(account -> ApplicationLog.setProperty("CustomerAccount", org.apache.commons.lang3.StringUtils.isNotEmpty(account.getAccountName()) ? account.getAccountName() : "personal account")),
                pickerObservable.subscribe(c -> logBookingPickupEvent("PickerChange")),
                vehiclesObservable.subscribe(v -> applyVehiclesCount(v.size()))
        );
    }

    /**
     * Only stores the count, which is read when the next event is logged; it logs nothing itself.
     */
    public void applyVehiclesCount(int count) {
        vehiclesCount = count;
    }

    public void init(Observable<BookingService> servicesObservable, Observable<Coordinates> pickerObservable, Observable<List<VehicleInfo>> vehiclesObservable, LoginManager loginManager) {
        // Must be assigned before `subscribe_`, which calls `loginManager` right away.
        this.loginManager = loginManager;
        subscribe_(servicesObservable, pickerObservable, vehiclesObservable);
    }

    public void logBookingPickupEvent(String eventAction) {
        // Events logged without a name all use "CalculationPU".
        logBookingPickupEvent("CalculationPU", eventAction);
    }

    public void logBookingPickupEvent(String eventName, String eventAction) {
        // `defaultString` turns a null action or service into an empty string; `cars_count` is 0
        // until the first vehicle list arrives.
        BundleBuilder bb = new BundleBuilder()
                .putString("action", org.apache.commons.lang3.StringUtils.defaultString(eventAction))
                .putString("service", org.apache.commons.lang3.StringUtils.defaultString(service))
                .putInt("cars_count", vehiclesCount);

        // Response times are sent only after `onResponseTimeReceived` has stored a non-null range,
        // and both are sent as strings.
        if (responseTimeRange != null) {
            bb.putString("response_time", String.valueOf(responseTimeRange.getResponseTime()));
            bb.putString("response_time_lower", String.valueOf(responseTimeRange.getResponseTimeLower()));
        }

        EventLog.logEvent(eventName, bb.getParams());
    }

    @Override
    public void onDestroy() {
        // `subscription` stays null if `init` never ran, and it may already be unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onResponseTimeReceived(ResponseTimeRange responseTimeRange) {
        this.responseTimeRange = responseTimeRange;
    }
}
