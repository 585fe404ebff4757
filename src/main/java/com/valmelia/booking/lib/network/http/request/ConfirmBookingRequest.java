package com.valmelia.booking.lib.network.http.request;

/**
 * Body of booking/confirmCompletion. Nothing in the app builds one yet.
 */
public class ConfirmBookingRequest {
}
