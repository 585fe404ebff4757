/*
 * Shows bookings in a RecyclerView with one extra footer row that always comes after the last
 * booking. setBookings swaps the whole list and redraws every row. onCreateViewHolder keeps the
 * footer holder it creates, so setFooterLoading can show or hide that holder later without
 * rebinding it. Each booking row fills its route text, flight number, vehicle, status text and
 * icon from the booking. A click on a row passes that row's booking to the listener given to the
 * constructor.
 */
package com.valmelia.booking.lib.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valmelia.booking.R
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.BookingStatus
import com.valmelia.booking.lib.utils.format.BookingFormatter
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder

/**
 * Adapter class, used to bind booking list elements.
 */
class BookingListAdapter(private val onItemClickListener: (Booking) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fetched once from the shared holder when the adapter is built, and reused by every row and
     * every status text.
     */
    private val formatUtilities: BookingFormatter = BookingFormatterHolder.getInstance().formatter
    private var bookings: List<Booking> = emptyList()
    private var footerHolder: FooterViewHolder? = null

    private var showFlightNumbers: Boolean = false
    private var footerLoading: Boolean = false

    /**
     * Positions 0 until bookings.size are booking rows (type 0) and the one position after them is
     * the footer (type 1).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= bookings.size) 1 else 0
    }

    /**
     * The footer adds one slot, so an empty list still has one row: the footer at position 0.
     */
    override fun getItemCount(): Int {
        return bookings.size + 1
    }

    /**
     * Keeps the given list as it is and redraws every row, so positions always match the newest
     * list.
     */
    fun setBookings(value: List<Booking>) {
        bookings = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                BookingViewHolder(parent)
            }
            1 -> {
                val holder = FooterViewHolder(parent)
                // Kept so that setFooterLoading can reach the footer later; a newly created footer
                // replaces the old reference.
                footerHolder = holder
                holder
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    /**
     * The footer has no booking data, so only booking rows are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is BookingViewHolder -> {
            val booking = bookings[position]
            holder.bind(booking, showFlightNumbers) { onItemClickListener(booking) }
        }
        else -> {}
    }

    /**
     * Changes only the footer holder that exists now; if none has been created yet, the value is
     * only stored in footerLoading.
     */
    fun setFooterLoading(value: Boolean) {
        if (value) {
            footerHolder?.show()
        } else {
            footerHolder?.hide()
        }
        footerLoading = value
    }

    /**
     * Returns an empty string when the booking has no status; otherwise the result depends on the
     * status and on whether the booking is ASAP or pre-booked.
     */
    private fun buildStatusText(booking: Booking): String {
        val status: BookingStatus? = booking.status
        if (status != null) {
            // responseTime is cut to an Int and used both to pick the plural and as the number
            // shown, so 4.8 is shown as "4" with the form for 4.
            val driverArrivalText = BookingFormatter.formatQuantityString(
                R.plurals.minutes,
                booking.responseTime.toInt(),
                booking.responseTime.toInt()
            )
            var statusText = BookingFormatter.formatString(R.string.driver_arrival_time, driverArrivalText)
            // For ASAP bookings some statuses show the arrival time; for example DRIVER_ALLOCATED
            // with responseTime 5 shows the 5-minute arrival text plus the status suffix.
            if (booking.isAsap) {
                statusText = when (status) {
                    BookingStatus.TAXI_READY_EARLY_PAYMENT, BookingStatus.TAXI_READY_MANDATORY_PAYMENT -> statusText
                    BookingStatus.DRIVER_ALLOCATED -> BookingFormatter.formatString(R.string.status_with_suffix, statusText, BookingFormatter.string(R.string.status_suffix))
                    BookingStatus.ALLOCATING_ASAP, BookingStatus.ALLOCATING_PRE_BOOK -> booking.statusString
                    BookingStatus.PENDING -> formatUtilities.dateTimeShort(booking.bookingDate.date)
                    else -> formatUtilities.statusText(booking.status)
                }
            } else {
                // Pre-booked bookings show the booking date instead, so DRIVER_ALLOCATED shows the
                // short date and time plus the same suffix.
                statusText = when (status) {
                    BookingStatus.TAXI_READY_EARLY_PAYMENT, BookingStatus.TAXI_READY_MANDATORY_PAYMENT -> formatUtilities.bookingTimeText(booking)
                    BookingStatus.PENDING, BookingStatus.ALLOCATING_ASAP -> formatUtilities.dateTimeShort(booking.bookingDate.date)
                    BookingStatus.DRIVER_ALLOCATED -> {
                        BookingFormatter.formatString(R.string.status_with_suffix,
                            formatUtilities.dateTimeShort(booking.bookingDate.date),
                            BookingFormatter.string(R.string.status_suffix))
                    }
                    BookingStatus.ALLOCATING_PRE_BOOK -> booking.statusString
                    else -> formatUtilities.statusText(booking.status)
                }
            }
            return statusText
        }
        return ""
    }

    /**
     * Declared inner so that it can use the adapter's formatUtilities and buildStatusText.
     */
    inner class BookingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking, parent, false)) {
        private val textFirstStop: TextView = itemView.findViewById(R.id.text_first_stop)
        private val textLastStop: TextView = itemView.findViewById(R.id.text_last_stop)
        private val textVehicle: TextView = itemView.findViewById(R.id.text_vehicle)
        private val textFlightNumber: TextView = itemView.findViewById(R.id.text_flight_number)
        private val textStatus: TextView = itemView.findViewById(R.id.text_status)
        private val textAsDirected: TextView = itemView.findViewById(R.id.text_as_directed)
        private val iconView: ImageView = itemView.findViewById(R.id.image_route)

        private fun bindLastStop(booking: Booking) {
            // Hidden first because row views are reused, so a value left from an earlier booking
            // cannot show.
            textAsDirected.visibility = View.GONE
            val lastDrop = booking.lastDrop
            if (lastDrop != null) {
                textLastStop.text = lastDrop.formattedAddress
                if (booking.isDirectedJob) {
                    textAsDirected.visibility = View.VISIBLE
                    textAsDirected.text = formatUtilities.durationText(booking.hoursForDirectedJob)
                }
            } else {
                if (booking.isUnknownDestinationJob) {
                    textLastStop.setText(R.string.unknown_destination)
                } else {
                    if (booking.isDirectedJob) {
                        textLastStop.text = formatUtilities.durationText(booking.hoursForDirectedJob)
                    }
                }
            }
        }

        private fun bindFlightNumber(booking: Booking, showFlightNumbers: Boolean) {
            val flightNumber = booking.flightNumber
            // The flight number is shown only when the adapter flag is set and the booking has a
            // flight number.
            if (showFlightNumbers && flightNumber != null) {
                textFlightNumber.visibility = View.VISIBLE
                textFlightNumber.text = flightNumber
            } else {
                textFlightNumber.visibility = View.GONE
            }
        }

        private fun bindIcon(booking: Booking) {
           // Picks the icon from the number of stops: a single stop with an unknown destination
           // uses the two-stop icon, and 0 stops or more than 5 use the "many" icon.
           val icon = when (booking.stops.size) {
                1 -> if (!booking.isUnknownDestinationJob) R.drawable.ic_route_1 else R.drawable.ic_route_2
                2 -> R.drawable.ic_route_2
                3 -> R.drawable.ic_route_3
                4 -> R.drawable.ic_route_4
                5 -> R.drawable.ic_route_5
                else -> R.drawable.ic_route_many
            }
            iconView.setImageResource(icon)
            // The tint depends only on whether the status counts as active.
            val bookingIconColor = if (BookingStatus.isActive(booking.status)) R.color.booking_icon_active else R.color.booking_icon_inactive
            val color = ContextCompat.getColor(itemView.context, bookingIconColor)
            iconView.setColorFilter(color)
        }

        private fun bindVehicle(booking: Booking) {
            if(booking.isAirportTransfer) {
                textVehicle.visibility = View.GONE
            } else {
                textVehicle.visibility = View.VISIBLE
                textVehicle.text = booking.serviceName
            }
        }

        /**
         * The click listener is set again on every bind, so a reused row always reports the
         * booking it shows now.
         */
        fun bind(booking: Booking, showFlightNumbers: Boolean, clickListener: () -> Unit) {
            itemView.setOnClickListener { clickListener() }
            bindFlightNumber(booking, showFlightNumbers)
            textFirstStop.text = booking.firstStopForBookingList.formattedAddress
            bindLastStop(booking)
            bindVehicle(booking)
            textStatus.text = buildStatusText(booking)
            bindIcon(booking)
        }
    }

    companion object
}
