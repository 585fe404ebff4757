/*
 * Immutable request body describing a prospective booking: a point, a vehicle type id, an asap
 * flag, a note, a ret flag and the chosen extras. Every field is boxed or a reference, so any of
 * them may be null.
 */
package com.valmelia.booking.lib.network.http.request;

import com.valmelia.booking.lib.model.BookingExtraValue;

import java.util.List;

public class CheckBookingAvailabilityRequest {
    private final Double latitude;
    private final Double longitude;
    private final Long vehicleTypeId;
    private final Boolean asap;
    private final String note;
    private final Boolean ret;
    private final List<BookingExtraValue> extras;

    public CheckBookingAvailabilityRequest(Double latitude, Double longitude, Long vehicleTypeId, Boolean asap, String note, Boolean ret, List<BookingExtraValue> extras) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.vehicleTypeId = vehicleTypeId;
        this.asap = asap;
        this.note = note;
        this.ret = ret;
        // The extras list is stored as given, not copied, so later changes the caller makes to it
        // show through in this request.
        this.extras = extras;
    }
}
