/*
 * Shows a sheet of booking actions and reports the tapped one to a listener as an
 * OnBookingOptionClickedListener.Code. newInstance packs the receipt, edit and cash flags into the
 * argument Bundle and hands the listener to setListener. Once the view exists, onViewCreated calls
 * initButtons, which reads those flags and two boolean resources to set button text and
 * visibility, then ties each button's clicks to one fixed code. The listener lives only in the
 * fragment field, not in the Bundle.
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

class BookingOptionsDialog : BaseTransitionFragment() {

    companion object {

        /**
         * Example: newInstance(true, false, true, l) gives a visible send-receipt button titled
         * with sendCashReceipt, while the edit button and the cancel container are hidden.
         */
        @JvmStatic
        fun newInstance(receipt: Boolean, edit: Boolean, cash: Boolean, onBookingOptionClickedListener: OnBookingOptionClickedListener): BookingOptionsDialog {
            val args = Bundle()
            args.putBoolean(ARG_RECEIPT, receipt)
            args.putBoolean(ARG_EDIT, edit)
            args.putBoolean(ARG_CASH, cash)

            val fragment = BookingOptionsDialog()
            fragment.setListener(onBookingOptionClickedListener)
            fragment.arguments = args

            return fragment
        }

        private const val ARG_RECEIPT = "arg_receipt"
        private const val ARG_EDIT = "arg_edit"
        private const val ARG_CASH = "arg_cash"
    }

    /**
     * Every click handler reads this lateinit property, so setListener must have run before the
     * first click arrives.
     */
    private lateinit var onBookingOptionClickedListener: OnBookingOptionClickedListener

    fun setListener(listener: OnBookingOptionClickedListener) {
        this.onBookingOptionClickedListener = listener
    }

    /**
     * It calls requireView, so it may run only after onCreateView has returned a view, which is
     * why onViewCreated calls it.
     */
    private  fun initButtons() {
        // With no arguments this block is skipped, and the send-receipt button, edit button and
        // cancel container keep the text and visibility the layout gives them.
        arguments?.let {
            requireView().findViewById<StateButton>(R.id.button_send_receipt).let { button ->
                button.text = if (it.getBoolean(ARG_CASH)) getString(R.string.sendCashReceipt) else getString(R.string.sendReceipt)
                button.visibility = if (it.getBoolean(ARG_RECEIPT)) View.VISIBLE else View.GONE
            }

            // ARG_EDIT controls both editing and cancelling, because the edit button and the
            // cancel container read the same flag.
            requireView().findViewById<StateButton>(R.id.button_edit_booking).visibility = if (it.getBoolean(ARG_EDIT)) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.cancel_button_container).visibility = if (it.getBoolean(ARG_EDIT)) View.VISIBLE else View.GONE
        }
        // Repeat and return visibility come from boolean resources rather than arguments, so only
        // the resource configuration can change them.
        requireView().findViewById<StateButton>(R.id.button_repeat_booking).visibility = if (resources.getBoolean(R.bool.repeatBooking)) View.VISIBLE else View.GONE
        requireView().findViewById<StateButton>(R.id.button_return_booking).visibility = if (resources.getBoolean(R.bool.returnBooking)) View.VISIBLE else View.GONE


        // Each click stream passes through createTransformer before it maps to one code, and
        // buttons hidden above are still subscribed.
        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_send_receipt))
                .compose(createTransformer())
                .subscribe { onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.SEND_RECEIPT) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_edit_booking))
                .compose(createTransformer())
                .subscribe { onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.EDIT) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_repeat_booking))
                .compose(createTransformer())
                .subscribe { onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.REPEAT) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_return_booking))
                .compose(createTransformer())
                .subscribe { onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.RETURN) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<StateButton>(R.id.button_cancel_booking))
                .compose(createTransformer())
                .subscribe { onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CANCEL) }

        com.jakewharton.rxbinding.view.RxView.clicks(requireView().findViewById<ImageButton>(R.id.close_button))
                .compose(createTransformer())
                .subscribe { onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CLOSE) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? =
            inflater.inflate(R.layout.view_booking_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }
}
