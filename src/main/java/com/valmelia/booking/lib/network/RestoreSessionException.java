package com.valmelia.booking.lib.network;

/**
 * The server session could not be restored with the stored login details.
 */
public class RestoreSessionException extends Exception {

    public RestoreSessionException() {
    }
}
