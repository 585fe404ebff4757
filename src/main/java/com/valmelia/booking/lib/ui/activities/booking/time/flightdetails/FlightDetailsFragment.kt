/*
 * Shows a flight-details screen where the user types a flight number, picks a landing time and
 * confirms the flight, while FlightDetailsPresenter decides what is shown. newInstance packs a
 * BookingStop and an optional Date through the file-private bundleOf, and the fragment reads them
 * back lazily. onViewCreated attaches click, wheel and keyboard listeners and then initializes the
 * presenter, which calls back through setState, the progress, warning and error methods, and
 * showFlightDetails. The view binding exists only between onCreateView and onDestroyView, and all
 * view access goes through requireBinding, so calls outside that window throw. Results and dialogs
 * go to the host activity, which is cast to FlightDetailsActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Parcelable
import com.jakewharton.rxbinding.view.RxView
import com.valmelia.booking.resources.StringResourceIds
import com.valmelia.booking.resources.ViewResourceIds
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsBinding as TimePickerBinding
import com.valmelia.booking.activity.BaseScreenFragment
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.BookingStop
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.lib.services.BookingPropertiesProvider
import com.valmelia.booking.lib.services.FlightDetailsService
import com.valmelia.booking.lib.ui.adapters.ArraySpinnerAdapter as TextWheelAdapter
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment
import com.valmelia.booking.lib.ui.view.ButtonItem
import com.valmelia.booking.lib.utils.ViewUtils
import com.valmelia.booking.lib.utils.collapse
import com.valmelia.booking.lib.utils.expandIfNeeded
import com.valmelia.booking.lib.utils.errors.RxTransformers
import java.util.Date

class FlightDetailsFragment : BaseScreenFragment(), FlightDetailsView {

    companion object {
        @JvmField
        val TAG: String = FlightDetailsFragment::class.java.name
        /**
         * The same keys are used to write arguments in newInstance and to read them in the lazy
         * date and bookingStop properties.
         */
        private const val ARG_DATE = "arg_date"
        private const val ARG_BOOKING_STOP = "arg_booking_stop"

        @JvmStatic
        fun newInstance(bookingStop: BookingStop, date: Date?): FlightDetailsFragment =
            FlightDetailsFragment().apply {
                // A null date is stored through bundleOf's null branch, so reading it back with
                // getSerializable yields null rather than a missing-key error.
                arguments = bundleOf(
                    ARG_DATE to date,
                    ARG_BOOKING_STOP to bookingStop,
                )
            }

        /**
         * The non-null assertion throws NullPointerException if a presenter callback arrives after
         * onDestroyView has cleared the binding.
         */
        private val FlightDetailsFragment.requireBinding get() = binding!!
    }

    private fun bindListeners() {
        // The submit button starts disabled and is enabled only when the presenter calls
        // setSubmitEnabled(true).
        requireBinding.buttonSelect.isEnabled = false
        // Clicks pass through RxTransformers.applyDebounce before they reach validateFlight.
        RxView.clicks(requireBinding.buttonSelect)
            .compose(RxTransformers.applyDebounce())
            .subscribe { flightDetailsPresenter.validateFlight() }
        // Each index the list wheel reports is forwarded as the selected landing time.
        requireBinding.timeWheel.currentItemObservable
            .subscribe { flightDetailsPresenter.onCalendarSelected(it) }
        // The date picker's changes reach the presenter separately from the list wheel, because
        // only one of the two is visible for a given state.
        requireBinding.dateTimeWheel.dateChanges()
            .subscribe { flightDetailsPresenter.onDateChanged(it) }
    }

    @javax.inject.Inject
    lateinit var flightDetailsService: FlightDetailsService

    @javax.inject.Inject
    lateinit var propertiesProvider: BookingPropertiesProvider

    lateinit var flightDetailsPresenter: FlightDetailsPresenter

    /**
     * The cast yields null when arguments are missing or the date was stored as null.
     */
    private val date by lazy { arguments?.getSerializable(ARG_DATE) as Date? }
    private val bookingStop by lazy {
        // Falls back to an empty BookingStop when no parcelable was stored, so later property
        // reads never hit a null stop.
        arguments?.getParcelable<BookingStop>(ARG_BOOKING_STOP) ?: BookingStop()
    }

    private var binding: TimePickerBinding? = null

    override fun onBackPressed() = flightDetailsPresenter.onBackPressed()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = TimePickerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the destroyed view hierarchy, and any later requireBinding
        // use fails fast.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound before initialize, so the initial disabled state cannot overwrite an
        // enable the presenter makes during initialize.
        bindListeners()
        // The stop's alias is shown in preference to its address when both exist.
        flightDetailsPresenter.initialize(
            flightDetailsService,
            propertiesProvider,
            bookingStop.alias ?: bookingStop.address,
            bookingStop.flightNumber,
            date,
            bookingStop.departureAirport,
        )
        // Hide the submit button while the keyboard is shown and pass the entered flight number on once it closes
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(activity) { isVisible ->
            with(requireBinding.buttonSelect) { visibility = if (isVisible) View.INVISIBLE else View.VISIBLE }
            // The flight number reaches the presenter only when the keyboard closes, not on every
            // keystroke.
            if (!isVisible) {
                flightDetailsPresenter.onFlightNumberChanged(requireBinding.editFlightNum.text.toString())
            }
        }
    }

    /**
     * Each state decides which of the list wheel, date picker and departure-airport labels are
     * visible; the departure labels follow state.enabled in both data states.
     */
    override fun setState(state: FlightDetailsViewState) {
        when (state) {
            is FlightDetailsViewState.FormattedDates -> with(requireBinding) {
                timeWheel.setViewAdapter(
                    TextWheelAdapter(
                        baseActivity,
                        state.values,
                        ViewResourceIds.wheelItem
                    )
                )
                // Turning off cycling stops the wheel wrapping from the last time back to the
                // first.
                timeWheel.isCyclic = false
                labelLandingTime.visibility = View.VISIBLE
                layoutLandingTime.visibility = View.VISIBLE
                labelDepartureAirportTitle.visibility = if (state.enabled) View.VISIBLE else View.GONE
                labelDepartureAirport.visibility = if (state.enabled) View.VISIBLE else View.GONE
                dateTimeWheel.visibility = View.GONE
            }
            is FlightDetailsViewState.Calendars -> with(requireBinding) {
                labelLandingTime.visibility = View.VISIBLE
                layoutLandingTime.visibility = View.GONE
                labelDepartureAirportTitle.visibility = if (state.enabled) View.VISIBLE else View.GONE
                labelDepartureAirport.visibility = if (state.enabled) View.VISIBLE else View.GONE
                dateTimeWheel.visibility = View.VISIBLE
                // The picker is limited to the range from state.start to state.end, with
                // state.selected preselected.
                dateTimeWheel
                    .setMinDate(state.start)
                    .setSelectedDate(state.selected)
                    .setMaxDate(state.end)
                    .apply()
            }
            // Empty hides the labels and the date picker but leaves the list wheel's adapter and
            // the progress view as they were.
            FlightDetailsViewState.Empty -> with(requireBinding) {
                labelLandingTime.visibility = View.GONE
                layoutLandingTime.visibility = View.GONE
                labelDepartureAirportTitle.visibility = View.GONE
                labelDepartureAirport.visibility = View.GONE
                dateTimeWheel.visibility = View.GONE
            }
        }
    }

    override fun resetState() {
        if (requireBinding.editFlightNum.isFocused) {
            requireBinding.editFlightNum.clearFocus()
        }
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        requireBinding.buttonSelect.isEnabled = enabled
    }

    override fun showFlightNumber(flightNumber: String?) {
        with(requireBinding) {
            editFlightNum.setText(flightNumber)
            // After the text is set programmatically, the cursor moves to the end so typing
            // continues after the existing number.
            ViewUtils.moveCursorToEnd(editFlightNum)
        }
    }

    override fun showDepartureAirport(airportName: String?, visible: Boolean) {
        with(requireBinding) {
            labelDepartureAirport.text = airportName
            labelDepartureAirportTitle.visibility = if (visible) View.VISIBLE else View.GONE
            labelDepartureAirport.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Hides the keyboard and shows the progress view; hideDatesLoading hides it again.
     */
    override fun clearDates() {
        ViewUtils.hideKeyboard(baseActivity)
        requireBinding.progressView.visibility = View.VISIBLE
    }

    override fun hideDatesLoading() {
        requireBinding.progressView.visibility = View.GONE
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any activity other than
     * FlightDetailsActivity.
     */
    override fun showFlightDetails(flightNumber: String, date: Date?, status: FlightStatus?, address: Address?, airport: String?, delay: Int) {
        (baseActivity as FlightDetailsActivity)
            .setFlightResultAndFinish(date, flightNumber, status, address, airport, delay)
    }

    override fun selectDate(index: Int) {
        requireBinding.timeWheel.currentItem = index
    }

    override fun showUnavailableWarning() {
        requireBinding.warningContainer.information.setText(StringResourceIds.flightUnavailableWarning)
        expandIfNeeded(requireBinding.warningContainer.informationContainer, true)
    }

    /**
     * Collapses the warning container that showUnavailableWarning and showError expand.
     */
    override fun hideCalendar() {
        collapse(requireBinding.warningContainer.informationContainer)
    }

    override fun showError(exception: BookingException) {
        requireBinding.warningContainer.information.text =
            ErrorMessageResolver().getErrorMessage(exception)
        expandIfNeeded(requireBinding.warningContainer.informationContainer)
    }

    override fun showProgress() {
        ViewUtils.hideKeyboard(baseActivity)
        // The submit button is put in state 1 while a request runs, and hideProgress returns it to
        // state 0.
        requireBinding.buttonSelect.setState(1)
    }

    override fun hideProgress() {
        requireBinding.buttonSelect.setState(0)
    }

    /**
     * The buttons get ids 0 and 1; only the positive one confirms the flight, while the negative
     * one is just reported to trackAction.
     */
    override fun showWarning(positiveButton: String, negativeButton: String, message: String?) {
        (baseActivity as FlightDetailsActivity)
            .showDialogFragment(
                MessageDialogFragment.newInstance(DialogOptions.create()
                    .setMessage(message)
                    .addButton(ButtonItem(positiveButton, 0))
                    .addButton(ButtonItem(negativeButton, 1)),
                    object : MessageDialogFragment.ClickListener {
                        override fun onClick(buttonId: Int) {
                            // The ids match the ButtonItem ids given in the addButton calls above,
                            // so changing one requires changing the other.
                            when (buttonId) {
                                0 -> flightDetailsPresenter.confirmFlightAction(positiveButton)
                                1 -> flightDetailsPresenter.trackAction(negativeButton)
                            }
                        }
                    }
                )
            )
    }

    /**
     * No click listener is passed, so dismissing this dialog makes no presenter call.
     */
    override fun showBookingError(exception: BookingException) {
        (baseActivity as FlightDetailsActivity)
            .showDialogFragment(
                MessageDialogFragment.newInstance(
                    DialogOptions.create()
                        .setMessage(ErrorMessageResolver().getErrorMessage(exception)),
                    null
                )
            )
    }
}

/**
 * Builds argument bundles from key and value pairs: Parcelables, Serializables and nulls.
 */
private fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
    // Later pairs with the same key overwrite earlier ones, as Bundle puts replace existing
    // entries.
    for ((key, value) in pairs) {
        // Parcelable is checked before Serializable, so a value implementing both is stored as a
        // Parcelable; a value matching no branch, such as a plain Int, is silently skipped.
        when (value) {
            null -> putString(key, null)
            is Parcelable -> putParcelable(key, value)
            is java.io.Serializable -> putSerializable(key, value)
        }
    }
}
