/*
 * Turns an app bar's scroll offset into one of three states and notifies registered listeners only
 * when the state changes. attach registers the offset callback. Listeners added later hear only
 * later changes, not the current state.
 */
package com.valmelia.booking.lib.utils;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppBarLayoutHelper {

    public interface StateListener {
        enum State {
            EXPANDED, COLLAPSED, IDLE
        }

        void onStateChanged(State state);
    }

    /**
     * The copy-on-write list lets listeners be added while a notification loop is running.
     */
    private List<StateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null until the first callback, so that first offset always produces a notification.
     */
    private StateListener.State currentState;

    private AppBarLayoutHelper(AppBarLayout layout) {
        layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> AppBarLayoutHelper.this.onOffsetChanged(appBarLayout, verticalOffset));
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offsets are zero or negative: with a scroll range of 200, offset 0 is EXPANDED, -200 or
        // beyond is COLLAPSED, and -50 is IDLE.
        if (verticalOffset == 0) {
            if (currentState != StateListener.State.EXPANDED) {
                updateState(StateListener.State.EXPANDED);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != StateListener.State.COLLAPSED) {
                updateState(StateListener.State.COLLAPSED);
            }
        } else {
            if (currentState != StateListener.State.IDLE) {
                updateState(StateListener.State.IDLE);
            }
        }
    }

    private void updateState(StateListener.State newState) {
        currentState = newState;

        for (StateListener listener : this.listeners) {
            listener.onStateChanged(newState);
        }
    }

    public static AppBarLayoutHelper attach(AppBarLayout appBarLayout) {
        return new AppBarLayoutHelper(appBarLayout);
    }

    public void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

}
