/*
 * View contract for the flight trip screen: loading state, the arrival or departure choice, date
 * labels with a preselection, and the chosen trip's details.
 */
package com.valmelia.booking.lib.ui.activities

import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.resources.view.BaseView
import java.util.Date

interface FlightTripView : BaseView {
    fun showFlightChoice(format: String, firstChoice: String, secondChoice: String)

    fun showFlightNumber(s: String)

    fun showTripSelection(flightNumber: String, date: Date, meetingPlace: Address, type: AirportTripType, counterpartAirport: String)

    /**
     * The index can be -1 when no date matches the earlier selection.
     */
    fun setSelectedCalendar(matchingIndex: Int)

    fun showCalendars(labels: List<String>)

    fun setContinueEnabled(b: Boolean)

    fun showDateLabel(fromLabel: String)

    fun hideLoading()

    fun showLoading()

    fun showTransferLabel(fromLabel: String)

    fun setAddressText(formattedAddress: String)
}
