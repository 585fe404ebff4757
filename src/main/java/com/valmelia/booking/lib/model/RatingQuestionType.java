/*
 * Stores rating questions as database rows through the column annotations. A screen reads the
 * name, title, reasons and fail rating, and answers with a QuestionSurveyRecord built from the
 * question. There are no setters, so the fields are filled only by whatever loads the object.
 */
package com.valmelia.booking.lib.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.RatingQuestionTypeDao;

import java.util.ArrayList;

/**
 * A question the rating screen asks about a finished booking: its name (sent back with the answer),
 * its title, the reasons offered for a low rating, and the rating at or below which a reason is
 * asked for.
 */
@DatabaseTable(daoClass = RatingQuestionTypeDao.class, tableName = "rating_question_type")
public class RatingQuestionType extends AbstractStorableEntity {

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "fail_rating")
	private int failRating;

	/**
	 * The reasons list is stored as one serialized blob in a single column, not in a separate
	 * table, so its type must stay serializable.
	 */
	@DatabaseField(columnName = "reasons", dataType = DataType.SERIALIZABLE)
	private ArrayList<String> reasons;

	public RatingQuestionType() {
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getFailRating() {
		return failRating;
	}

	public ArrayList<String> getReasons() {
		return reasons;
	}
}
