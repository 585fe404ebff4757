/*
 * Declares the display operations that the booking details presenter drives. Each setter pushes
 * one value or visibility to the screen, and the show methods fill grouped sections such as the
 * passenger, the stops and the payment layout. The presenter calls them through its view state,
 * sometimes several times in one bind for the same setter, as with setInstructionsVisible and
 * setActionsEnabled.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.List;

public interface BookingDetailsView extends BaseView {

    /**
     * Receives an icon resource id chosen from the card type.
     */
    public abstract void setCardType(int resId);

    public abstract void showCashPayment();
    public abstract void setCardSelectable(boolean value);
    public abstract void setAddInstructionsVisible(boolean visible);
    public abstract void setFlightStatus(String value);
    public abstract void showServiceName(String value);
    public abstract void setBannerText(String value);
    /**
     * Takes a CharSequence so that styled text built from HTML keeps its formatting.
     */
    public abstract void setPriceSummary(CharSequence value);

    /**
     * The presenter passes true for minute-based response times and false for absolute date-time
     * text.
     */
    public abstract void setResponseTime(String value, boolean premiumAnimation);

    public abstract void setPaymentText(String value);
    public abstract void setFlightTime(String value);
    public abstract void showBookerDetails(String serviceName, String serviceDescription);
    public abstract void setPassportNumber(String value);
    public abstract void setLoyaltyText(String value);
    public abstract void setLoyaltyDiscount(String value);
    public abstract void setStopsEnabled(boolean stopsEnabled);
    public abstract void setLoyaltyBalance(String value);
    /**
     * canDelete is computed from the same stop list by BookingBusinessLogic.
     */
    public abstract void showStops(List<BookingStop> stops, boolean canDelete);
    public abstract void setPickupAddress(String value);
    public abstract void setInstructionsHint(String value);
    public abstract void setDepartureText(String value);
    /**
     * Offsets into the text last given to setBannerText; end is start plus the highlighted length.
     */
    public abstract void highlightText(int start, int end);
    public abstract void setPaymentIcon(int resId);
    public abstract void setBannerVisible(boolean visible);
    public abstract void setFlightNumber(String value);
    public abstract void setPickupText(String value);

    public abstract void setCardDetailsVisible(boolean visible);
    public abstract void setNotesVisible(boolean visible);
    public abstract void setTimeVisible(boolean visible);
    public abstract void setLoyaltyVisible(boolean visible);
    public abstract void setFlightStatusVisible(boolean visible);
    /**
     * True when the booking counts as tied to a flight; the presenter then fills the other flight
     * fields.
     */
    public abstract void setFlightAttached(boolean visible);
    public abstract void setFlightVisible(boolean visible);
    public abstract void setActionsEnabled(boolean visible);
    public abstract void setMopEnabled(boolean visible);
    public abstract void setAirportVisible(boolean visible);
    public abstract void setLoyaltyCardVisible(boolean visible);
    public abstract void setPassportVisible(boolean visible);
    public abstract void showPassenger(String name, String phone, String email);
    public abstract void setPrepaymentVisible(boolean visible);
    public abstract void setServiceVisible(boolean visible);
    public abstract void setInstructionsVisible(boolean visible);
    public abstract void setEditMode(boolean editable);
    public abstract void showWebPayment();
    public abstract void setPickupLocation(String value);
    public abstract void setPickupVisible(boolean visible);
    public abstract void showPassportRequired();
    public abstract void setCourierVisible(boolean visible);
    /**
     * Receives the number of additional passengers plus one.
     */
    public abstract void showProgressStep(int stepNumber);

}
