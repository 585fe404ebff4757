/*
 * Shows one scrollable list of bookings in the booking pager and reports its events through a
 * Listener set by the pager adapter. Once the view exists, the RecyclerView gets the shared view
 * pool, a linear layout manager and the booking adapter, and then the listener hears onViewReady.
 * The endless scroll listener is added on the first showBookings call, so load-more requests start
 * only after data has been shown. setLoading switches the adapter's footer spinner.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.ui.adapters.BookingListAdapter
import com.valmelia.booking.lib.ui.view.EndlessScrollListener
import com.valmelia.booking.resources.ResourceIds
import com.valmelia.booking.resources.ViewResourceIds

class BookingListFragment : Fragment() {

    /**
     * Assigned by the pager adapter; while it is null, view-ready, scroll and click events are
     * dropped.
     */
    var listener: Listener? = null

    /**
     * Shared by both tabs; must be set before onViewCreated, which hands it to the RecyclerView.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null

    /**
     * Stops later showBookings calls from adding the same scroll listener again.
     */
    private var scrollListenerAttached: Boolean = false
    private var loading: Boolean = false

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.recycler_bookings)
        recyclerView.setRecycledViewPool(recycledViewPool)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = bookingsAdapter
    }

    /**
     * Does nothing when the fragment has no context; otherwise it needs the view, since
     * requireView throws before onCreateView has run.
     */
    private fun attachScrollListener() {
        if (!scrollListenerAttached && context != null) {
            val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.recycler_bookings)
            recyclerView.addOnScrollListener(scrollListener)
            scrollListenerAttached = true
        }
    }

    fun setLoading(value: Boolean) {
        bookingsAdapter.setFooterLoading(value)
        loading = value
    }

    fun showBookings(bookings: List<Booking>) {
        bookingsAdapter.setBookings(bookings)
        attachScrollListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResourceIds.fragment_booking_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        listener?.onViewReady()
    }

    interface Listener {
        fun onViewReady()
        fun onScrolled()
        fun onBookingClicked(booking: Booking)
    }

    /**
     * The click lambda reads listener at click time, so a listener assigned after the adapter is
     * built still receives clicks.
     */
    private val bookingsAdapter: BookingListAdapter by lazy {
        BookingListAdapter { listener?.onBookingClicked(it) }
    }

    /**
     * Needs a context, so it must first be used only while the fragment is attached.
     */
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * EndlessScrollListener decides when onLoadMore fires; the page number is not passed on, only
     * a plain onScrolled.
     */
    private val scrollListener: EndlessScrollListener by lazy {
        object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int) {
                listener?.onScrolled()
            }
        }
    }

}
