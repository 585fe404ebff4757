/*
 * Read-only response pairing a boxed id, which may be null, with a refname.
 */
package com.valmelia.booking.lib.network.http.response;

public class ReferenceResponseResult {
    private Long id;
    private String refname;

    public Long getId() {
        return id;
    }

    public String getRefname() {
        return refname;
    }
}
