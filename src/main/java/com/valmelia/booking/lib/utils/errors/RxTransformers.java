/*
 * Builds Observable.Transformer instances for compose(): throttling, filtering by enabled state,
 * main-thread delivery, debouncing and delayed retry. Each call returns a new lambda. The alias
 * methods only delegate, so changing a base transformer changes every name that points to it.
 */
package com.valmelia.booking.lib.utils.errors;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Transformers shared by the screens' Rx chains. Click-like events are throttled so a double tap
 * acts once; scheduler transformers deliver on the main thread; debounced input waits for a pause;
 * the network retry transformers wait before a failed request is resubscribed. Several names stand
 * for the same transformer.
 */
public final class RxTransformers {

    /**
     * For example, taps at 0, 200 and 600 ms let through the first and the third, because the
     * window opened at 0 has closed by 600.
     */
    private static final long CLICK_THROTTLE_MILLIS = 500;
    /**
     * For example, keystrokes at 0, 100 and 250 ms yield only the last one, emitted at about 550
     * ms.
     */
    private static final long DEBOUNCE_MILLIS = 300;
    private static final long NETWORK_RETRY_SECONDS = 5;

    private RxTransformers() {
    }

    /**
     * Lets the first event through and drops the ones that follow within CLICK_THROTTLE_MILLIS.
     */
    public static <T> Observable.Transformer<T, T> clickTransformer() {
        return observable -> observable.throttleFirst(CLICK_THROTTLE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> forClicks() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> clicksTransformer() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> throttleClicks() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> forUserActions() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> eventTransformer() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> defaultTransformer() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> transformer() {
        return clickTransformer();
    }

    public static <T> Observable.Transformer<T, T> uiTransformer() {
        return clickTransformer();
    }

    /**
     * Drops the events that arrive while the view is disabled.
     */
    public static <T> Observable.Transformer<T, T> filterEnabled(View view) {
        // isEnabled is read as each event arrives, not when the transformer is built.
        return observable -> observable.filter(event -> view.isEnabled());
    }

    public static <T> Observable.Transformer<T, T> viewTransformer(View view) {
        return filterEnabled(view);
    }

    /**
     * Throttled clicks of an enabled view.
     */
    public static <T> Observable.Transformer<T, T> clickThrottle(View view) {
        // The throttle comes before the filter. A tap on a disabled view still opens the 500 ms
        // window, so an enabled tap inside that window is dropped too.
        return observable -> observable.compose(RxTransformers.<T>clickTransformer()).compose(filterEnabled(view));
    }

    /**
     * Delivers the events on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // Only observeOn is applied. The thread the upstream work runs on is whatever the source
        // or an earlier subscribeOn sets, and every alias below keeps that.
        return observable -> observable.observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> defaultSchedulers() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> mainThreadOnly() {
        return applySchedulers();
    }

    /**
     * Emits an event once no other has followed it for DEBOUNCE_MILLIS, on the main thread.
     */
    public static <T> Observable.Transformer<T, T> debounce() {
        // The wait is timed on the main thread scheduler, and the last event of a burst is emitted
        // there.
        return observable -> observable.debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> applyDebounce() {
        return debounce();
    }

    /**
     * For retryWhen: delays the retry signal, so a request that failed for want of a network is
     * tried again after NETWORK_RETRY_SECONDS.
     */
    public static <T> Observable.Transformer<T, T> networkRetry() {
        // delay shifts each item by five seconds on the default computation scheduler. In
        // retryWhen each item is an error notification, so each resubscription waits that long.
        return observable -> observable.delay(NETWORK_RETRY_SECONDS, TimeUnit.SECONDS);
    }

    public static <T> Observable.Transformer<T, T> waitForNetwork() {
        return networkRetry();
    }
}
