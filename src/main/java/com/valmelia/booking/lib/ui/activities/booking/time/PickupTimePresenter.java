/*
 * Holds the state of the pickup time screen and decides what the view shows; initialize must run
 * first, since it sets the stop, formatter, services and flags that the other methods read. There
 * are two modes: when the flight check is active, the pickup time is derived from the flight
 * arrival, the flight delay and a hold-off in minutes; otherwise it comes from the time picker.
 * setPickupTime builds the booking date and, when capacity checks are enabled and the date is not
 * ASAP, queries WsClient on an IO thread and handles the answer on the main thread, either
 * submitting or showing an error dialog. Flight and hold-off results from other screens arrive
 * through onFlightResult and onExtraTimeSelected.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.CapacityManagementCheckResponse;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.TimeUtils;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickupTimePresenter extends MvpPresenter<PickupTimeView> {
	private WsClient wsClient;
	private BookingDatabaseHelper database;
	private BookingStop stop;
	/**
	 * -1 means no hold-off has been chosen yet; hasHoldOff treats any value of 0 or more as set,
	 * and onFlightResult opens the picker while it is still -1.
	 */
	private int holdOffMinutes = -1;
	private Date flightArrivalDate;
	private String flightNumber;
	private boolean allowConfirm;
	private boolean flightCheckActive;
	private long bookingId;
	private BookingFormatter formatter;
	private BookingPropertiesProvider propertiesProvider;
	private boolean skipHoldOff;
	private boolean capacityCheckEnabled;
	private BookingDate bookingDate;
	private String departureAirport;
	private int flightDelay;

	private void applyFlightStatus(FlightStatus flightStatus) {
		if (flightStatus != null) {
			stop.setFlightStatus(flightStatus);
		}
	}

	private void mergeAddress(Address address) {
		if (address != null) {
			stop.merge(new AddressPlace(address));
			reloadStopPosition();
		}
	}

	private void refreshConfirmState() {
		getViewState().setConfirmEnabled(canPrebook());
	}

	/**
	 * Changes the given calendar in place. It adds the lead time plus 5 minutes and then rounds
	 * through TimeUtils with a step of 5; for example, 10:02 with a 30-minute lead time becomes
	 * 10:37 before rounding.
	 */
	private Calendar applyTimeOffset(PickupTimeArgs arguments, Calendar calendar) {
		calendar.add(Calendar.MINUTE, arguments.getLeadTimeMinutes());
		calendar.add(Calendar.MINUTE, 5);
		return TimeUtils.roundUpMinutes(calendar, 5);
	}

	private boolean hasHoldOff() {
		return holdOffMinutes >= 0;
	}

	/**
	 * Confirming in flight mode needs a hold-off, a non-blank flight number and a known arrival
	 * date; refreshConfirmState uses this to enable the set-time button.
	 */
	private boolean canPrebook() {
		return hasHoldOff()
				&& StringUtils.isNotBlank(flightNumber)
				&& flightArrivalDate != null;
	}

	private boolean hasFlightNumber(BookingStop stop) {
		return stop != null && StringUtils.isNotEmpty(this.stop.getFlightNumber());
	}

	/**
	 * When the hard limit is not exceeded, the time is submitted. Otherwise an error is shown with
	 * the server warning, and the "proceed anyway" button is offered unless the response blocks
	 * the booking.
	 */
	private void onCapacityChecked(int holdOff, CapacityManagementCheckResponse response) {
		getViewState().hideProgress();
		if (!response.isHardLimitExceeded())
			getViewState().submitPickupTime(bookingDate, holdOff, flightCheckActive, flightNumber, stop, departureAirport);
		else
			getViewState().showBookingError(new BookingException(response.getWarning()), !response.isBlockBooking());
	}

	private void onCapacityError(Throwable throwable) {
		getViewState().hideProgress();
		getViewState().showError(new BookingException(throwable));
	}

	/**
	 * Stores the value and mirrors it into the edit field as formatted text.
	 */
	private void setHoldOff(int time) {
		holdOffMinutes = time;
		getViewState().setEditText(BookingFormatter.formatString(R.string.hold_off_time_format, formatter.responseTimeText(time)));
	}

	private void showStopPosition(BookingStop stop) {
		getViewState().showPickupLocation(stop.getAddress(), stop.getLatitude(), stop.getLongitude());
	}

	/**
	 * The shown pickup time is the arrival plus the delay plus the hold-off; for example, arriving
	 * at 14:00 with a 20-minute delay and a 15-minute hold-off shows 14:35. Without an arrival
	 * date or a hold-off, the text is hidden.
	 */
	private void updateArrivalTime() {
		if (flightArrivalDate != null && hasHoldOff()) {
			Date date = TimeUtils.addMinutes(flightArrivalDate, flightDelay + holdOffMinutes);
			getViewState().showErrorText(formatter.dateTimeText(date, false));
		} else {
			getViewState().hideError();
		}
	}

	private void updateEditVisibility() {
		getViewState().setTimeEditVisible(hasFlightNumber(stop) || hasHoldOff());
	}

	/**
	 * Used by the "proceed anyway" path. It reuses the bookingDate set by the last setPickupTime
	 * and skips the capacity check. The hold-off is sent as 0 when the flight check is off.
	 */
	public void submitCurrentTime() {
		int holdOffTime = flightCheckActive ? holdOffMinutes : 0;
		getViewState().submitPickupTime(bookingDate, holdOffTime, flightCheckActive, flightNumber, stop, departureAirport);
	}

	public void initialize(WsClient wsClient, PickupTimeArgs arguments, BookingPropertiesProvider propertiesProvider, BookingDatabaseHelper database, boolean skipHoldOffShowing) {
		this.skipHoldOff = skipHoldOffShowing;
		this.wsClient = wsClient;
		this.propertiesProvider = propertiesProvider;
		this.formatter = BookingFormatterHolder.getInstance().getFormatter();
		this.stop = arguments.getStop();
		this.bookingId = arguments.getBookingId();
		this.capacityCheckEnabled = arguments.isCapacityCheckEnabled();
		this.departureAirport = arguments.getDepartureAirport();
		this.flightDelay = arguments.getFlightDelay();
		this.database = database;

		// The flight section appears only for an airport stop when both the arguments and the
		// properties enable flight checks.
		boolean flightCheckEnabled = stop != null && stop.isAirport() && arguments.isFlightCheckRequested() && propertiesProvider.isFlightCheckEnabled();
		getViewState().setFlightLayoutVisible(flightCheckEnabled);

		allowConfirm = arguments.isPrebookAllowed();
		// The prebook button is hidden whenever the flight section is shown.
		getViewState().setConfirmVisible(allowConfirm && !flightCheckEnabled);

		if (flightCheckEnabled) {
			getViewState().setFlightCheckActive(true);
			setFlightCheckActive(true);
			// A default hold-off is preset unless the skip flag is set; hasHoldOff is checked so
			// that an existing value is not overwritten.
			if (!hasHoldOff() && !skipHoldOff)
				setHoldOff(propertiesProvider.getDefaultHoldOffTime());
		}

		// A stop that already carries a flight number restores the summary, hold-off, flight
		// number and arrival date from the stop itself.
		if (hasFlightNumber(stop) && propertiesProvider.isFlightCheckEnabled()) {
			getViewState().setFlightCheckActive(true);
			getViewState().setSummary(stop.getFlightNumber() + ", " + formatter.dateTimeText(stop.getScheduledArrivalDate(), false));
			setHoldOff(stop.getHoldOffTimeAsInt());
			flightNumber = stop.getFlightNumber();
			flightArrivalDate = stop.getScheduledArrivalDate();
			updateArrivalTime();
			setFlightCheckActive(true);
		}
		updateEditVisibility();

		Calendar selectedDate;
		Calendar dateLimit;
		Calendar maxDate;

		// The preselected time is the given booking date, moved forward by the lead time offset
		// when it is ASAP. Without a booking date it is now plus the offset. The minimum time
		// falls back to now plus the same offset when the arguments give none.
		BookingDate bookingDate = arguments.getBookingDate();
		if (bookingDate != null) {
			selectedDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
			selectedDate.setTime(bookingDate.getDate());
			if (bookingDate.isAsap()) {
				selectedDate = applyTimeOffset(arguments, selectedDate);
			}
		} else {
			selectedDate = applyTimeOffset(arguments, Calendar.getInstance(AppConfig.getInstance().getTimeZone()));
		}

		dateLimit = arguments.getMinDate() == null ? applyTimeOffset(arguments, Calendar.getInstance(AppConfig.getInstance().getTimeZone())) : arguments.getMinDate();
		maxDate = arguments.getMaxDate();

		getViewState().setTimeOptions(dateLimit, selectedDate, maxDate);
	}

	public void requestExtraTime() {
		// Opens the picker at the current hold-off, or at the configured default when none is set
		// yet.
		int time = hasHoldOff() ? holdOffMinutes : propertiesProvider.getDefaultHoldOffTime();
		getViewState().openExtraTimePicker(time);
	}

	public void onExtraTimeSelected(int minutes) {
		setHoldOff(minutes);
		updateArrivalTime();
		refreshConfirmState();
	}

	/**
	 * Stores the flight data both in the presenter and on the stop, so that a later linkToPickup
	 * passes the updated stop on.
	 */
	public void onFlightResult(Date date, String flightNumber, FlightStatus flightStatus, Address address, String departureAirport, int flightDelay) {
		flightArrivalDate = date;
		this.flightDelay = flightDelay;
		this.flightNumber = flightNumber;
		this.flightDelay = flightDelay;
		this.departureAirport = departureAirport;
		stop.setDepartureAirport(this.departureAirport);
		stop.setFlightNumber(this.flightNumber);
		stop.setFlightDelay(this.flightDelay);

		applyFlightStatus(flightStatus);

		updateEditVisibility();
		updateArrivalTime();
		refreshConfirmState();

		getViewState().setSummary(this.flightNumber + ", " + formatter.dateTimeText(date, false));
		getViewState().showWarning(departureAirport);
		if (stop.shouldShowFlightStatus()) {
			getViewState().setStatusVisible(true);
			getViewState().setStatusText(TimeUtils.formatMinutesOffset(flightDelay));
		} else {
			getViewState().setStatusVisible(false);
		}

		mergeAddress(address);

		// If no hold-off has ever been chosen, the extra time picker opens at once, and its result
		// comes back through onExtraTimeSelected.
		if (holdOffMinutes == -1) {
			int minutesOffset = propertiesProvider.getDefaultHoldOffTime();
			getViewState().openExtraTimePicker(minutesOffset);
		}
	}

	public void linkToPickup() {
		EventLog.logEvent("CalculationPU", new BundleBuilder()
				.putString("action", "Link to PU")
				.getParams());

		// Aliases on the stop are corrected from the special address database before the stop is
		// handed to the flight details screen.
		new AddressCorrector(new SpecialAddressProvider(database)).correctAliases(Collections.singletonList(stop));
		getViewState().openFlightDetails(stop, flightArrivalDate);
	}

	/**
	 * Called from onMapReady to draw the marker; reloadStopPosition runs the same code and is
	 * called from onViewCreated and mergeAddress.
	 */
	public void refreshStopPosition() {
		showStopPosition(stop);
	}

	public void prebookNow() {
		setPickupTime(null);
	}

	public void setPickupTime(Date date) {
		EventLog.logEvent("SetPU", new BundleBuilder()
				.putString("action", "Prebook")
				.getParams());

		// In flight mode the date is the flight arrival, and the picker value is ignored.
		// prebookNow passes null here.
		bookingDate = new BookingDate(flightCheckActive ? flightArrivalDate : date);

		int holdOffTime = flightCheckActive ? holdOffMinutes : 0;
		// ASAP bookings and disabled capacity checks submit at once, without a server round trip.
		if (capacityCheckEnabled && !bookingDate.isAsap()) {
			Date estArrivalDate = bookingDate.getDate();
			// The capacity is checked for the estimated pickup: for example, a 09:00 arrival with
			// a 15-minute hold-off and a 10-minute delay checks 09:25. A null date uses the
			// current time.
			if (estArrivalDate != null) {
				estArrivalDate = TimeUtils.addMinutes(bookingDate.getDate(), holdOffTime + (flightCheckActive ? stop.getFlightDelay() : 0));
			} else {
				estArrivalDate = new Date();
			}

			String date1 = formatter.formatLocalDate(estArrivalDate);
			getViewState().showProgress();

			// Copied into an effectively final local so the lambda below can capture it.
			int finalHoldOffTime = holdOffTime;
			// The request runs on the IO scheduler and its result is delivered on the main thread,
			// where the view may be touched; the progress dialog is dismissed in both the success
			// and the error callback.
			wsClient.checkCapacityManagementAsObservable(date1, bookingId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(checkResponse -> onCapacityChecked(finalHoldOffTime, checkResponse), this::onCapacityError);
		}
		else {
			getViewState().submitPickupTime(bookingDate, holdOffTime, flightCheckActive, flightNumber, stop, departureAirport);
		}
	}

	/**
	 * Active mode hides the prebook button, shows the picker and, once a departure airport is
	 * known, shows the warning and the optional status. Inactive mode restores the prebook button
	 * if allowed and always enables the set-time button, since the flight requirements no longer
	 * apply.
	 */
	public void setFlightCheckActive(boolean active) {
		flightCheckActive = active;
		if (active) {
			getViewState().setConfirmVisible(false);
			getViewState().showTimePicker();

			if (StringUtils.isNotEmpty(departureAirport)) {
				getViewState().showWarning(departureAirport);

				if (stop.shouldShowFlightStatus()) {
					getViewState().setStatusVisible(true);
					getViewState().setStatusText(TimeUtils.formatMinutesOffset(flightDelay));
				}
			}

			refreshConfirmState();
		} else {
			getViewState().hideTimePicker();
			getViewState().setConfirmVisible(allowConfirm);
			getViewState().setConfirmEnabled(true);
		}
	}

	public void reloadStopPosition() {
		showStopPosition(stop);
	}
}
