/*
 * Lets the user confirm a flight number and choose one of the flight's dates, then returns the
 * chosen trip to the caller. onCreate sets up the presenter with WsClient, the flight number and
 * an optional date from the intent. The keyboard Done action triggers loadFlightDetails, and the
 * select button sends the wheel position and the current text to onDateSelected. The presenter
 * reports back through FlightTripView: loading and progress states, the date list for the wheel,
 * the arrival-or-departure dialog and errors. showTripSelection ends the screen by putting the
 * result extras in place and calling finish.
 */
package com.valmelia.booking.lib.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.inject.Inject
import com.valmelia.booking.R
import com.valmelia.booking.activity.ViewCacheBase
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.ui.adapters.ArraySpinnerAdapter as WheelArrayAdapter
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment as FullScreenDialogFragment
import com.valmelia.booking.lib.ui.view.ButtonItem
import com.valmelia.booking.lib.ui.view.EchoProgressBar
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.ui.view.ObservableWheelVerticalView
import com.valmelia.booking.lib.ui.view.ProgressButton
import com.valmelia.booking.lib.utils.ViewUtils
import com.valmelia.booking.lib.utils.errors.RxTransformers
import java.util.Date

class TransferFlightDetailsActivity : ViewCacheBase(), FlightTripView {

    @Inject
    lateinit var wsClient: WsClient

    /**
     * Gets the wiring from onCreate and sends its results back through the FlightTripView methods
     * of this activity.
     */
    lateinit var transferFlightDetailsPresenter: FlightTripPresenter

    /**
     * The landing-time and departure-airport labels and containers always switch together. They
     * are hidden while loading or after an error and shown when the calendars arrive.
     */
    private fun setLandingTimeVisible(visible: Boolean) {
        findViewById<TextView>(R.id.label_landing_time).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.layout_landing_time).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.label_departure_airport_title).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.label_departure_airport).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showFragment(fr: Fragment) {
        // Replaces the whole content area with the fragment and adds it to the back stack, so Back
        // removes it again.
        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fr, "dialog_fragment")
                .addToBackStack(fr.javaClass.name)
                .commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<EchoToolbar>(R.id.echo_toolbar)

        setSupportActionBar(toolbar.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The action bar title is switched off because the title is drawn by EchoToolbar.setTitle
        // below.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<EchoToolbar>(R.id.echo_toolbar).setTitle(getString(R.string.transfer_flight_details_title))
    }

    override fun showFlightChoice(flightNumber: String, positiveButton: String, negativeButton: String) {
        // Button id 1 selects the arrival trip and id 2 selects the departure trip in onClick
        // below.
        val sampleDialogFragment = FullScreenDialogFragment
                .newInstance(DialogOptions.create()
                        .setMessage(flightNumber)
                        .addButton(ButtonItem(positiveButton, 1))
                        .addButton(ButtonItem(negativeButton, 2)), object : FullScreenDialogFragment.ClickListener {
                    override fun onClick(buttonId: Int) {
                        when (buttonId) {
                            1 -> transferFlightDetailsPresenter.selectArrivalTrip()
                            2 -> transferFlightDetailsPresenter.selectDepartureTrip()
                        }
                    }
                })
        showFragment(sampleDialogFragment)
    }

    override fun showFlightNumber(flightNumber: String) {
        findViewById<EditText>(R.id.edit_flight_num).setText(flightNumber)
    }

    override fun showTripSelection(flightNumber: String, date: Date,
                                   arrivalAirport: Address, type: AirportTripType, counterpartAirport: String) {
        // These keys must match the ones read in AirportHomeActivity.onActivityResult.
        val intent = Intent()
                .putExtra("date", date)
                .putExtra("flight_number", flightNumber)
                .putExtra("airportTripType", type)
                .putExtra("counterpartAirport", counterpartAirport)
                .putExtra("address", arrivalAirport as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setSelectedCalendar(selectedItem: Int) {
        // The index points into the list last given to showCalendars.
        findViewById<ObservableWheelVerticalView>(R.id.time_wheel).currentItem = selectedItem
    }

    override fun showCalendars(dateStrings: List<String>) {
        setLandingTimeVisible(true)
        val timeWheel: ObservableWheelVerticalView = findViewById(R.id.time_wheel)
        timeWheel.setViewAdapter(WheelArrayAdapter(this, dateStrings.toTypedArray(), R.layout.item_time_wheel))
        // A non-cyclic wheel keeps currentItem equal to the position in dateStrings, and the
        // presenter depends on that in onDateSelected.
        timeWheel.isCyclic = false
    }

    override fun setContinueEnabled(enabled: Boolean) {
        findViewById<ProgressButton>(R.id.button_select).isEnabled = enabled
    }

    override fun hideProgress() {
        // Undoes the setState(1) made in showProgress.
        findViewById<ProgressButton>(R.id.button_select).setState(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_flight_details)

        // The time picker container starts hidden.
        findViewById<FrameLayout>(R.id.layout_time_picker).visibility = View.GONE
        // createIntent always sets this extra from a non-null String, so !! fails only for intents
        // built some other way.
        val flightNumber: String = intent.getStringExtra(EXTRA_FLIGHT_NUMBER)!!

        // The date extra may be absent or null, and it is passed on as null in that case.
        transferFlightDetailsPresenter.setup(wsClient, flightNumber, intent.getSerializableExtra(EXTRA_FLIGHT_DATE) as Date?)

        setupToolbar()

        com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(findViewById<EditText>(R.id.edit_flight_num))
                .filter { it.actionId() == EditorInfo.IME_ACTION_DONE }
                .compose(RxTransformers.uiTransformer())
                .subscribe({
                    transferFlightDetailsPresenter.loadFlightDetails(findViewById<EditText>(R.id.edit_flight_num).text.toString())
                })
        com.jakewharton.rxbinding.view.RxView.clicks(findViewById<ProgressButton>(R.id.button_select))
                .compose(RxTransformers.uiTransformer())
                .subscribe({
                    // Reads the wheel position and the flight number at click time, not when the
                    // calendars were loaded.
                    val calendarIndex = findViewById<ObservableWheelVerticalView>(R.id.time_wheel).currentItem
                    transferFlightDetailsPresenter.onDateSelected(calendarIndex, findViewById<EditText>(R.id.edit_flight_num).text.toString())
                })
    }

    override fun showDateLabel(labelString: String) {
        findViewById<TextView>(R.id.label_landing_time).text = labelString
    }

    override fun hideLoading() {
        findViewById<EchoProgressBar>(R.id.progress_view).visibility = View.GONE
    }

    override fun setAddressText(formattedAddress: String) {
        findViewById<TextView>(R.id.label_departure_airport).text = formattedAddress
    }

    override fun showError(exception: BookingException?) {
        // A null exception is replaced by a default BookingException, so the dialog always has one
        // to show.
        val exceptionToShow = exception ?: BookingException()
        showDialog(FullScreenDialogFragment.newInstance(
                DialogOptions.create().setException(exceptionToShow)
                        .setTitle(getString(R.string.alert_error_title)), null))
        // After an error the date section stays hidden and continue stays disabled until the
        // presenter calls showCalendars and setContinueEnabled again.
        setLandingTimeVisible(false)
        setContinueEnabled(false)
    }

    override fun showProgress() {
        ViewUtils.hideKeyboard(this)
        findViewById<ProgressButton>(R.id.button_select).setState(1)
    }

    override fun showLoading() {
        // Hides the keyboard, shows the spinner and clears the earlier results while new flight
        // details load.
        ViewUtils.hideKeyboard(this)
        findViewById<EchoProgressBar>(R.id.progress_view).visibility = View.VISIBLE
        setLandingTimeVisible(false)
        setContinueEnabled(false)
    }

    override fun showTransferLabel(text: String) {
        findViewById<TextView>(R.id.label_departure_airport_title).text = text
    }

    companion object {
        private const val EXTRA_FLIGHT_NUMBER = "extra_flight_number"
        private const val EXTRA_FLIGHT_DATE = "extra_flight_date"

        @JvmStatic
        fun createIntent(context: Context, flightNumber: String, date: Date?): Intent {
            return Intent(context, TransferFlightDetailsActivity::class.java)
                    .putExtra(EXTRA_FLIGHT_NUMBER, flightNumber)
                    .putExtra(EXTRA_FLIGHT_DATE, date)
        }
    }
}
