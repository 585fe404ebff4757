/*
 * Lists the screen updates AddressMapPresenter sends through its view state, which
 * AddressMapActivity draws on the pin, address text, warning and confirm button.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.valmelia.booking.resources.view.BaseView;

interface AddressMapView extends BaseView {
    void showAddress(String address);

    void showStopsNumber(int stopOrder);

    void setAvailable(boolean available);

    void showResponseTime(Integer responseTime);

    void showWarning(String message, boolean canContact);

    void hideWarning();

    void clearText();
}
