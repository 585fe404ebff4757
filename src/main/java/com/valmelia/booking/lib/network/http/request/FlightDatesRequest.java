/*
 * Request body naming a flight by its number and an airport code, both fixed at construction.
 */
package com.valmelia.booking.lib.network.http.request;

public class FlightDatesRequest {
    private final String flightNumber;
    private final String airportCode;

    public FlightDatesRequest(String flightNumber, String airportCode) {
        this.flightNumber = flightNumber;
        this.airportCode = airportCode;
    }
}
