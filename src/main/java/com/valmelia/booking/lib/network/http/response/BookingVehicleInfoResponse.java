/*
 * Read-only response filled by deserialisation; every field has a getter and none has a setter.
 */
package com.valmelia.booking.lib.network.http.response;

import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.EchoStatus;
import com.valmelia.booking.lib.model.GeoLocation;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;

import java.util.List;

/**
 * One poll of a booking's vehicle: ETA in minutes, statuses, the vehicle's position and heading,
 * and the route still to drive.
 */
public class BookingVehicleInfoResponse {
    /**
     * The eta and heading are boxed, so a missing value stays null rather than zero. Callers must
     * check for null before unboxing either one.
     */
    private Integer eta;
    private BookingStatus status;
    private EchoStatus echoStatus;
    private GeoLocation vehiclePosition;
    private Double heading;
    /**
     * The route points reuse RoutePointRecord, the same type that route requests send.
     */
    private List<RoutePointRecord> bookingRoute;

    public Integer getEta() {
        return eta;
    }

    public BookingStatus getStatus() {
        return status;
    }

    public EchoStatus getEchoStatus() {
        return echoStatus;
    }

    public GeoLocation getVehiclePosition() {
        return vehiclePosition;
    }

    public Double getHeading() {
        return heading;
    }

    public List<RoutePointRecord> getBookingRoute() {
        return bookingRoute;
    }
}
