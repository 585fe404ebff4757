/*
 * Request body holding one id, which may be null.
 */
package com.valmelia.booking.lib.network.http.request;

public class IdRequest {
    private final Long id;

    public IdRequest(Long id) {
        this.id = id;
    }
}
