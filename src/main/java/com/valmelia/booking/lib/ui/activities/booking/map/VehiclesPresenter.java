/*
 * Loads nearby vehicles for the pickup zone and refreshes them every 10 seconds. Available zones
 * from the subject given to `onCreate` are forwarded to an internal subject, and a timer re-emits
 * the last internal zone while the outer zone is still available. `onFirstViewAttach` turns each
 * internal zone into a vehicle request, shows the result and republishes it through
 * `getVehiclesObservable`. `onStart` and `onStop` switch requests on and off, and `onDestroy` ends
 * the forwarding and the timer.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.AbstractStorableEntity;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.availability.presenter.ZoneState;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.errors.ErrorActions;

import com.arellomobile.mvp.MvpPresenter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.BooleanUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

public class VehiclesPresenter extends MvpPresenter<PickupScreenView> {

    private static final int INTERVAL_LOAD_VEHICLES_SEC = 10;

    private WsClient wsClient;
    private Subscription subscription;

    /**
     * Set by each forwarded zone and read-and-cleared by the timer, so a tick right after a fresh
     * load does not load again.
     */
    private AtomicBoolean skipTimerTick = new AtomicBoolean(false);
    /**
     * Starts true, so no request is made until `onStart`.
     */
    private AtomicBoolean stopped = new AtomicBoolean(true);

    /**
     * Internal zone stream; `BehaviorSubject` keeps the last zone so the timer can emit it again.
     */
    private BehaviorSubject<ZoneState> zoneBehaviorSubject = BehaviorSubject.create();
    /**
     * Replays the latest vehicle list to each new subscriber of `getVehiclesObservable`.
     */
    private BehaviorSubject<List<VehicleInfo>> vehiclesBehaviorSubject = BehaviorSubject.create();

    /**
     * Null zones are dropped. switchMap discards a pending request once a newer zone arrives. A
     * failed request turns into one empty list, and later zones still load.
     */
    private Observable.Transformer<ZoneState, List<VehicleInfo>> loadVehicles() {
        return observable -> observable
                .filter(zoneState -> zoneState != null)
                .switchMap(new Func1<ZoneState, Observable<List<VehicleInfo>>>() {
                    @Override
                    public Observable<List<VehicleInfo>> call(ZoneState zoneState) {
                        // Both the coordinates and the service of a zone must be non-null here.
                        Coordinates c = zoneState.getCoordinates();
                        AbstractStorableEntity service = zoneState.getService();

                        return wsClient.loadVehicles(c.getLatitude(), c.getLongitude(), service.getRemoteId()).subscribeOn(Schedulers.io())
                                .onErrorReturn(throwable -> Collections.<VehicleInfo>emptyList());
                    }
                })
                .onErrorReturn(throwable -> Collections.<VehicleInfo>emptyList());
    }

    private void subscribe_(BehaviorSubject<ZoneState> zonedBehaviorSubject) {
        // Calling `onCreate` again drops the previous forwarding and timer first, so two timers
        // never run.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        // A zone update reloads at once, so the next timer tick is skipped
        subscription = Subscriptions.from(
                zonedBehaviorSubject
                        .filter(zoneState -> BooleanUtils.isTrue(zoneState.isAvailable()))
                        .doOnNext(onPickupCoordinatesChangeEvent -> skipTimerTick.set(true))
                        .subscribe(onPickupCoordinatesChangeEvent -> zoneBehaviorSubject.onNext(onPickupCoordinatesChangeEvent), ErrorActions.errorHandler()),

                Observable
                        .interval(INTERVAL_LOAD_VEHICLES_SEC, INTERVAL_LOAD_VEHICLES_SEC, TimeUnit.SECONDS)
                        .map(aLong -> {
                            // Example: a zone arrives at 3s and sets the flag. The tick at 10s
                            // reads true and is dropped, and the tick at 20s reloads.
                            boolean skipLastEvent = skipTimerTick.get();
                            skipTimerTick.set(false);
                            return skipLastEvent;
                        })
                        .filter(shouldBeSkipped -> !shouldBeSkipped)
                        .filter(aLong -> {
                            // Reads the outer subject's current zone. Once it becomes unavailable,
                            // refreshes stop, even though the internal subject still holds an
                            // older zone.
                            ZoneState currentZoneState = zonedBehaviorSubject.getValue();
                            return currentZoneState != null && BooleanUtils.isTrue(currentZoneState.isAvailable());
                        })
                        .doOnNext(aLong -> {
                            // Before any zone was forwarded this emits null, which the null filter
                            // in `loadVehicles` drops.
                            ZoneState lastZone = zoneBehaviorSubject.getValue();
                            zoneBehaviorSubject.onNext(lastZone);
                        })
                        .subscribe()
        );
    }

    public Observable<List<VehicleInfo>> getVehiclesObservable() {
        return vehiclesBehaviorSubject;
    }

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public void onCreate(BehaviorSubject<ZoneState> zonedBehaviorSubject) {
        subscribe_(zonedBehaviorSubject);
    }

    @Override
    public void onDestroy() {
        // Timer and forwarding are released here; the loading pipeline from `onFirstViewAttach` is
        // not held in `subscription`.
        super.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    @Override
    protected void onFirstViewAttach() {
        // Zones arriving while stopped are dropped, not queued; after `onStart`, the next zone or
        // timer tick starts a load.
        zoneBehaviorSubject
                .filter(zoneState -> !stopped.get())
                .subscribeOn(Schedulers.io())
                .compose(loadVehicles())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((vehicles) -> {
                    // The view is updated before subscribers of `getVehiclesObservable` receive
                    // the same list.
                    getViewState().showVehicles(vehicles);
                    vehiclesBehaviorSubject.onNext(vehicles);
                }, throwable -> {
                    // Request failures are already turned into empty lists by `loadVehicles`, so
                    // only other errors reach this handler.
                    getViewState().showError(new BookingException(throwable));
                });
    }

    public void onStart() {
        stopped.set(false);
    }

    public void onStop() {
        stopped.set(true);
    }
}
