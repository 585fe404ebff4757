/*
 * Callers pass the same raw body once to get the message and again to get the type.
 */
package com.valmelia.booking.lib.network.http.error;

/**
 * Reads the error message and the error type from the body of a failed response.
 */
public interface ErrorParser {

    String parseError(String json);

    String parseErrorType(String json);
}
