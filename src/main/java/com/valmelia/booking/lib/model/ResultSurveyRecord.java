/*
 * Holds a finished rating as the answers together with a free comment.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rating a user gave a booking: the answered questions and the comment.
 */
public class ResultSurveyRecord implements Serializable {

	private final ArrayList<QuestionSurveyRecord> answers;
	private final String comment;

	public ResultSurveyRecord(List<QuestionSurveyRecord> answers, String comment) {
		// Copies the given answers, so later changes to the caller's list do not alter the record,
		// and null becomes an empty list. getAnswers returns the internal list, so changes made
		// through it do alter the record.
		this.answers = answers == null ? new ArrayList<QuestionSurveyRecord>() : new ArrayList<>(answers);
		this.comment = comment;
	}

	public List<QuestionSurveyRecord> getAnswers() {
		return answers;
	}

	public String getComment() {
		return comment;
	}
}
