/*
 * Turns confirmation-screen events into analytics log entries. attachEvents subscribes to a stream
 * of ConfirmationEvent and stores the formatter. For each event, getEventName picks a name from
 * its type, trackEvent builds a parameter bundle from the event's booking and the formatter, and
 * EventLog.logEvent records both. The single subscription is kept so onDestroy can end it.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;

import rx.Observable;
import rx.Subscription;

public class ConfirmBookingAnalyticsPresenter extends MvpPresenter<MvpView> {

    /**
     * Supplies the payment type name and the price text put into every logged bundle.
     */
    private BookingFormatter eventSource;
    private Subscription subscription;

    private void subscribeEvents(Observable<ConfirmBookingPresenter.ConfirmationEvent> events) {
        subscription = events.subscribe(this::logEvent);
    }

    /**
     * Maps an event type to its log name. For example, ADD_STOP on a booking without a remote id
     * logs as ConfirmationPrice, and on one with a remote id as EditBooking.
     */
    private String getEventName(ConfirmBookingPresenter.ConfirmationEventType type, boolean hasRemoteId) {
        switch (type) {
            case ADD_NOTES:
                return "ConfirmationNotesAdd";
            case CONFIRMATION_OPEN:
                return "ConfirmationOpen";
            case CHANGE_BOOKER:
                return "ConfirmationBookerChanged";
            case CANCEL_ORDER:
                return "CancelOrder";
            case BOOK_CAR:
                return "BookCar";
            case EDIT_BOOKING:
                return "EditBooking";
            case ADD_EXTRAS:
            case LINK_TO_PU:
            case CHANGE_SERVICE:
            case CHANGE_PICKUP_TIME:
            case CHANGE_MOP:
            case CHANGE_REFERENCES:
            case EDIT_STOP:
            case ADD_STOP:
            case DELETE_STOP:
                return hasRemoteId ? "EditBooking" : "ConfirmationPrice";
            case ADD_PROMO:
                return "AddedPromoCode";
            case CANCEL_PROMO:
                return "CancelPromoCode";
            default:
                // A type missing from this switch throws IllegalArgumentException, and a null type
                // throws NullPointerException at the switch.
                throw new IllegalArgumentException();
        }
    }

    private void logEvent(ConfirmBookingPresenter.ConfirmationEvent e) {
        // Whether the booking has a remote id decides between the edit and price names for the
        // shared editing types.
        trackEvent(e.getBooking(), getEventName(e.getType(), e.getBooking().getRemoteId() != null), e.getDetails());
    }

    private void trackEvent(Booking booking, String eventName, String action) {
        // A booking with no last drop logs last_stop as an empty string.
        String firstStop = booking.getFirstStopForBookingList().getAddress();
        Address lastStopAddress = booking.getLastDrop();
        String lastStop;
        if(lastStopAddress != null) {
            lastStop = lastStopAddress.getAddress();
        } else {
            lastStop = "";
        }

        // defaultString turns null texts into empty strings, but job_id goes through
        // String.valueOf, so a booking without a remote id logs the text null.
        BundleBuilder builder = new BundleBuilder()
                .putString("service", org.apache.commons.lang3.StringUtils.defaultString(booking.getServiceName()))
                .putLong("response_time", booking.getResponseTime())
                .putLong("response_time_lower", booking.getResponseTimeLower())
                .putString("job_id", String.valueOf(booking.getRemoteId()))
                .putInt("count_of_stops", booking.getStops().size())
                .putInt("count_of_extras", booking.getBookingExtras().size())
                .putInt("count_of_pax", booking.getNotZeroPassengerCount())
                .putString("mop", org.apache.commons.lang3.StringUtils.defaultString(eventSource.paymentTypeName(booking.getMethodOfPayment())))
                .putString("value", org.apache.commons.lang3.StringUtils.defaultString(eventSource.priceText(booking, null)))
                .putString("first_stop", org.apache.commons.lang3.StringUtils.defaultString(firstStop))
                .putString("last_stop", org.apache.commons.lang3.StringUtils.defaultString(lastStop))
        ;

        // The action parameter is added only when the details contain non-whitespace text.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(action)) {
            builder.putString("action", org.apache.commons.lang3.StringUtils.defaultString(action));
        }

        EventLog.logEvent(eventName, builder.getParams());
    }

    public void attachEvents(Observable<ConfirmBookingPresenter.ConfirmationEvent> events, BookingFormatter formatter) {
        subscribeEvents(events);
        eventSource = formatter;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes only if attachEvents ran and the subscription is still active, so
        // destroying before attaching is harmless.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
