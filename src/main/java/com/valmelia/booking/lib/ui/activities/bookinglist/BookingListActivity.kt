/*
 * Hosts a two-tab screen of current and history bookings and passes events between the pager's
 * fragments and a presenter. Fragment callbacks arrive through BookingListListener and go to the
 * presenter, which calls back through BookingListView to show bookings, progress or errors in both
 * fragments held by the pager adapter. In onCreate the layout, toolbar and pager are set up before
 * the presenter receives its injected dependencies, and a booking id in the launch intent then
 * opens details at once. A load is requested on every resume and on each update passed to
 * onReceiveUpdate.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.inject.Inject
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.BookingPropertiesProvider
import com.valmelia.booking.lib.services.sync.SyncProcessor
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.utils.annotation.Tags
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.resources.ResourceIds
import com.valmelia.booking.resources.StringResourceIds
import com.valmelia.booking.resources.ViewResourceIds
import com.valmelia.booking.activity.ViewCacheBase

@Tags("com.magenta.booking.android.extra.bookings_updated")
class BookingListActivity : ViewCacheBase(), BookingListView, BookingListListener {

    companion object {
        /**
         * Builds an explicit intent with no extras, so openBookingFromIntent finds no booking id
         * and the list opens without jumping to details.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BookingListActivity::class.java)
        }
    }

    /**
     * The activity does not use these five injected fields itself; onCreate hands all of them to
     * the presenter, so injection must be done before that call.
     */
    @Inject
    private lateinit var database: BookingDatabaseHelper
    @Inject
    private lateinit var syncProcessor: SyncProcessor
    @Inject
    private lateinit var propertiesProvider: BookingPropertiesProvider
    @Inject
    private lateinit var wsClient: WsClient
    @Inject
    private lateinit var config: AppConfig

    /**
     * Lazy, so supportFragmentManager is read only on first use; the activity passes itself as
     * both the context and the listener for fragment events.
     */
    private val pagerAdapter: BookingListPagerAdapter by lazy {
        BookingListPagerAdapter(supportFragmentManager, this, this)
    }

    /**
     * Must be assigned before onCreate calls injectDependencies, otherwise reading this lateinit
     * property throws.
     */
    lateinit var presenter: BookingListPresenter

    /**
     * Sets the title on the custom toolbar view and installs its inner toolbar as the action bar;
     * the up arrow is enabled only if an action bar exists after that.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<EchoToolbar>(ResourceIds.toolbar)
        toolbar.setTitle(getString(StringResourceIds.booking_list_title))
        setSupportActionBar(toolbar.toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Tab titles come from the adapter's getPageTitle once the tab layout is linked to the pager.
     */
    private fun setupViewPager() {
        val viewPager = findViewById<ViewPager>(ResourceIds.viewpager_bookings)
        viewPager.adapter = pagerAdapter

        findViewById<TabLayout>(ResourceIds.tabs_bookings).setupWithViewPager(viewPager)
    }

    /**
     * A present extra that is not a long yields the default 0, which is still passed on as a
     * booking id.
     */
    private fun openBookingFromIntent() {
        if (intent.hasExtra("com.magenta.booking.android.extra.booking")) {
            startBookingDetails(intent.getLongExtra("com.magenta.booking.android.extra.booking", 0))
        }
    }

    override fun onHistoryScrolled() {
        presenter.loadMoreHistoryBookings()
    }

    /**
     * The two view-ready callbacks reach different presenter methods: the current tab calls
     * markViewReady, the history tab markDataReady.
     */
    override fun onCurrentViewReady() {
        presenter.markViewReady()
    }

    override fun onCurrentScrolled() {
        presenter.loadMoreCurrentBookings()
    }

    override fun onBookingClicked(booking: Booking) {
        presenter.openBookingDetails(booking)
    }

    override fun openBookingDetails(bookingId: Long) {
        startBookingDetails(bookingId)
    }

    /**
     * Public, so it can be called directly as well as through openBookingDetails.
     */
    fun startBookingDetails(bookingId: Long) {
        // request code 1 is handled in onActivityResult
        startActivityForResult(BookingDetailsActivity.createViewIntent(this, bookingId), 1)
    }

    override fun onHistoryViewReady() {
        presenter.markDataReady()
    }

    /**
     * Progress is shown and hidden in both tabs together, whichever list is being loaded.
     */
    override fun showProgress() {
        pagerAdapter.historyFragment.setLoading(true)
        pagerAdapter.currentFragment.setLoading(true)
    }

    override fun hideProgress() {
        pagerAdapter.historyFragment.setLoading(false)
        pagerAdapter.currentFragment.setLoading(false)
    }

    override fun showError(e: BookingException) {
    }

    /**
     * Each fragment replaces its whole list, and its first call also attaches the endless scroll
     * listener, so paging can start only after data has been shown.
     */
    override fun showBookings(current: List<Booking>, history: List<Booking>, isFirstLoad: Boolean) {
        pagerAdapter.currentFragment.showBookings(current)
        pagerAdapter.historyFragment.showBookings(history)
    }

    /**
     * Wraps any throwable in BookingException for the dialog options and shows it under the
     * generic error title.
     */
    override fun showError(throwable: Throwable) {
        val builder = DialogOptions.create().setException(BookingException(throwable))
        showDialog(MessageDialogFragment.newInstance(builder.setTitle(getString(StringResourceIds.alert_error_title)), null))
    }

    /**
     * A details screen that returns RESULT_OK with a Booking under "data" opens details again for
     * that booking's remoteId, so details screens can follow one another; other request codes go
     * to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableExtra<Booking>("data")?.let { startBookingDetails(it.remoteId) }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Order matters: the layout must be set before the toolbar and pager lookups, and the
     * presenter needs its dependencies before a booking from the intent is opened or onResume
     * requests a load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewResourceIds.activity_booking_list)

        setupToolbar()
        setupViewPager()

        presenter.injectDependencies(database, syncProcessor, wsClient, propertiesProvider, config)

        openBookingFromIntent()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Each update triggers another loadWhenReady after the base class has handled it.
     */
    override fun onReceiveUpdate(action: String) {
        super.onReceiveUpdate(action)
        presenter.loadWhenReady()
    }

    /**
     * Runs on every return to the screen, including coming back from details, and asks for a load
     * before the presenter's own onResume.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadWhenReady()
        presenter.onResume()
    }
}
