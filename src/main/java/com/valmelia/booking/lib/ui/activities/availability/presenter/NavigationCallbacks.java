/*
 * Declares the availability screen's view calls, which the presenter issues and the view state
 * forwards and queues. The progress and error calls that both also use come through BaseView.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.resources.view.BaseView;

public interface NavigationCallbacks extends BaseView {
    void setNotAvailable();
    void setAvailable();
    void setTimeValueText(String value);
    void setResponseTimeRange(ResponseTimeRange range);
    void showCheckBookingAvailabilityError(boolean isResponseBlock);
    void onAddressReceived(Address address);
    void showWarning(String warning, boolean isBlock);
    void hideWarning();
}
