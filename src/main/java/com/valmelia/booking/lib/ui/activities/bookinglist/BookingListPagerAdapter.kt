/*
 * Supplies the two booking tabs, current at position 0 and history at every other position, and
 * keeps a reference to the live fragment of each. Each fragment gets a per-tab listener that turns
 * its generic events into the tab-specific BookingListListener calls, and every fragment shares
 * one RecycledViewPool. instantiateItem replaces the stored fragment with whatever the fragment
 * manager returns, so after a restore the activity still reaches the fragment on screen. The
 * behavior flag resumes only the current page.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.resources.StringResourceIds

class BookingListPagerAdapter(fm: FragmentManager,
                              private val context: Context,
                              private val listener: BookingListListener
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Created once per adapter and handed to both fragments so their lists can reuse item views.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool by lazy {
        RecyclerView.RecycledViewPool()
    }

    /**
     * Both fragments are created with the adapter, and getItem returns these same instances on
     * every call. A fragment restored by the fragment manager replaces the matching instance.
     */
    var currentFragment = BookingListFragment()
        private set
    var historyFragment = BookingListFragment()
        private set

    /**
     * The base class may return a fragment restored from saved state without calling getItem, so
     * the listener and pool are set here and the stored reference updated; otherwise showBookings
     * and setLoading would reach an instance that is not shown.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as BookingListFragment
        when (typeForPosition(position)) {
            BookingListType.CURRENT -> {
                fragment.listener = currentListener
                currentFragment = fragment
            }
            BookingListType.HISTORY -> {
                fragment.listener = historyListener
                historyFragment = fragment
            }
        }
        fragment.recycledViewPool = recycledViewPool
        return fragment
    }

    /**
     * Returns the stored instance after wiring its listener and pool, never a new fragment.
     */
    override fun getItem(position: Int): Fragment {

        when (typeForPosition(position)) {
            BookingListType.CURRENT -> {
                currentFragment.listener = currentListener
                currentFragment.recycledViewPool = recycledViewPool
                return currentFragment
            }

            BookingListType.HISTORY -> {
                historyFragment.listener = historyListener
                historyFragment.recycledViewPool = recycledViewPool
                return historyFragment
            }
        }

    }

    /**
     * Only the size of the initial list is read, so the count stays 2 even after restored
     * fragments replace the stored ones.
     */
    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Position 0 maps to CURRENT; 1 and any higher position map to HISTORY.
     */
    private fun typeForPosition(position: Int) = if (position == 0) BookingListType.CURRENT else BookingListType.HISTORY

    private val fragments: List<BookingListFragment> = listOf(currentFragment, historyFragment)

    /**
     * Finds the title by comparing getItem's result with the stored fragments; that getItem call
     * also rewires the fragment's listener and pool.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val fragment = getItem(position)
        return when (fragment) {
            currentFragment -> context.getString(StringResourceIds.current_bookings)
            historyFragment -> context.getString(StringResourceIds.booking_history)
            else -> throw IllegalStateException("Unknown booking list fragment")
        }
    }

    /**
     * Built once and reused for every current-tab fragment, including restored ones.
     */
    private val currentListener: BookingListFragment.Listener by lazy {
        object : BookingListFragment.Listener {
            override fun onViewReady() {
                listener.onCurrentViewReady()
            }

            override fun onScrolled() {
                listener.onCurrentScrolled()
            }

            override fun onBookingClicked(booking: Booking) {
                listener.onBookingClicked(booking)
            }
        }
    }

    /**
     * Like the current listener but sends events to the history callbacks; clicks from either tab
     * reach the same onBookingClicked.
     */
    private val historyListener: BookingListFragment.Listener by lazy {
        object : BookingListFragment.Listener {
            override fun onViewReady() {
                listener.onHistoryViewReady()
            }

            override fun onScrolled() {
                listener.onHistoryScrolled()
            }

            override fun onBookingClicked(booking: Booking) {
                listener.onBookingClicked(booking)
            }
        }
    }
}
