/*
 * Drives the first step of an airport booking. The user types a flight number, and the search
 * button opens TransferFlightDetailsActivity for a result. The flight date, number, airport
 * address, counterpart airport and trip type it returns go to the presenter's addAirportStop. The
 * presenter calls back through AirportBookingView: showStop opens AddressActivity, whose chosen
 * Place comes back to the presenter, and showBooking opens the booking details screen. onCreate
 * connects the presenter to CreateBookingService and hands it the credit card manager before any
 * input listener is registered.
 */
package com.valmelia.booking.lib.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.valmelia.booking.R
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.services.CreditCardManager
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity
import com.valmelia.booking.lib.ui.activities.booking.map.CreateBookingService
import com.valmelia.booking.lib.ui.activities.main.MainActivity
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.utils.Logger
import com.valmelia.booking.lib.utils.annotation.Tags
import java.util.Date
import javax.inject.Inject

/**
 * onReceiveUpdate handles only the second of these action strings itself, and passes every action
 * to the superclass first.
 */
@Tags("com.magenta.booking.android.extra.services_updated", "com.magenta.booking.android.extra.extras_updated")
class AirportHomeActivity : MainActivity(), AirportBookingView {

    /**
     * Receives flight, pickup and drop results from onActivityResult and updates this screen
     * through the AirportBookingView callbacks.
     */
    lateinit var airportHomePresenter: AirportBookingPresenter

    @Inject
    lateinit var createBookingService: CreateBookingService

    @Inject
    lateinit var creditCardManager: CreditCardManager

    override fun showStop(booking: Booking, index: Int, isPickup: Boolean) {
        // Passes null for the third argument and hands over the stop index together with the
        // pickup flag.
        val intent = AddressActivity.createStopIntent(this, booking, null, index, isPickup)
        // The request code is picked from isPickup, and that code decides which presenter callback
        // gets the chosen Place in onActivityResult.
        startActivityForResult(intent, if (isPickup) REQUEST_CODE_DROP else REQUEST_CODE_PICKUP)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.buttonSearch).isEnabled = enabled
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_airport_home
    }
    override fun setupStatusBar() {
        val window = window
        // Clearing the translucent and fullscreen flags lets statusBarColor take effect, and
        // LAYOUT_STABLE keeps the content layout steady when system bars change.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
    }

    override fun showBooking(booking: Booking) {
        // Opens the details in edit mode; the result is handled under
        // REQUEST_CODE_BOOKING_DETAILS.
        val intent = BookingDetailsActivity.createEditIntentWithResponseTime(this, booking, true, null)
        startActivityForResult(intent, REQUEST_CODE_BOOKING_DETAILS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches on the request code; any code not listed here goes to the superclass.
        when (requestCode) {
            REQUEST_CODE_FLIGHT_TIME -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The keys match those written by
                    // TransferFlightDetailsActivity.showTripSelection, and the presenter is called
                    // only when all five values are present.
                    val date = data?.getSerializableExtra("date") as Date?
                    val flightNumber = data?.getStringExtra("flight_number")
                    val arrivalAddress = data?.getParcelableExtra<Address>("address")
                    val counterpartAirport = data?.getStringExtra("counterpartAirport")
                    val tripType = data?.getSerializableExtra("airportTripType") as AirportTripType?
                    if (date != null && flightNumber != null && arrivalAddress != null
                            && counterpartAirport != null && tripType != null) {
                        airportHomePresenter.addAirportStop(date, flightNumber,
                                arrivalAddress, counterpartAirport, tripType)
                    }
                }
            }
            REQUEST_CODE_DROP -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The safe cast turns a non-Place parcelable into null, and such a result is
                    // then ignored.
                    val place = data.getParcelableExtra<Parcelable>("data") as? Place
                    if (place != null)
                        airportHomePresenter.onDropSelected(place)
                }
            }
            REQUEST_CODE_PICKUP -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val place = data.getParcelableExtra<Parcelable>("data") as? Place
                    if (place != null)
                        airportHomePresenter.onPickupSelected(place)
                }
            }
            REQUEST_CODE_BOOKING_DETAILS -> {
                // A cancel tells the booking service the booking was abandoned. An OK result with
                // a Booking builds a new task stack: default pickup, then booking list, then the
                // booking view on top. Pressing Back from the booking view therefore returns to
                // the list.
                if (resultCode == Activity.RESULT_CANCELED) {
                    createBookingService.onBookingCancelled()
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    val booking = data.getParcelableExtra<Booking>("data")
                    if (booking != null)
                        TaskStackBuilder.create(this)
                                .addNextIntent(navigationManager.defaultPickupIntent(this))
                                .addNextIntent(navigationManager.bookingListIntent(this))
                                .addNextIntent(BookingDetailsActivity.createViewIntent(this, booking.remoteId))
                                .startActivities()
                }
            }
            REQUEST_CODE_CANCEL -> {
                // Runs for any result code, not only RESULT_CANCELED.
                createBookingService.onBookingCancelled()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.setBackgroundDrawableResource(R.drawable.window_background)
        window.enterTransition = null
        // The presenter is attached to the service before init, so init already works with it.
        createBookingService.attach(airportHomePresenter).init()
        airportHomePresenter.setCreditCardManager(creditCardManager)
        // A tap on the root view runs the same end-layout animation again.
        findViewById<ConstraintLayout>(R.id.rootLayout).setOnClickListener({
            applyLayoutChange()
        })
        // post defers the work until the root view is attached and measured, so the transition
        // animates from the start layout to the end constraints on first display.
        findViewById<ConstraintLayout>(R.id.rootLayout).post({
            applyLayoutChange()

            findViewById<EchoToolbar>(R.id.toolbar).toolbar.title = null
            findViewById<EchoToolbar>(R.id.toolbar).applyToolbarPadding()
            findViewById<EchoToolbar>(R.id.toolbar).setIconColor(resources.getColor(R.color.toolbar_icon))
        })
        Logger.install(this)
        // RxBinding emits the current text on subscribe and on every edit, so the presenter sees
        // the initial value as well.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(findViewById<EditText>(R.id.editFlightNumber))
                .subscribe({
                    airportHomePresenter.onFlightNumberChanged(it.toString())
                })
        val contButton = findViewById<Button>(R.id.buttonSearch)
        contButton.setOnClickListener(View.OnClickListener {
            val flightNumberEdit = findViewById<EditText>(R.id.editFlightNumber)
            // Sends the typed flight number with no date; the returned details arrive under
            // REQUEST_CODE_FLIGHT_TIME.
            startActivityForResult(TransferFlightDetailsActivity.createIntent(this, flightNumberEdit.text.toString(), null), REQUEST_CODE_FLIGHT_TIME)
        })
        drawer.drawerLayout.setStatusBarBackground(R.drawable.status_bar_background)
        // Opens the drawer when the launching intent asks for it.
        if (intent.getBooleanExtra("extra_open_drawer", false))
            openDrawer()
    }

    override fun onReceiveUpdate(action: String) {
        super.onReceiveUpdate(action)
        when (action) {
            "com.magenta.booking.android.extra.extras_updated" -> createBookingService.onExtrasUpdateReceived()
        }
    }

    /**
     * Loads the constraints of activity_airport_home_end and animates the root to them with a
     * linear 300 ms ChangeBounds. beginDelayedTransition must come before applyTo so the
     * constraint change is captured and animated.
     */
    private fun applyLayoutChange() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this, R.layout.activity_airport_home_end)
        val slide = ChangeBounds()
        slide.setInterpolator(LinearInterpolator())
        slide.setDuration(300)
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.rootLayout), slide)
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.rootLayout))
    }

    /**
     * Each code separates one kind of child-activity result in onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE_FLIGHT_TIME = 0
        private const val REQUEST_CODE_DROP = 1
        private const val REQUEST_CODE_PICKUP = 2
        private const val REQUEST_CODE_BOOKING_DETAILS = 3
        private const val REQUEST_CODE_CANCEL = 4
    }
}
