/*
 * Both public methods run the same private parse on the raw body and then read one field from the
 * result. A malformed body makes parse return null, and both methods then return null instead of
 * throwing. Each call parses the body again, so asking for both the message and the type parses it
 * twice.
 */
package com.valmelia.booking.lib.network.http.error;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Error bodies are JSON objects with "message" and "errorType". A body that is not such JSON
 * gives null for both.
 */
public class BErrorParser implements ErrorParser {

    /**
     * One Gson instance is built with the parser and reused by every parse call.
     */
    private final Gson gson = new Gson();

    @Override
    public String parseError(String json) {
        ErrorBody body = parse(json);
        return body != null ? body.message : null;
    }

    @Override
    public String parseErrorType(String json) {
        ErrorBody body = parse(json);
        return body != null ? body.errorType : null;
    }

    private ErrorBody parse(String json) {
        try {
            return gson.fromJson(json, ErrorBody.class);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * Gson fills this shape by field name, so a key missing from the body leaves its field null.
     */
    private static class ErrorBody {
        String message;
        String errorType;
    }
}
