/*
 * Declares what the booking details presenter can ask of its screen: fill in status, driver,
 * vehicle, price, passenger, voucher and reference fields, switch their visibility, draw the route
 * and vehicle on the map, and open follow-up screens, menus and dialogs. As an MvpView, the
 * presenter's calls reach the screen through a Moxy view state rather than directly. Depending on
 * each call's strategy, a call may therefore be replayed when a view attaches.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.arellomobile.mvp.MvpView;
import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;

import java.util.List;

/**
 * Calls the booking details screen receives from its presenter (BookingDetailsPresenter of this
 * package).
 */
public interface JobDetailsView extends MvpView {

    void callPhone(String number);

    void clearMap();

    void close();

    void confirmCancellation(String message);

    void hideVehicle();

    void onBookingNotFound();

    void openBooking(Booking booking);

    void openBookingEditor(Booking booking);

    void openEditBooking(Booking booking);

    void openRating(long bookingId);

    void openRepeatBooking(Booking booking);

    void openReturnBooking(Booking booking);

    /**
     * bookingId is a boxed Long here, unlike the primitive long taken by openRating and
     * showDriverSearchCancelled, so a caller can pass null for it.
     */
    void openSendReceipt(String email, Long bookingId, boolean cash);

    void openTimePicker(PickupTimeArgs args);

    void setActionsVisible(boolean visible);

    /**
     * A field's content setter and its visibility setter are separate calls, so showing a field
     * with new content takes both, as with setActivePrice and setActivePriceVisible.
     */
    void setActivePrice(String price);

    void setActivePriceVisible(boolean visible);

    void setCallButtonText(String text);

    void setCallButtonVisible(boolean visible);

    void setCallShortcutVisible(boolean visible);

    void setCancelButtonVisible(boolean visible);

    void setCancelledStatus(String status);

    void setCancelledVisible(boolean visible);

    void setCheckedIn(boolean checkedIn);

    void setContactDriverVisible(boolean visible);

    void setDriverName(String name);

    void setDriverNameVisible(boolean visible);

    void setDriverSearchProgressVisible(boolean visible);

    void setDriverSearchVisible(boolean visible);

    void setEgatePassed(boolean passed);

    void setExtras(String extras);

    void setFinalPrice(String price);

    void setFinalPriceVisible(boolean visible);

    void setLoyaltyAmount(String amount);

    void setLoyaltyAmountVisible(boolean visible);

    void setPassengersButtonText(String text);

    void setPassengersButtonVisible(boolean visible);

    void setPassengersPresent(boolean present);

    void setPassengersSectionVisible(boolean visible);

    void setRateDriverVisible(boolean visible);

    void setRatingVisible(boolean visible);

    void setReadyToGoVisible(boolean visible);

    void setReferencesVisible(boolean visible);

    void setShareShortcutVisible(boolean visible);

    void setShareTrackingVisible(boolean visible);

    /**
     * Both status colour setters take an int, which the parameter calls colorRes, rather than a
     * colour object.
     */
    void setStatusPrimaryColor(int colorRes);

    void setStatusSecondaryColor(int colorRes);

    void setStatusText(String text);

    void setStatusVisible(boolean visible);

    void setSuggestedDriverText(String text);

    void setSuggestedDriverVisible(boolean visible);

    void setTitle(String title);

    void setVehicleDescription(String description);

    void setVehicleRegNumber(String regNumber);

    void setVoucherEditable(boolean editable);

    void setVoucherVisible(boolean visible);

    void shareTrackingLink(String text);

    void showCancellationRejected(String title, String message);

    void showDriverSearchCancelled(String title, String message, long bookingId);

    /**
     * showEditMenu and showMenu get their entries as flags worked out by the caller, with
     * canCancel passed to both.
     */
    void showEditMenu(boolean canEditTime, boolean canCancel);

    /**
     * The exception comes with a separate title for the error display.
     */
    void showError(BookingException exception, String title);

    void showMenu(boolean sendReceipt, boolean canCancel, boolean cash);

    void showRating(float rating, String comment);

    void showReferences(List<Reference> references);

    /**
     * showRoute takes two point lists, points and route, while showRouteOnMap takes markers plus a
     * fit flag.
     */
    void showRoute(List<LatLng> points, List<LatLng> route);

    void showRouteOnMap(List<LatLng> markers, boolean fit);

    void showVehicle(MapPoint mapPoint);

    /**
     * eta arrives as ready-made text, and the pickup coordinates are boxed Doubles, so an
     * implementation has to cope with them being null.
     */
    void showVehicleOnRoute(String eta, MapPoint mapPoint, Double pickupLatitude, Double pickupLongitude);

    void showVoucher(Voucher voucher);
}
