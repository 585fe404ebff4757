/*
 * Commands for the pickup time screen: the visibility and text of its parts, the picker bounds,
 * flight details, errors and the final result. PickupTimeViewState implements every method, so
 * calls are queued and can be replayed to a view that attaches later.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.resources.view.BaseView;

import java.util.Calendar;
import java.util.Date;

/**
 * The pickup time screen as PickupTimePresenter drives it.
 */
public interface PickupTimeView extends BaseView {

    void setTimeEditVisible(boolean visible);

    void setFlightLayoutVisible(boolean visible);

    void showErrorText(String text);

    void hideError();

    void setConfirmVisible(boolean visible);

    void setConfirmEnabled(boolean enabled);

    void setSummary(String text);

    void setStatusText(String text);

    void setStatusVisible(boolean visible);

    void showWarning(String warning);

    void openFlightDetails(BookingStop stop, Date flightDate);

    void showPickupLocation(String address, double lat, double lon);

    void showTimePicker();

    void hideTimePicker();

    void setFlightCheckActive(boolean active);

    /**
     * The picker's lower bound, current choice and upper bound, in that order.
     */
    void setTimeOptions(Calendar minDate, Calendar selectedDate, Calendar maxDate);

    void showBookingError(BookingException exception, boolean showButton);

    /**
     * Hands the chosen time and flight data back; the view state runs it once only, so reattaching
     * never repeats it.
     */
    void submitPickupTime(BookingDate bookingDate, int holdOffMinutes, boolean flightCheck, String flightNumber, BookingStop stop, String departureAirport);

    void setEditText(String text);

    void openExtraTimePicker(int time);
}
