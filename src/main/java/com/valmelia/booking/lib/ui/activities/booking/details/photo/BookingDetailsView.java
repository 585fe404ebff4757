/*
 * Declares the calls a booking-details screen must accept: text setters for fields such as
 * address, company, date, driver, price and notes; show or hide toggles for sections, buttons and
 * the map; map drawing of points, markers, routes and paths; and dialogs, errors, pickers and
 * finishScreen. It extends BaseView, so implementers also provide whatever BaseView declares. The
 * interface keeps no state and sets no call order, and all behaviour lives in its implementers.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;

import java.util.List;

public interface BookingDetailsView extends BaseView {
	void setAddressText(String address);

	void showMapPoint(MapPoint point);

	void showDialog(String title, String message);

	void setStatusIcon(int statusIcon);

	void setCheckInVisible(boolean visible);

	void showCountdown(String title, String message, long millis);

	void setCompanyText(String company);

	void setContentVisible(boolean visible);

	void showBooking(Booking booking);

	void showEmptyState();

	void setDividerVisible(boolean visible);

	void setDateText(String date);

	void setDriverName(String name);

	void setDriverVisible(boolean visible);

	/**
	 * id is a boxed Long, so unlike a primitive long it can be passed as null.
	 */
	void setDriverInfo(String name, Long id, boolean enabled);

	void setLocked(boolean locked);

	void showBookingId(long id);

	void updateBooking(Booking booking);

	void setFlightNumber(String flightNumber);

	void setLoyaltyVisible(boolean visible);

	void setMapDisabled(boolean disabled);

	void showReceipt(Booking booking);

	void showReferences(List<Reference> references);

	/**
	 * Receives route and loadedRoute as two separate LatLng lists in a single call, so the
	 * implementer gets both at once.
	 */
	void drawRoute(List<LatLng> route, List<LatLng> loadedRoute);

	void openPickupTimePicker(PickupTimeArgs pickupTimeArgs);

	void setNotes(String notes);

	void setSharingVisible(boolean visible);

	void setPriceText(String price);

	void setProgressStep(int step);

	void updateBookingHeader(Booking booking);

	void setSubtitle(String subtitle);

	void setEditVisible(boolean visible);

	void finishScreen();

	void setCancelVisible(boolean visible);

	void setEmptyViewVisible(boolean visible);

	void setRatingVisible(boolean visible);

	void setVehicleText(String text);

	void setPassengerName(String name);

	void showVoucher(Voucher voucher);

	void setMapVisible(boolean visible);

	/**
	 * Takes the BookingException and a separate message String, so the text shown need not come
	 * from the exception.
	 */
	void showError(BookingException exception, String message);

	/**
	 * The two flags are independent, so any of the four shown or hidden combinations can be
	 * requested in one call.
	 */
	void setButtonsVisible(boolean primaryVisible, boolean secondaryVisible);

	void setVoucherVisible(boolean visible);

	void setCardVisible(boolean visible);

	/**
	 * hours and km are boxed Double values, so either may be null.
	 */
	void showMarker(String text, MapPoint point, Double hours, Double km);

	void setReference(String reference);

	void setAdditionalInfo(String info);

	void setExtrasVisible(boolean visible);

	void setRefreshing(boolean refreshing);

	void setTerminalText(String terminalText);

	void showRating(float rating, String filledStar);

	void setRebookVisible(boolean visible);

	void setShareVisible(boolean visible);

	void setPickupTimeVisible(boolean visible);

	void setVehicleRegistration(String vehicleRegistration);

	void showCancelDialog();

	void drawPath(List<LatLng> points, boolean clear);

	void setLoadingVisible(boolean visible);

	/**
	 * Three independent flags arrive together, so one call sets all three parts at once.
	 */
	void setPaymentVisibility(boolean first, boolean second, boolean third);

	void showDocketsDialog();

	void setPhoneText(String phone);

	void updateExtras(String label);

	void setProgressVisible(boolean visible);

	void updatePickupTime(Booking booking);

	void setCashMethodVisibility(boolean visible);

	void enableCheckIn(boolean allowed);

	void setFabVisible(boolean visible);

	void setInstructionsVisible(boolean visible);

	void setPaymentAccountVisibility(boolean visible);
}
