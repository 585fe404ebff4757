/*
 * Immutable: all three fields are final and set only by the constructor. The rating is a primitive
 * int with no range check here, and the reason may be null.
 */
package com.valmelia.booking.lib.network.http.request;

/**
 * One answered rating question: its name, the rating given and the optional reason.
 */
public class SurveyAnswerRecord {
    private final String name;
    private final int rating;
    private final String reason;

    public SurveyAnswerRecord(String name, int rating, String reason) {
        this.name = name;
        this.rating = rating;
        this.reason = reason;
    }
}
