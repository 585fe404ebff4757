/*
 * Request body tying a comment and a list of answers to a booking. The answers list is stored as
 * given, not copied.
 */
package com.valmelia.booking.lib.network.http.request;

import java.util.List;

public class SurveyRequest {
    private final Long bookingId;
    private final String comment;
    private final List<SurveyAnswerRecord> answers;

    public SurveyRequest(Long bookingId, String comment, List<SurveyAnswerRecord> answers) {
        this.bookingId = bookingId;
        this.comment = comment;
        this.answers = answers;
    }
}
