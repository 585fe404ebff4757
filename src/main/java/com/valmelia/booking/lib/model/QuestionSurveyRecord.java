/*
 * Records one answer, keyed by the question's name, which is taken once at construction; later
 * changes to the question do not alter the record.
 */
package com.valmelia.booking.lib.model;

import java.io.Serializable;

/**
 * The answer to one rating question: the rating (0 while unanswered) and the reason given.
 */
public class QuestionSurveyRecord implements Serializable {

	private final String name;
	private int rating;
	private String reason;

	/**
	 * The question must not be null. Only its name is kept, not the question itself.
	 */
	public QuestionSurveyRecord(RatingQuestionType question) {
		this.name = question.getName();
	}

	public String getName() {
		return name;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
