/*
 * Supplies one stateless Action1 that passes the throwable to ApplicationLog.error under a fixed
 * tag and goes no further. A subscription using it ends quietly instead of raising an
 * error-not-implemented failure.
 */
package com.valmelia.booking.lib.utils.errors;

import com.valmelia.booking.lib.log.ApplicationLog;

import rx.functions.Action1;

/**
 * The error callback for subscriptions whose failures need no handling beyond the log. Every name
 * gives the same handler.
 */
public final class ErrorActions {

    private static final String TAG = "ErrorActions";

    /**
     * Created once when the class loads; it holds no state, so a single instance serves every
     * subscription.
     */
    private static final Action1<Throwable> HANDLER = throwable -> ApplicationLog.error(TAG, throwable);

    private ErrorActions() {
    }

    public static Action1<Throwable> onError() {
        return HANDLER;
    }

    public static Action1<Throwable> errorHandler() {
        return HANDLER;
    }

    public static Action1<Throwable> defaultHandler() {
        return HANDLER;
    }

    public static Action1<Throwable> handleError() {
        return HANDLER;
    }

    public static Action1<Throwable> handle() {
        return HANDLER;
    }

    public static Action1<Throwable> report() {
        return HANDLER;
    }
}
