/*
 * Request body carrying route points in the caller's order; the list is stored as given, not
 * copied.
 */
package com.valmelia.booking.lib.network.http.request;

import java.util.List;

public class RouteListRequest {
    private final List<RoutePointRecord> points;

    public RouteListRequest(List<RoutePointRecord> points) {
        this.points = points;
    }
}
