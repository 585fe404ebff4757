/*
 * Moves a marker by posting a runnable on the handler that posts itself again every FRAME_MILLIS.
 * Each run sets a linearly interpolated position until the elapsed time reaches the duration.
 * animateMarker sets the rotation first, while animate only moves the marker.
 */
package com.valmelia.booking.lib.utils.map;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker to a new position in steps posted on the given handler.
 */
public class MarkerAnimator {

    /**
     * Roughly one frame at 60 frames per second.
     */
    private static final long FRAME_MILLIS = 16;

    /**
     * Turns the marker to the heading and moves it to the position over the duration.
     */
    public static void animateMarker(Handler handler, Marker marker, LatLng position, long durationMillis, float heading) {
        marker.setRotation(heading);
        move(handler, marker, position, durationMillis);
    }

    public static void animate(Handler handler, Marker marker, LatLng position, int durationMillis) {
        move(handler, marker, position, durationMillis);
    }

    private static void move(final Handler handler, final Marker marker, final LatLng target, final long durationMillis) {
        final LatLng start = marker.getPosition();
        // With no starting point or a duration of zero or less, the marker jumps straight to the
        // target, which also avoids dividing by zero below.
        if (start == null || durationMillis <= 0) {
            marker.setPosition(target);
            return;
        }
        final long startTime = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is the elapsed time over the duration, capped at 1. For example, 250 ms into a
                // 1000 ms move gives 0.25 and puts the marker a quarter of the way there.
                float t = interpolator.getInterpolation(Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / durationMillis));
                marker.setPosition(new LatLng(
                        start.latitude + (target.latitude - start.latitude) * t,
                        start.longitude + (target.longitude - start.longitude) * t));
                // The last step runs at t = 1, exactly on the target, and posts nothing more. A
                // new call on the same marker runs alongside an animation still going.
                if (t < 1f) {
                    handler.postDelayed(this, FRAME_MILLIS);
                }
            }
        });
    }
}
