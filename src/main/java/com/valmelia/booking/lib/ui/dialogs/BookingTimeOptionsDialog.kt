/*
 * Shows booking-time actions (edit time, cancel, call and close), and each one reports a Code to a
 * listener that may be missing. newInstance stores the time and cancel flags in the argument
 * Bundle and assigns the listener field directly. onViewCreated reads the flags to set the
 * edit-time button and the cancel container through setVisible, then subscribes every button's
 * clicks.
 */
package com.valmelia.booking.lib.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import com.valmelia.booking.R
import com.valmelia.booking.lib.ui.view.StateButton
import com.valmelia.booking.lib.utils.view.setVisible

class BookingTimeOptionsDialog : BaseTransitionFragment() {

    companion object {

        @JvmStatic
        fun newInstance(time: Boolean, cancel: Boolean, onBookingOptionClickedListener: OnBookingOptionClickedListener): BookingTimeOptionsDialog {
            // apply sets both the arguments and the listener on the new fragment before it is
            // returned and before any view exists.
            val fragment = BookingTimeOptionsDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_TIME, time)
                    putBoolean(ARG_CANCEL, cancel)
                }
                optionClickedListener = onBookingOptionClickedListener
            }
            return fragment
        }

        private const val ARG_TIME = "timeAvailable"
        private const val ARG_CANCEL = "cancelAvailable"
    }

    /**
     * Read by every click handler; null when newInstance has not set it (a recreated dialog).
     */
    private var optionClickedListener: OnBookingOptionClickedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_booking_time_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Comparing with true makes a missing Bundle count as false, so when arguments is null
        // both toggled views are passed false.
        requireView().findViewById<StateButton>(R.id.button_edit_time).setVisible(arguments?.getBoolean(ARG_TIME) == true)
        requireView().findViewById<LinearLayout>(R.id.cancel_button_container).setVisible(arguments?.getBoolean(ARG_CANCEL) == true)

        // The safe call drops a click while no listener is set, so the click does not fail.
        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_cancel_booking))
                .compose(createTransformer())
                .subscribe { optionClickedListener?.onOptionClicked(OnBookingOptionClickedListener.Code.CANCEL) }

        // The call button has no flag, so its visibility stays as the layout sets it.
        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_call))
                .compose(createTransformer())
                .subscribe { optionClickedListener?.onOptionClicked(OnBookingOptionClickedListener.Code.CALL) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_edit_time))
                .compose(createTransformer())
                .subscribe { optionClickedListener?.onOptionClicked(OnBookingOptionClickedListener.Code.EDIT_TIME) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<ImageButton>(R.id.close_button))
                .compose(createTransformer())
                .subscribe { optionClickedListener?.onOptionClicked(OnBookingOptionClickedListener.Code.CLOSE) }
    }
}
