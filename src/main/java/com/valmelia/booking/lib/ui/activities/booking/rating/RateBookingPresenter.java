/*
 * Runs the rating screen for one booking. It loads the booking and the rating questions from the
 * database, tracks each answer and the comment, and submits them. Both loads run on the io
 * scheduler and report on the main thread. The booking passes through a BehaviorSubject, so the
 * questions are shown with the driver's details whichever load ends first. Each loaded booking
 * also goes to the registered BookingChangeListeners. init must be called before any load or
 * submit.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpPresenter;

import android.util.Log;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.QuestionSurveyRecord;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ResultSurveyRecord;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.SurveyAnswerRecord;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.listener.BookingChangeListener;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class RateBookingPresenter extends MvpPresenter<RatingView>
{

	private static final String TAG = RateBookingPresenter.class.getSimpleName();
	/**
	 * One record per loaded question, in page order; rateQuestion, setReason2 and updateNextButton
	 * index into it by page position, so they need loadQuestions to have finished.
	 */
	private ArrayList<QuestionSurveyRecord> questions;

	private WsClient wsClient;

	private BookingFormatter priceFormatter;

	private AppConfig config;
	/**
	 * Holds the latest loaded booking; onQuestionsLoaded takes its first value and waits if the
	 * booking has not arrived yet.
	 */
	private BehaviorSubject<Booking> bookingSubject = BehaviorSubject.create();

	List<BookingChangeListener> listeners = new ArrayList<>();

	private BookingPropertiesProvider propertiesProvider;

	private String comment;

	private BookingDatabaseHelper database;

	/**
	 * Whether the last counted rateQuestion call had a positive rating; setComment uses it to keep
	 * Submit enabled when the comment is blank.
	 */
	private boolean hasRating;

	private void onQuestionsLoaded(List<RatingQuestionType> questions)
	{
		this.questions = new ArrayList<>();
		// With one question or none there is no next page: size 1 hides Next and the indicator and
		// shows Submit, while size 4 does the opposite.
		boolean hideNextBtn = questions.size() <= 1;
		getViewState().setButtonNextVisibility(!hideNextBtn);
		// No question is answered yet, so Next starts disabled only when a driver rating is
		// mandatory.
		getViewState().setButtonNextEnabled(!propertiesProvider.isDriverRatingMandatory());
		getViewState().setButtonSubmitVisibility(hideNextBtn);
		getViewState().setIndicatorVisibility(!hideNextBtn);

		for (RatingQuestionType question : questions)
		{
			this.questions.add(new QuestionSurveyRecord(question));
		}

		bookingSubject.first().subscribe(
				booking -> {
					showQuestions(questions, booking);
				},
				this::onQuestionsLoadFailed);
	}

	@SuppressWarnings("ConstantConditions")
	private ArrayList<QuestionSurveyRecord> getAnsweredRecords(List<QuestionSurveyRecord> questions)
	{
		ArrayList<QuestionSurveyRecord> answeredRecords = new ArrayList<>();

		for (QuestionSurveyRecord questionSurveyRecord : questions)
		{
			// A rating of 0 means unanswered; rateQuestion ignores 0, so only rated questions are
			// sent.
			if (questionSurveyRecord.getRating() != 0)
			{
				answeredRecords.add(questionSurveyRecord);
			}
		}

		return answeredRecords;
	}

	private boolean isQuestionUnanswered(List<QuestionSurveyRecord> questionSurveyRecords, int index)
	{
		// An index past the end counts as answered: with 3 questions, index 3 gives 4 <= 3, which
		// is false, so updateNextButton enables Next.
		return index + 1 <= questionSurveyRecords.size() && questionSurveyRecords.get(index).getRating() == 0;
	}

	private void onBookingLoaded(Booking booking)
	{
		bookingSubject.onNext(booking);
		// The price shows only when the booking's visibility is not DO_NOT_SHOW and
		// config.isMopEnabled() is true.
		boolean showPrice = booking.getPriceVisibleType() != PriceVisibleType.DO_NOT_SHOW;
		if (showPrice && config.isMopEnabled())
		{
			getViewState().showPrice(priceFormatter.formatPrice(booking.getPriceWithPromo()));
			getViewState().setPriceVisible(true);
		}
		else
			getViewState().setPriceVisible(false);

		for (BookingChangeListener listener : listeners)
		{
			listener.onBookingChanged(booking);
		}
	}

	private void showLoadError(Throwable error)
	{
		getViewState().showError(new BookingException(error));
	}

	private void showQuestions(List<RatingQuestionType> questions, Booking booking)
	{
		getViewState().showRatingWithReasons(
				questions,
				booking.getDriver().getFullName(),
				booking.getVehicleDescription(),
				booking.getDriver().getPhoto());
	}

	private void onQuestionsLoadFailed(Throwable throwable)
	{
		Log.e(TAG, "Error on load questions with reasons");
		getViewState().close();
	}

	private Observable<Booking> fetchBooking(long remoteId, WsResponse response)
	{
		// The server response is not used; the booking is read again from the database by remoteId
		// so the survey can be attached to it.
		return database.getBookingAsync(remoteId);
	}

	private Booking attachSurveyResult(List<QuestionSurveyRecord> answers, Booking booking)
	{
		booking.setResultSurveyRecord(new ResultSurveyRecord(answers, comment));
		return booking;
	}

	private Observable<Integer> saveBooking(Booking booking)
	{
		return database.updateBookingAsync(booking);
	}

	private void onRatingSubmitted(long remoteId, Integer result)
	{
		getViewState().hideProgress();
		getViewState().onRatingSent();
		EventLog.logEvent("Rating_Submit",
				new BundleBuilder().putLong("booking_id", remoteId).getParams());
	}

	private void onSubmitFailed(Throwable error)
	{
		getViewState().hideProgress();
		getViewState().showError(new BookingException(error));
	}

	public void loadBooking(long remoteId)
	{
		//noinspection ResultOfMethodCallIgnored
		database.getBookingAsync(remoteId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						this::onBookingLoaded,
						this::showLoadError);
	}

	public void loadQuestions()
	{
		database.loadRatingQuestionsAsync()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						this::onQuestionsLoaded,
						this::showLoadError);
	}


	public void setComment(String comment)
	{
		this.comment = comment;
		getViewState().setButtonSubmitEnabled(org.apache.commons.lang3.StringUtils.isNotBlank(comment) || hasRating);
	}

	public void updateNextButton(int currentPage, boolean isLastPage)
	{
		// Next stays enabled when rating is optional; otherwise the current page's question must
		// have a nonzero rating.
		getViewState().setButtonNextEnabled(!propertiesProvider.isDriverRatingMandatory()
				|| !isQuestionUnanswered(questions, currentPage));
		getViewState().setButtonSubmitVisibility(isLastPage);
		getViewState().setButtonNextVisibility(!isLastPage);
	}

	public void rateQuestion(int questionIndex, int rating, long bookingId)
	{
		// A rating of 0 changes nothing: neither the buttons nor hasRating.
		if (rating == 0)
			return;

		final QuestionSurveyRecord question = questions.get(questionIndex);

		// a reason is only kept while the rating stays low
		if (question.getRating() <= 3 && rating > 3)
		{
			// For example, moving from 2 to 5 clears the reason, while moving from 4 to 5 or from
			// 5 to 2 keeps it.
			question.setReason("");
		}
		question.setRating(rating);
		boolean hasAnswer = rating > 0;

		getViewState().setButtonNextEnabled(!propertiesProvider.isDriverRatingMandatory() || hasAnswer);
		getViewState().setButtonSubmitEnabled(hasAnswer || org.apache.commons.lang3.StringUtils.isNotEmpty(comment));
		hasRating = hasAnswer;
		// The event name carries the question index, so index 0 logs Rating_0Question with the
		// rating and the booking id.
		EventLog.logEvent(String.format(Locale.getDefault(), "Rating_%dQuestion",
						questionIndex),
				new BundleBuilder().putInt("rating", rating).putLong("booking_id", bookingId).getParams());
	}

	public void setReason2(int questionIndex, String reason, long bookingId)
	{
		final QuestionSurveyRecord question = questions.get(questionIndex);
		question.setReason(reason);
		// Logs under the same event name as rateQuestion, with the reason text under the rating
		// key.
		EventLog.logEvent(String.format(Locale.getDefault(), "Rating_%dQuestion",
						questionIndex),
				new BundleBuilder().putString("rating", reason).putLong("booking_id", bookingId).getParams());
	}

	public void submitRating(long remoteId)
	{
		List<SurveyAnswerRecord> answerRecords = new ArrayList<>();
		// Only questions with a nonzero rating are sent and later stored; the same list goes to
		// SurveyResultMapper.
		List<QuestionSurveyRecord> answers = getAnsweredRecords(questions);
		for (QuestionSurveyRecord questionSurveyRecord : answers)
		{
			answerRecords.add(new SurveyAnswerRecord(questionSurveyRecord.getName(),
					questionSurveyRecord.getRating(),
					questionSurveyRecord.getReason()));
		}
		getViewState().hideKeyboard();
		getViewState().showProgress();

		// subscribeOn covers the whole chain, so the send, the database read and the update all
		// run on io. An error at any step ends in onSubmitFailed, which hides the progress shown
		// above.
		wsClient.sendRating(comment, remoteId, answerRecords)
				.subscribeOn(Schedulers.io())
				.flatMap((response) -> fetchBooking(remoteId, response))
				.map(new SurveyResultMapper(this, answers))
				.flatMap(this::saveBooking)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						result -> onRatingSubmitted(remoteId, result),
						this::onSubmitFailed);
	}

	/**
	 * Listeners are called in the order they were added, once for every loaded booking; the method
	 * returns this so calls can be chained.
	 */
	public RateBookingPresenter addListener(BookingChangeListener l)
	{
		listeners.add(l);
		return this;
	}

	public void init(BookingDatabaseHelper database,
	                 BookingPropertiesProvider propertiesProvider,
	                 WsClient wsClient,
	                 BookingFormatter priceFormatter,
	                 AppConfig config)
	{

		this.database = database;
		this.propertiesProvider = propertiesProvider;
		this.wsClient = wsClient;
		this.priceFormatter = priceFormatter;
		this.config = config;
	}

	/**
	 * Called by SurveyResultMapper during submitRating; sets a ResultSurveyRecord built from the
	 * answers and the current comment.
	 */
	public Booking attachSurvey(List<QuestionSurveyRecord> answers, Booking booking)
	{
		attachSurveyResult(answers, booking);
		return booking;
	}
}
