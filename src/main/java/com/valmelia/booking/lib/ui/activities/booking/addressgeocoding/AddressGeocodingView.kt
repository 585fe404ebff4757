/*
 * Lists the calls AddressGeocodingPresenter makes on the map-address screen;
 * AddressGeocodingViewState records them and the activity carries them out.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding

import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.resources.view.BaseView

/**
 * The address-on-a-map screen as AddressGeocodingPresenter drives it.
 */
interface AddressGeocodingView : BaseView {

    /**
     * In confirm mode the screen returns the address text alone.
     */
    fun setConfirmMode(confirmMode: Boolean)

    fun showConfirmMarker()

    fun setAvailable()

    fun setAddressText(address: String?)

    fun showLocation(latitude: Double?, longitude: Double?)

    fun showWarning(message: String?, canContact: Boolean)

    fun hideWarning()

    /**
     * Ends the screen with a chosen place, whereas returnAddress ends it with text only.
     */
    fun returnPlace(place: Place)

    fun returnAddress(address: String?)
}
