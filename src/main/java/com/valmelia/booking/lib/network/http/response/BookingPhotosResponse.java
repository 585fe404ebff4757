/*
 * Read-only response: driverPhoto is filled by deserialisation and has a getter but no setter.
 */
package com.valmelia.booking.lib.network.http.response;

/**
 * The driver's photo as a Base64 string, or null when there is none.
 */
public class BookingPhotosResponse {
    private String driverPhoto;

    public String getDriverPhoto() {
        return driverPhoto;
    }
}
