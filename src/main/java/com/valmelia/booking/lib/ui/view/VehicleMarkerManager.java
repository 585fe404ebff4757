/*
 * Keeps one map marker per vehicle in step with successive vehicle lists. New vehicles get a
 * centred, rotated marker. Known vehicles are re-iconed and animated to their new position. A
 * vehicle missing from an update is dropped only after it is missing from two updates in a row.
 * Each marker carries a tag with its vehicle id and stale flag, and that tag is how markers are
 * matched to vehicles across calls; animations run on a handler bound to the main looper.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.valmelia.booking.ui.common.CarMarkerHelper;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.services.location.LocationHelper;
import com.valmelia.booking.lib.utils.map.MarkerAnimator;
import com.valmelia.booking.lib.utils.marker.Selectable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VehicleMarkerManager {

    private static final long staleTimeoutMillis = TimeUnit.SECONDS.toMillis(10);


    private Handler handler;
    private final CarMarkerHelper iconFactory;
    private List<Marker> markers;

    @Inject
    public VehicleMarkerManager(Context context, CarMarkerHelper iconFactory) {
        this.handler = new Handler(context.getMainLooper());
        this.iconFactory = iconFactory;
        this.markers = new ArrayList<>();
    }

    public void updateMarkers(GoogleMap map, List<VehicleInfo> vehicles) {
        // Every current marker starts as unseen and is removed from this copy once matched, so
        // what remains afterwards belongs to vehicles absent from this update.
        List<Marker> staleMarkers = new ArrayList<>(this.markers);
        for (VehicleInfo vehicle : vehicles) {
            Marker m = org.apache.commons.collections4.CollectionUtils.find(this.markers, input -> ((VehicleMarkerTag) input.getTag()).vehicleId == vehicle.id);
            LatLng newPos = new LatLng(vehicle.latitude, vehicle.longitude);

            VehicleMarkerTag tag = new VehicleMarkerTag(vehicle.id);

            float newHeading = iconFactory.computeIconRotation(vehicle.heading);
            if (m == null) {
                m = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(newPos).rotation(newHeading)
                        .icon(iconFactory.getIconDescriptor(newHeading)));
                m.setTag(tag);
                this.markers.add(m);
            } else {
                // When the icon rotation changes, the marker is first turned to the bearing from
                // its current position to the new one, and the animator is then given the new
                // heading.
                if (Float.compare(m.getRotation(), newHeading) != 0) {
                    m.setRotation(LocationHelper.heading(m.getPosition().latitude, m.getPosition().longitude,
                            newPos.latitude, newPos.longitude));
                }
                m.setIcon(iconFactory.getIconDescriptor(newHeading));
                MarkerAnimator.animateMarker(this.handler, m, newPos,
                        staleTimeoutMillis, newHeading);
                staleMarkers.remove(m);
                // An existing marker keeps its own tag, so clearing stale below acts on the
                // attached tag; the fresh tag is only used for new markers.
                tag = (VehicleMarkerTag) m.getTag();
            }

            tag.stale = false;
        }

        // Removal takes two steps: a marker missing once is flagged stale and kept, and if it is
        // still missing on the next call it leaves both the map and the list. A vehicle that
        // reappears in between clears the flag.
        for (Marker m : staleMarkers) {
            VehicleMarkerTag tag = (VehicleMarkerTag) m.getTag();
            if (tag.stale) {
                this.markers.remove(m);
                m.remove();
            } else {
                tag.stale = true;
            }
        }
    }

    private static class VehicleMarkerTag implements Selectable {

        boolean selected;
        long vehicleId;
        boolean stale;

        public VehicleMarkerTag(long vehicleId) {
            this.vehicleId = vehicleId;
            this.stale = false;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isSelected() {
            return this.selected;
        }
    }
}
