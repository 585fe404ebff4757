/*
 * Runs a once-per-second countdown that keeps the next and resend buttons disabled until a set
 * delay has passed, and drives the screen through its view state. loadResendDelay must be called
 * before startTimer; otherwise the delay stays 0 and the first tick re-enables both buttons. The
 * timer subscription doubles as the running flag: it is non-null while counting and null before
 * the start and after the stop.
 */
package com.valmelia.booking.lib.ui.activities.account;

import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import com.arellomobile.mvp.MvpPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ResendCodePresenter extends MvpPresenter<ResendCodeView> {

    private int resendDelay;
    private Subscription timerSubscription;

    public void loadResendDelay(BookingPropertiesProvider holder) {
        resendDelay = holder.getResendCodeDelay();
    }

    public void startTimer() {
        // A second start while counting is ignored, so only one interval runs.
        if (timerSubscription != null) return;
        getViewState().setNextButtonAvailability(false);
        getViewState().setResendButtonAvailability(false);
        getViewState().setTimerVisibility(true);
        getViewState().setTimerValue(BookingFormatter.formatString(StringResourceIds.resendTimerFormat, String.valueOf(resendDelay)));
        // Observable.interval emits 0 after the first second. With a delay of 3 the label reads 3,
        // 3, 2, 1, and tick 3 re-enables the buttons about four seconds after the start. observeOn
        // moves the ticks to the main thread for the view calls.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onTimerTick(tick));
    }

    private void onTimerTick(Long tick) {
        // Count down until the delay has passed, then allow resending
        if (resendDelay - tick > 0) {
            getViewState().setNextButtonAvailability(false);
            getViewState().setTimerValue(BookingFormatter.formatString(StringResourceIds.resendTimerFormat, String.valueOf(resendDelay - tick)));
        } else {
            getViewState().setNextButtonAvailability(true);
            getViewState().setResendButtonAvailability(true);
            getViewState().setTimerVisibility(false);
            stopTimer();
        }
    }

    private void stopTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    public boolean isTimerStopped() {
        return timerSubscription == null;
    }

    /**
     * Unsubscribes so the interval stops emitting once the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

}
