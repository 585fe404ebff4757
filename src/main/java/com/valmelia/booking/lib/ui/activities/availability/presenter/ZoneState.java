/*
 * Immutable result of one zone check, filled once by the constructor and only read afterwards. The
 * stored flag marks a block, so isAvailable reports its inverse.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.utils.Coordinates;

/**
 * The outcome of one availability check: where, for which service, and whether the zone takes
 * bookings there.
 */
public class ZoneState {

    private final Coordinates coordinates;
    private final BookingService service;
    private final boolean zoneBlock;

    public ZoneState(Coordinates coordinates, BookingService service, boolean zoneBlock) {
        this.coordinates = coordinates;
        this.service = service;
        this.zoneBlock = zoneBlock;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public BookingService getService() {
        return service;
    }

    /**
     * Available unless the zone blocks bookings.
     */
    public Boolean isAvailable() {
        // Boxed but never null: zoneBlock true gives false, and false gives true.
        return !zoneBlock;
    }
}
