/*
 * Request body with a reference type id, which is primitive and never null, and a pattern string.
 */
package com.valmelia.booking.lib.network.http.request;

public class ReferencesRequest {
    private final long referenceTypeId;
    private final String pattern;

    public ReferencesRequest(long referenceTypeId, String pattern) {
        this.referenceTypeId = referenceTypeId;
        this.pattern = pattern;
    }
}
