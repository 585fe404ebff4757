/*
 * Builds a new booking for the current user and hands it to every attached listener, after making
 * sure the services, booking settings and reference types it depends on are present. When the
 * consistency check fails, the exception's bit mask selects which data to fetch in one combined
 * request on an IO thread. The response is merged into the database, and creation is retried on
 * the main thread. The booking is held between calls, so cancelling clears it to build a fresh
 * one, while an extras update amends it and notifies listeners again.
 */
package com.valmelia.booking.lib.ui.activities.booking.map

import com.google.inject.Inject
import com.valmelia.booking.lib.decorators.booking.DataConsistencyPolicy
import com.valmelia.booking.lib.exception.AuthenticationException
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.DataNotConsistenceForBookingCreationException
import com.valmelia.booking.lib.log.ApplicationLog
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.BookingProperty
import com.valmelia.booking.lib.model.BookingService
import com.valmelia.booking.lib.model.Customer
import com.valmelia.booking.lib.model.LoginDetails
import com.valmelia.booking.lib.model.ReferenceType
import com.valmelia.booking.lib.model.RemoteEntity
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.request.EverythingRequest
import com.valmelia.booking.lib.services.BookingBusinessLogic
import com.valmelia.booking.lib.services.LoginManager
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor
import com.valmelia.booking.lib.services.merge.MergeProcessor
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.store.database.BookingServiceDao
import com.valmelia.booking.lib.store.database.MagentaBaseDao
import com.valmelia.booking.lib.store.database.ReferenceTypeDao
import com.valmelia.booking.lib.utils.ArgsCallback
import com.valmelia.booking.lib.utils.errors.ErrorActions
import java.sql.SQLException
import java.util.LinkedList
import org.apache.commons.collections4.CollectionUtils
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CreateBookingService {
    /**
     * Listeners are notified in attach order, and the same listener attached twice is called
     * twice.
     */
    private val listeners: MutableList<OnBookingCreateListener>

    private var booking: Booking? = null

    /**
     * Kept so that a new createBooking call drops the previous user subscription instead of
     * stacking a second one.
     */
    private var userSubscription: Subscription? = null

    @Inject
    lateinit var dataConsistencePolicy: DataConsistencyPolicy

    @Inject
    lateinit var dataBaseHelper: BookingDatabaseHelper

    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var wsClient: WsClient

    init {
        listeners = LinkedList()
    }

    /**
     * Returns this so that attach calls can be chained.
     */
    fun attach(listener: OnBookingCreateListener): CreateBookingService {
        listeners.add(listener)
        return this
    }

    fun init() {
        createBooking()
    }

    /**
     * Create new booking. If [CreateBookingService.booking]
     * has been already initialized, listeners are notified with it. If services, payments or references is unavailable,
     * [DataNotConsistenceForBookingCreationException] will be thrown and
     * some additional data will be loaded.
     */
    private fun createBooking() {
        try {
            ApplicationLog.info(TAG, "Start creating booking")
            dataConsistencePolicy.check()
            // Each user the observable emits produces a new booking and a new round of listener
            // calls, replacing any earlier booking.
            if (booking == null) {
                userSubscription?.unsubscribe()
                userSubscription = loginManager.currentUserAsObservable.subscribe({
                    booking = BookingBusinessLogic.createNewBooking(it, dataBaseHelper)
                    onBookingCreated()
                }) { throwable ->
                    ApplicationLog.d(TAG, "ECHO-18057: error creating booking, booking is null", throwable)
                    ErrorActions.defaultHandler()
                }
            } else {
                onBookingCreated()
            }
        } catch (e: BookingException) {
            // Only this subtype triggers a reload. After loadData succeeds, createBooking runs
            // again, which repeats the check and comes back here if data is still lacking.
            if (e is DataNotConsistenceForBookingCreationException) {
                ApplicationLog.d(TAG, "Services, payments or references is unavailable, start reloading", e)
                loadData(e.mask).subscribe({ createBooking() }, ErrorActions.defaultHandler())
            }

        }

    }

    /**
     * Takes only the first current user, runs the blocking fetch on an IO thread and emits true on
     * the main thread, so the retried createBooking happens there.
     */
    private fun loadData(mask: Int): Observable<Boolean> {
        return loginManager.currentUserAsObservable
                .first()
                .flatMap { userDetails -> Observable.fromCallable<Boolean> {
                        getEverything(userDetails.authenticationInfo, mask)
                        true
                    } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Mask bits: 1 asks for services, 2 for booking settings and 4 for reference types.
     */
    private fun hasServices(mask: Int): Boolean {
        return mask and 1 != 0
    }

    private fun hasPayment(mask: Int): Boolean {
        return mask and 2 != 0
    }

    private fun hasReferences(mask: Int): Boolean {
        return mask and 4 != 0
    }

    @Throws(AuthenticationException::class)
    internal fun getEverything(loginDetails: LoginDetails?, mask: Int) {
        val builder = EverythingRequest.Builder()
        builder.authenticationInfo(loginDetails)
        if (this.hasServices(mask)) {
            builder.requestServices()
        }
        if (this.hasPayment(mask)) {
            builder.requestBookingSettings()
        }
        if (this.hasReferences(mask)) {
            builder.requestReferenceTypes(EverythingRequest.Builder.createReferenceTypeRequest())
        }
        // the profile is requested together with services or payment settings
        if (mask and 3 != 0) {
            builder.requestProfile()
        }
        val everythingRequest = builder.build()
        val wsResponse = wsClient.getEverything(everythingRequest)
        // Only the first entry of the response data is read.
        val everythingResponseData = wsResponse.data[0]
        if (this.hasReferences(mask)) {
            mergeLoadedData(ReferenceType::class.java, everythingResponseData!!.referenceTypes, object : Loader<ReferenceType>() {

                @Throws(SQLException::class)
                override fun doLoad(): List<ReferenceType> {
                    val referenceTypeDao = dataBaseHelper.getDao(ReferenceType::class.java) as ReferenceTypeDao
                    return referenceTypeDao.queryAllForCurrentAccount()
                }
            }, null)
        }
        if (this.hasServices(mask)) {
            mergeLoadedData(BookingService::class.java, everythingResponseData!!.allServices, object : Loader<BookingService>() {

                override fun doLoad(): List<BookingService> {
                    val bookingServiceDao = dataBaseHelper.getDao(BookingService::class.java) as BookingServiceDao
                    return bookingServiceDao.queryActiveServices()
                }
            }, object : ArgsCallback {

                // Marks each loaded service active before merging, matching the stored set that
                // the loader reads through queryActiveServices.
                override fun call(vararg args: Any) {
                    val service = args[0] as BookingService
                    service.isActive = true
                }
            })
        }
        // The profile and settings are merged whatever the mask says. mergeLoadedData skips them
        // when the response holds none, and their loaders supply an empty stored list to merge
        // against.
        mergeLoadedData(Customer::class.java, listOf(everythingResponseData!!.profile), object : Loader<Customer>() {

            override fun doLoad(): List<Customer> {
                return emptyList()
            }
        }, null)
        mergeLoadedData(BookingProperty::class.java, everythingResponseData!!.bookingSettings, object : Loader<BookingProperty>() {

            override fun doLoad(): List<BookingProperty> {
                return emptyList()
            }
        }, null)
        val statistic = ObtainEverythingRequestProcessor.getSyncStatistic(loginManager)
        // The reference sync is flagged done only when reference types were part of the request.
        if (everythingRequest.isReferenceTypeRequested) {
            statistic.isReferenceSyncDone = true
        }
    }

    /**
     * Empty or null loaded data is skipped. Otherwise each entity gets the callback and the
     * current account id, and then MergeProcessor receives the stored entities and the loaded
     * ones. An SQL error there is logged and the merge is dropped.
     */
    private fun <T : RemoteEntity> mergeLoadedData(clazz: Class<T>, loadedData: List<T>?, loader: Loader<T>, callback: ArgsCallback?) {
        if (CollectionUtils.isNotEmpty(loadedData)) {
            val accountId = MagentaBaseDao.currentAccountId()
            loadedData?.forEach {
                callback?.call(it)
                it?.setAccountId(accountId)
            }

            try {
                MergeProcessor(dataBaseHelper).merge(clazz, loader.loadFromDb(), loadedData)
            } catch (e: SQLException) {
                ApplicationLog.d(TAG, "can't merge entities", e)
            }

        }
    }

    /**
     * Turns an SQL failure in doLoad into a logged empty list, so the merge still runs, against no
     * stored entities.
     */
    private abstract class Loader<T> {
        fun loadFromDb(): List<T> {
            var loadedData: List<T> = emptyList()
            try {
                loadedData = doLoad()
            } catch (e: SQLException) {
                ApplicationLog.d(TAG, "can't load data from db", e)
            }

            return loadedData
        }

        @Throws(SQLException::class)
        protected abstract fun doLoad(): List<T>
    }

    private fun onBookingCreated() {
        val booking = this.booking
        // Listeners hear nothing while no booking exists yet.
        if (booking != null) {
            for (listener in listeners) {
                listener.onBookingCreated(booking)
            }
        }
    }

    fun onBookingCancelled() {
        // Clearing the booking first forces createBooking down the path that builds a new booking
        // instead of re-sending the old one.
        booking = null
        createBooking()
    }

    fun onExtrasUpdateReceived() {
        // Extras are added to the held booking, and then every listener is notified with it again.
        BookingBusinessLogic.addExtrasIfNeeded(dataBaseHelper, booking)
        onBookingCreated()
    }

    companion object {

        private val TAG = CreateBookingService::class.java.simpleName
    }
}
