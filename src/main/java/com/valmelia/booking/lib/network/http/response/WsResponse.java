/*
 * Generic envelope read through getters only, where T is the type of each data record.
 */
package com.valmelia.booking.lib.network.http.response;

import java.util.List;

/**
 * Envelope of every answer: the success flag, a message, error codes, the data records and an
 * optional warning to show the user.
 */
public class WsResponse<T> {
    /**
     * The successful flag is primitive, so it is false unless set. The message, codes, data and
     * warning may all be null.
     */
    private boolean successful;
    private String message;
    private List<Integer> codes;
    private List<T> data;
    private Warning warning;

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public List<Integer> getCodes() {
        return codes;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The first data record, or null when there is none.
     */
    public T getFirst() {
        // Checks for null before calling isEmpty, so a body without data does not throw. A null
        // first element also gives null, which looks the same as having no data.
        return data == null || data.isEmpty() ? null : data.get(0);
    }

    public Warning getWarning() {
        return warning;
    }
}
