/*
 * Map step of RateBookingPresenter.submitRating. It attaches the answered questions and the
 * presenter's comment to the booking read from the database, then returns that same booking for
 * saving.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.QuestionSurveyRecord;

import java.util.List;

import rx.functions.Func1;

public final class SurveyResultMapper implements Func1<Booking, Booking> {
  public final RateBookingPresenter presenter;
  public final List<QuestionSurveyRecord> answers;

  public SurveyResultMapper(RateBookingPresenter presenter, List<QuestionSurveyRecord> answers) {
     this.presenter = presenter;
     this.answers = answers;
  }

  /**
   * Changes and returns the given booking, not a copy.
   */
  @Override
  public final Booking call(Booking booking) {
     RateBookingPresenter presenter = this.presenter;
     List<QuestionSurveyRecord> answers = this.answers;
     presenter.attachSurvey(answers, booking);
     return booking;
  }
}
