/*
 * Declares the commands the confirm-booking presenter sends to its screen. They show parts of a
 * booking (passenger, references, services, stops, extras, price, voucher, route and map points),
 * open editors and pickers for those parts, and switch controls between visible and hidden or
 * enabled and disabled. Every method returns void, so the view gives nothing back through this
 * interface.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.text.Spannable;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface ConfirmBookingView extends BaseView {
    void showPassenger(String name, String phone, String email);

    /**
     * canAdd is a flag separate from the list, so whether adding is offered does not depend on how
     * many references are shown.
     */
    void showReferences(List<Reference> references, boolean canAdd);

    void openInstructions(String instructions);

    void showTitle(String title);

    void openReference(Reference reference);

    void cancel();

    void hideValidationErrors();

    void showPrice(CharSequence priceText);

    void openPaymentMethods(PaymentMethod paymentMethod);

    void onBookingCreated(Booking booking);

    void hidePaymentProgress();

    void highlightReferences(Set<Reference> references);

    void showServices(Booking booking, List<BookingService> services);

    /**
     * Takes the date, the pickup stop, the response time, the service id and two airport settings
     * as separate values rather than a Booking.
     */
    void openPickupTimePicker(BookingDate bookingDate, BookingStop pickupStop, int responseTime, long serviceId,
                              boolean flightLinkEnabled, String departureAirport);

    void showCancelConfirmation(Booking booking);

    /**
     * canDelete is passed with the list, so one flag covers every stop shown.
     */
    void showStops(List<BookingStop> stops, boolean canDelete);

    void openFlightDetails(String flightNumber, Date arrivalDate);

    void setPromoVisible(boolean visible);

    void openPassengersCountPicker(int passengerCount, int maxSeats);

    void setPromoButtonVisible(boolean visible);

    void openPassenger(Passenger passenger);

    /**
     * Takes the card with two plain doubles, amount and bookingPrice, supplied by the caller.
     */
    void openLoyalty(LoyaltyCard loyaltyCard, double amount, double bookingPrice);

    void showExtras(CharSequence extras);

    void setExtrasVisible(boolean visible);

    void showExtrasWarning(boolean warning);

    void onStopsChanged();

    void showProgressStep(int passengerCount);

    void showFlightCheck(boolean visible, String text);

    void openExtras(Booking booking);

    void showValidationError(BookingException e);

    void showLoyaltyButton(boolean visible);

    void showPaymentDialog(DialogFragment dialog);

    /**
     * Takes two separate point lists, one named actual and one named estimated.
     */
    void showRoute(List<LatLng> actual, List<LatLng> estimated);

    void openPromo(Booking booking, boolean addVoucher);

    void showMapPoints(List<LatLng> points);

    void showVoucher(Voucher voucher);

    /**
     * Here the stop is identified by a stop type, whereas openStopEditor takes the stop's position.
     */
    void openStopPicker(Booking booking, BookingStop newStop, int stopType);

    void openStopEditor(Booking booking, BookingStop stop, int stopPosition, boolean isNewStop);

    void setReferencesVisible(boolean visible);

    void showServiceName(String instructions);

    void showPreAuthDialog(String notice);

    void showAddCreditCard();

    void showCreditCardUnavailable();

    void showPaymentProgress();

    void showBookerDetails(String serviceName, String serviceDescription);

    void setNearAirport(boolean nearAirport);

    void setAirportHint(String hint);

    void setAirportHintEnabled(boolean enabled);

    void setFlightNumberOptional(boolean optional);

    void setPickupLaterEnabled(boolean enabled);

    void showInfo();
}
