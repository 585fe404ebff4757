package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.text.Spannable;

import androidx.fragment.app.c_2;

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

/**
 * Calls the confirm-booking screen receives from its presenters.
 */
public interface ConfirmBookingView extends BaseView {
    void showPassenger(Passenger passenger);

    void showReferences(List<Reference> references, boolean canAdd);

    void showMessage(String message);

    void showNotes(String notes);

    void showReference(Reference emptyReference);

    void cancel();

    void showEmpty();

    void showPrice(String priceText);

    void showUserProfile(PaymentMethod paymentMethod);

    void showBooking(Booking booking);

    void hideProgress2();

    void showSelectedReferences(Set<Reference> selectedReferences);

    void showDialog2(String title, String message, String buttonText);

    void showServices(Booking booking, List<BookingService> services);

    void showDateTimeChange(BookingDate remoteValue, BookingStop pickupStop, int pickupStopType, long displayValue,
                            boolean rideNow, String optionalWhen);

    void showBookingSummary(Booking booking);

    void showStops(List<BookingStop> stops, boolean animate);

    void showPickupTime(String optionalWhen, Date displayValue);

    void setDetailsVisible(boolean visible);

    void showCounts(int passengerCount, int extrasCount);

    void setRefreshing(boolean refresh);

    void showTitle(CharSequence title);

    void setEditEnabled(boolean enabled);

    void setSpacerVisible(boolean enabled);

    void showLoyaltyPoints(LoyaltyCard loyaltyCard, double selectedPoints, double bookingPrice);

    void showSummary(Spannable summary);

    void showBookingSaved();

    void clearErrors();

    void setLoading(boolean loading);

    void hideStops();

    void showProgressStep(int step);

    void showStatus(boolean success, String text);

    void showBookingDetails(Booking booking);

    void showError3(BookingException e);

    void setBookEnabled(boolean enabled);

    void showPaymentPrice(c_2 price);

    void hideKeyboard();

    void showRoutes(List<LatLng> actual, List<LatLng> estimated);

    void showBookingState(Booking booking, boolean canEdit);

    void showRoutePoints(List<LatLng> points);

    void showVoucher(Voucher voucher);

    /**
     * Here the stop is identified by a stop type, whereas showStopUpdate takes the stop's position
     * index.
     */
    void showStopChange(Booking booking, BookingStop newStop, int stopType);

    void showStopUpdate(Booking booking, BookingStop newStop, int stopIndex, boolean selecting);

    void setProgress(boolean loading);

    void setPriceVisible(boolean visible);

    void showServiceName(String name);

    void showVoucherCode(String code);

    void hideDialog();

    void setConfirmEnabled(boolean enabled);

    void showBookerDetails(String bookerName, String bookerPhone);

    void setSaveEnabled(boolean enabled);
}
