/*
 * Request body naming a flight by date, airport code and number. The date is a plain string, so
 * its format is whatever the caller supplies.
 */
package com.valmelia.booking.lib.network.http.request;

public class FlightDetailsValidationRequest {
    private final String date;
    private final String airportCode;
    private final String flightNumber;

    public FlightDetailsValidationRequest(String date, String airportCode, String flightNumber) {
        this.date = date;
        this.airportCode = airportCode;
        this.flightNumber = flightNumber;
    }
}
