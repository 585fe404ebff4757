/*
 * A CommunicationException subtype, so callers can tell a failed session restore from other
 * communication errors.
 */
package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.exception.CommunicationException;

/**
 * The server session could not be restored with the stored login details.
 */
public class RestoreSessionException extends CommunicationException {

    public RestoreSessionException() {
    }
}
