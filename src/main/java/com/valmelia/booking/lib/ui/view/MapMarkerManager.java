/*
 * Keeps the map overlays of one screen: a current-location marker moved smoothly between updates,
 * a single pin marker, a set of route point markers and one route polyline. Each kind is held in a
 * field so the next call can replace or remove the previous one. drawRoute and showMarkers return
 * a RouteResult whose bounds cover the new points together with the pin and current-location
 * markers, for the caller to fit the camera.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.inject.Inject;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.services.location.LocationHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.map.MarkerAnimator;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DimenRes;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.ui.common.CarMarkerHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapMarkerManager {

	/**
	 * Each location update animates the marker to its new position over 5 seconds.
	 */
	private static final long MOVE_DURATION_MS = TimeUnit.SECONDS.toMillis(5);

	private Marker currentMarker;
	private Marker pinMarker;
	/**
	 * Every route point marker added so far, kept so the next showMarkers call can take them off
	 * the map.
	 */
	private List<Marker> routeMarkers = new ArrayList<>();
	private Polyline routeLine;

	private Context context;
	private Handler handler;
	private CarMarkerHelper iconProvider;

	@Inject
	public MapMarkerManager(Context context, CarMarkerHelper iconProvider) {
		this.context = context;
		this.iconProvider = iconProvider;
		// Bound to the main looper, so the marker animation steps posted through it run on the UI
		// thread.
		this.handler = new Handler(context.getMainLooper());
	}

	/**
	 * Anchoring at the bottom center puts the tip of the pin image on the coordinate; any previous
	 * pin must be removed first, because this overwrites the only reference to it.
	 */
	private void addPinMarker(GoogleMap map, Bitmap pinIcon, double lat, double lng) {
		final LatLng location = new LatLng(lat, lng);
		pinMarker = map.addMarker(new MarkerOptions()
				.anchor(0.5f, 1.0f)
				.position(location)
				.icon(BitmapDescriptorFactory.fromBitmap(pinIcon))
				.visible(true));
	}

	private void addRouteMarker(GoogleMap map, List<Marker> routeMarkers, LatLngBounds.Builder returnBounds, Bitmap pointIcon, LatLng latLng) {
		returnBounds.include(latLng);
		Marker marker = map.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(latLng)
				.icon(BitmapDescriptorFactory.fromBitmap(pointIcon)));
		// Added both to the caller's result list and to the field; the field copy is the one
		// removeRouteMarkers later clears.
		routeMarkers.add(marker);
		this.routeMarkers.add(marker);
	}

	private void removePinMarker() {
		if (pinMarker != null) {
			pinMarker.remove();
			pinMarker = null;
		}
	}

	private void removeRouteMarkers() {
		for (Marker marker : routeMarkers) {
			marker.remove();
		}
		routeMarkers.clear();
	}

	private int getRouteColor() {
		int routeBaseColor = ContextCompat.getColor(context, ColorIds.route);
		// Keeps the route color's red, green and blue but sets alpha to 153 of 255, about 60%
		// opacity.
		return Color.argb(153, Color.red(routeBaseColor), Color.green(routeBaseColor), Color.blue(routeBaseColor));
	}

	private void includePinsInBounds(LatLngBounds.Builder returnBounds) {
		if (pinMarker != null) {
			returnBounds.include(pinMarker.getPosition());
		}
		if (currentMarker != null) {
			returnBounds.include(currentMarker.getPosition());
		}
	}

	private void addMarkersForPoints(GoogleMap map, List<LatLng> points, List<Marker> returnMarkers, LatLngBounds.Builder returnBounds) {
		// The icon bitmap is built once per call and shared by all markers, and old route markers
		// are removed before the new ones are added.
		Bitmap pointIcon = ViewUtils.drawableToBitmap(ContextCompat.getDrawable(context, DrawableIds.routePoint));
		removeRouteMarkers();
		for (LatLng latLng : points) {
			addRouteMarker(map, returnMarkers, returnBounds, pointIcon, latLng);
		}
	}

	public void updateCurrentLocation(GoogleMap map, MapPoint location) {
		// A null location leaves the current marker untouched.
		if (location == null) {
			return;
		}

		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		float heading = iconProvider.computeIconRotation(location.getHeading());

		if (currentMarker == null) {
			currentMarker = map.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(latLng)
					.rotation(heading)
					.icon(iconProvider.getIconDescriptor(heading))
			);
		} else {
			// When the stored rotation differs from the new heading, the marker first turns to the
			// bearing from its old position to its new one; the icon and the animation then use
			// the new heading.
			if (Float.compare(currentMarker.getRotation(), heading) != 0) {
				currentMarker.setRotation(LocationHelper.heading(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude, latLng.latitude, latLng.longitude));
			}

			currentMarker.setIcon(iconProvider.getIconDescriptor(heading));
			MarkerAnimator.animateMarker(handler, currentMarker, latLng, MOVE_DURATION_MS, heading);
		}
	}

	/**
	 * pinLat and pinLng are unboxed when passed on, so both must be non-null; removing the old pin
	 * first keeps at most one pin on the map.
	 */
	public void updateLocationAndPin(GoogleMap map, MapPoint location, Double pinLat, Double pinLng, Bitmap pinIcon) {
		updateCurrentLocation(map, location);
		removePinMarker();
		addPinMarker(map, pinIcon, pinLat, pinLng);
	}

	public void removeCurrentMarker() {
		if (currentMarker != null) {
			currentMarker.remove();
			currentMarker = null;
		}
	}

	public void clearPin() {
		removePinMarker();
	}

	public void removeRoute() {
		if (routeLine != null) {
			routeLine.remove();
		}
	}

	public RouteResult drawRoute(List<LatLng> points, GoogleMap map) {
		LatLngBounds.Builder returnBounds = LatLngBounds.builder();
		List<Marker> removedMarkers = new LinkedList<>();
		TypedValue strokeWidthValue = new TypedValue();
		// The route width is read with TypedValue.getFloat, which expects the resource to be a
		// float value rather than a dimension.
		context.getResources().getValue(DimenRes.routeWidth, strokeWidthValue, true);
		PolylineOptions options = new PolylineOptions()
				.color(getRouteColor())
				.width(strokeWidthValue.getFloat());
		for (LatLng point : points) {
			returnBounds.include(point);
			options.add(point);
		}
		// The bounds take the route points, the pin, the current marker and the existing route
		// markers; LatLngBounds.Builder.build throws if nothing was included, so an empty route
		// needs at least one of these.
		includePinsInBounds(returnBounds);
		for (Marker marker : routeMarkers) {
			returnBounds.include(marker.getPosition());
		}
		// The old polyline is removed before the new one is drawn so that only one route line
		// shows; the marker list in the result stays empty here.
		removeRoute();
		routeLine = map.addPolyline(options);
		return new RouteResult(removedMarkers, returnBounds.build(), options);
	}

	public RouteResult showMarkers(GoogleMap map, List<LatLng> points) {
		List<Marker> removedMarkers = new LinkedList<>();
		LatLngBounds.Builder returnBounds = LatLngBounds.builder();
		addMarkersForPoints(map, points, removedMarkers, returnBounds);
		includePinsInBounds(returnBounds);

		// The bounds are null when there are no points and neither a pin nor a current marker,
		// which keeps build from being called on an empty builder.
		LatLngBounds newBounds = ((removedMarkers.isEmpty() && currentMarker == null && pinMarker == null)) ? null : returnBounds.build();

		return new RouteResult(removedMarkers, newBounds, null);
	}

	/**
	 * Bundles what a drawing call produced: the markers added, the bounds to show, and for
	 * drawRoute the polyline options.
	 */
	public static class RouteResult {

		private List<Marker> markers;
		private LatLngBounds bounds;
		private PolylineOptions options;

		private RouteResult(List<Marker> markers, LatLngBounds bounds, PolylineOptions options) {
			this.markers = markers;
			this.bounds = bounds;
			this.options = options;
		}

		public LatLngBounds getBounds() {
			return bounds;
		}

		public List<Marker> getMarkers() {
			return markers;
		}
	}
}
