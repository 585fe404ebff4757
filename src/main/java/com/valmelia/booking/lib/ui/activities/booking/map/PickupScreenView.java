/*
 * Presenters use it to push booking services and nearby vehicles, move the map picker or camera,
 * set the address and pickup time, toggle the pickup-later control, and open booking details or
 * the address picker. VehiclesPresenter reaches it through a PickupScreenView$$State, which queues
 * the calls for a view that attaches later.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.resources.view.BaseView;

import java.util.List;

/**
 * Calls the pickup screen receives from PickupScreenPresenter and VehiclesPresenter.
 */
public interface PickupScreenView extends BaseView {

    void showBookingServices(List<BookingService> services);

    void movePickerToLocation(Double lat, Double lng);

    void setAddressText(String text);

    void setPickupLaterVisible(boolean enabled);

    void setPickupTime(int holdOff, long time);

    void openBookingDetails(Booking booking, ResponseTimeRange responseTime);

    void showVehicles(List<VehicleInfo> vehicles);

    void openAddressPick(Booking booking, boolean nextStop);

    void moveToCurrentLocation(boolean animate);
}
