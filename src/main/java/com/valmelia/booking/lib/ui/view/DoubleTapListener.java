/*
 * Only the time of the last ACTION_UP is kept. The gap is measured from that lift to the next
 * ACTION_DOWN, and no other event actions affect the timing.
 */
package com.valmelia.booking.lib.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that tells a second tap following the first within the double-tap timeout to
 * onDoubleTouch; every other touch goes to the wrapped listener.
 */
public abstract class DoubleTapListener implements View.OnTouchListener {

    private final View.OnTouchListener listener;
    private long lastTapUpTime;

    public DoubleTapListener(View.OnTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whether the double tap was consumed.
     */
    protected abstract boolean onDoubleTouch();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (lastTapUpTime > 0 && event.getEventTime() - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    // Cleared so that a third quick tap does not count as another double tap.
                    lastTapUpTime = 0;
                    // The down event that completes a double tap is not passed to the wrapped
                    // listener.
                    return onDoubleTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every lift is recorded, even while no listener is wrapped; the zero start value
                // means no lift has been seen yet.
                lastTapUpTime = event.getEventTime();
                break;
            default:
                break;
        }
        // With no wrapped listener, every touch that is not a double tap is reported as not
        // consumed.
        return listener != null && listener.onTouch(view, event);
    }
}
