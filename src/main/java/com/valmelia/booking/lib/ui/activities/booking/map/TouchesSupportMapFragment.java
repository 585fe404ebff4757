/*
 * Replaces the map fragment's view with a FrameLayout that holds the real map view, so a touch
 * listener set on the fragment's view runs before the map handles the event.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose view hands every touch to the listener set on it before the map sees it, so a
 * screen learns about drags the map itself consumes.
 */
public class TouchesSupportMapFragment extends SupportMapFragment {

    /**
     * Typed as SupportMapFragment, so callers need not know about the wrapper.
     */
    public static SupportMapFragment newInstance() {
        return new TouchesSupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper becomes the fragment's root view, so getView().setOnTouchListener reaches
        // the overridden method below.
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    /**
     * Passes each touch to the listener first; a listener returning true consumes it.
     */
    private static class TouchableWrapper extends FrameLayout {

        private OnTouchListener touchListener;

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public void setOnTouchListener(OnTouchListener listener) {
            // Stored instead of passed to super: only dispatchTouchEvent reads it, and it sees
            // every event, including ones bound for the map.
            touchListener = listener;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A false result or a missing listener lets the event reach the map as usual, so a
            // listener that only watches drags does not stop panning.
            if (touchListener != null && touchListener.onTouch(this, event)) {
                return true;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
