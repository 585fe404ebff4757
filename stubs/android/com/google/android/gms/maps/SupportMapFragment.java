/*
 * Stand-in for the Maps SDK's SupportMapFragment (play-services-maps, androidx Fragment). Its view is
 * a plain view standing for the map: drags move the camera and taps click markers or the map (see
 * GoogleMap). getMapAsync hands the fragment's one GoogleMap to the callback on the main thread
 * once the view exists, as the real fragment does once its map is ready.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean viewCreated;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Maps SDK draws map tiles in this view; this stub's view is a plain frame in one
        // fixed colour with no tiles drawn.
        MapSurface view = new MapSurface(inflater.getContext(), map);
        map.attach(view);
        viewCreated = true;
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (viewCreated) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        main.post(() -> callback.onMapReady(map));
    }

    /** The plain view standing for the rendered map. */
    private static final class MapSurface extends FrameLayout {
        private final GoogleMap map;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
            setClickable(true);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only one-finger drags and taps are handled; pinch, rotate and tilt gestures, which
            // the Maps SDK supports, reach the default case and leave the camera alone.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.onGestureStarted();
                    }
                    if (dragging) {
                        map.onGestureScroll(event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        dragging = false;
                        map.onGestureEnded();
                    } else {
                        map.onTap(event.getX(), event.getY());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        map.onGestureEnded();
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
