/*
 * The page and sort are fixed at construction. The window and freshness filters are optional and
 * are added afterwards through setters.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Paged, sorted list request. The server returns count records starting at startIndex, newer than
 * dataNewerThanTimestamp when that is set.
 */
public class WsRequest {

    /**
     * The SerializedName values make Gson write these constants as lowercase names rather than as
     * the constant names.
     */
    public enum SortField {
        @SerializedName("date")
        DATE,
        @SerializedName("name")
        NAME
    }

    public enum SortType {
        @SerializedName("asc")
        ASC,
        @SerializedName("desc")
        DESC
    }

    /**
     * The page is primitive. The window and freshness fields are boxed and stay null until their
     * setter runs. Each setter takes a primitive, so once a value is set it cannot be cleared back
     * to null.
     */
    private int page;
    private SortField sortField;
    private SortType sortDir;
    private Integer startIndex;
    private Integer count;
    private Long dataNewerThanTimestamp;

    /**
     * The page is not checked here; the factories in EverythingRequest.Builder all pass 0.
     */
    public WsRequest(int page, SortField sortField, SortType sortDir) {
        this.page = page;
        this.sortField = sortField;
        this.sortDir = sortDir;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataNewerThanTimestamp(long dataNewerThanTimestamp) {
        this.dataNewerThanTimestamp = dataNewerThanTimestamp;
    }
}
