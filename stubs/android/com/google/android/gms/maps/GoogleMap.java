/*
 * Stand-in for the Maps SDK's GoogleMap (play-services-maps). Google's renderer is absent: this map
 * keeps its camera, markers, lines and listeners in memory (it has no my-location layer). Camera
 * moves take effect as the real ones do (moveCamera at once, animateCamera when its step runs on
 * the main thread) and call the animation's callback, then the camera idle listener. The stand-in
 * map view of SupportMapFragment turns drags into camera moves and taps into marker or map clicks,
 * using the Web-Mercator projection of the real map.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE = 256;
    private static final float MARKER_TOUCH_RADIUS_DP = 24f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private View view;
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int cameraGeneration;
    private CancelableCallback pendingCallback;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap() {
    }

    void attach(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, false, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, true, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, true, callback);
    }

    /**
     * durationMs is ignored, and the move finishes at the next main-thread step; the real map
     * animates over that many milliseconds.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        changeCamera(update, true, callback);
    }

    private void changeCamera(CameraUpdate update, boolean animate, CancelableCallback callback) {
        CameraPosition target = update.move.apply(this);
        interruptAnimation();
        int generation = cameraGeneration;
        pendingCallback = callback;
        if (!animate) {
            camera = target;
        }
        main.post(() -> {
            if (generation != cameraGeneration) {
                return;
            }
            camera = target;
            pendingCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    /** A camera change still on its way is dropped; its callback hears onCancel. */
    private void interruptAnimation() {
        cameraGeneration++;
        CancelableCallback interrupted = pendingCallback;
        pendingCallback = null;
        if (interrupted != null) {
            interrupted.onCancel();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, markers::remove);
        markers.add(marker);
        return marker;
    }

    /**
     * The options are not handed to the Polyline, while the real map draws the line from them.
     */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines::remove);
        polylines.add(polyline);
        return polyline;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * This does nothing here; the real map turns on its my-location layer and throws
     * SecurityException when location permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    // The stand-in map view's gestures

    void onGestureStarted() {
        interruptAnimation();
    }

    void onGestureScroll(float dxPixels, float dyPixels) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        float density = density();
        double x = worldX(camera.target.longitude, camera.zoom) - dxPixels / density;
        double y = worldY(camera.target.latitude, camera.zoom) - dyPixels / density;
        camera = new CameraPosition(fromWorld(x, y, camera.zoom), camera.zoom, camera.tilt, camera.bearing);
    }

    void onGestureEnded() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    void onTap(float x, float y) {
        float radius = MARKER_TOUCH_RADIUS_DP * density();
        Marker touched = null;
        double best = radius * radius;
        for (Marker marker : markers) {
            if (!marker.isVisible()) {
                continue;
            }
            float[] point = toScreen(marker.getPosition());
            double distance = (point[0] - x) * (point[0] - x) + (point[1] - y) * (point[1] - y);
            if (distance <= best) {
                best = distance;
                touched = marker;
            }
        }
        if (touched != null) {
            if (markerClickListener != null) {
                // The listener's return value is ignored. When it returns false, the real map also
                // centres the camera on the marker and opens its info window, and this stub does
                // neither.
                markerClickListener.onMarkerClick(touched);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    // Web-Mercator projection, in density-independent pixels of a 256-wide world at zoom 0

    float density() {
        return view != null ? view.getResources().getDisplayMetrics().density : 1f;
    }

    private float centerX() {
        int width = view != null ? view.getWidth() : 0;
        return paddingLeft + (width - paddingLeft - paddingRight) / 2f;
    }

    private float centerY() {
        int height = view != null ? view.getHeight() : 0;
        return paddingTop + (height - paddingTop - paddingBottom) / 2f;
    }

    private LatLng fromScreen(float x, float y) {
        float density = density();
        double worldX = worldX(camera.target.longitude, camera.zoom) + (x - centerX()) / density;
        double worldY = worldY(camera.target.latitude, camera.zoom) + (y - centerY()) / density;
        return fromWorld(worldX, worldY, camera.zoom);
    }

    private float[] toScreen(LatLng point) {
        float density = density();
        double dx = worldX(point.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom);
        double dy = worldY(point.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom);
        return new float[]{(float) (centerX() + dx * density), (float) (centerY() + dy * density)};
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = TILE_SIZE * Math.pow(2, zoom);
        double longitude = x / size * 360 - 180;
        double latitude = 90 - 360 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }
}
