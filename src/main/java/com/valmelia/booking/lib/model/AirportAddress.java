package com.valmelia.booking.lib.model;

/**
 * The meeting place of an airport trip.
 */
public class AirportAddress extends Address {
}
