/*
 * Carries out deletions of one account's local data that were requested earlier and recorded in
 * shared preferences. Each schedule method sets one flag, and the accountForWipe setter stores the
 * target account id. checkAndWipe later reads the id and flags on the IO scheduler and runs each
 * flagged deletion. It then resets the id and all flags and launches a synchronisation. The stored
 * id and at least one flag must both be present before checkAndWipe runs for any data to be
 * removed.
 */
package com.valmelia.booking.lib.services.push

import android.content.SharedPreferences

import com.google.inject.Inject
import com.valmelia.booking.lib.log.EventLog
import com.valmelia.booking.lib.services.LoginManager
import com.valmelia.booking.lib.services.ObtainEverythingRequestProcessor
import com.valmelia.booking.lib.services.SpecialAddressProvider
import com.valmelia.booking.lib.services.sync.SyncProcessor
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.utils.StringHelper

import com.valmelia.booking.lib.log.ApplicationLog

import rx.Observable
import rx.schedulers.Schedulers

class WipeService @Inject
constructor(
        private val databaseHelper: BookingDatabaseHelper,
        private val specialAddressProvider: SpecialAddressProvider,
        private val sharedPreferences: SharedPreferences,
        private val syncProcessor: SyncProcessor,
        private val loginManager: LoginManager
) {
    // Only a non-null id is persisted. Setting null changes the field but keeps the stored id, so
    // a pending wipe stays scheduled; checkAndWipe reads the preference, not this field.
    var accountForWipe: Int? = null
        set(id: Int?) {
            id?.let {
                sharedPreferences
                        .edit()
                        .putInt(WIPED_ACCOUNT_ID, it)
                        .apply()
            }
            field = id
        }

    // Writes DEFAULT_NO_ACCOUNT instead of removing the key, which checkAndWipe reads as nothing
    // pending. Resetting all three flags in the same edit keeps a later id from picking up stale
    // flags.
    private fun clearSchedulePreferences() {
        sharedPreferences
                .edit()
                .putInt(
                        WIPED_ACCOUNT_ID,
                        DEFAULT_NO_ACCOUNT
                )
                .putBoolean(
                        RECENT_KEY,
                        false
                )
                .putBoolean(
                        BOOKING_KEY,
                        false
                )
                .putBoolean(
                        ALL_KEY,
                        false
                )
                .apply()
    }

    // Follows only the database deletions; deleting recent addresses leaves the sync statistics in
    // place.
    private fun clearSyncStatistics() {
        ObtainEverythingRequestProcessor
                .getSyncStatistic(loginManager)
                .disposeStatistic()
    }

    private fun wipeAllForAccount(accountId: Int) {
        databaseHelper.wipeAccount(accountId)
        clearSyncStatistics()
    }

    private fun wipeBookingsForAccount(accountId: Int) {
        databaseHelper.deleteAccountBookings(accountId)
        clearSyncStatistics()
    }

    private fun wipeRecentForAccount(accountId: Int) {
        specialAddressProvider.deleteRecentAddresses(accountId)
    }

    fun checkAndWipe() {
        Observable
                .fromCallable {
                    // 0 marks both a missing key and the cleared state, so an account id of 0 is
                    // treated as no pending wipe.
                    val idWithSavedAccount =
                            sharedPreferences.getInt(
                                    WIPED_ACCOUNT_ID,
                                    DEFAULT_NO_ACCOUNT
                            )
                    if (idWithSavedAccount != DEFAULT_NO_ACCOUNT) {
                        // The flags are checked independently, so several deletions can run in one
                        // pass. For example, with ALL and BOOKING set, wipeAccount and then
                        // deleteAccountBookings run on the same id, and each clears the sync
                        // statistics.
                        if (sharedPreferences.getBoolean(ALL_KEY, false)) {
                            wipeAllForAccount(idWithSavedAccount)
                        }
                        if (sharedPreferences.getBoolean(BOOKING_KEY, false)) {
                            wipeBookingsForAccount(idWithSavedAccount)
                        }
                        if (sharedPreferences.getBoolean(RECENT_KEY, false)) {
                            wipeRecentForAccount(idWithSavedAccount)
                        }
                        // Returns true whenever an id is stored, even with no flag set, so the
                        // reset and the sync still happen.
                        true
                    } else false
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        { needSync ->
                            if (needSync) {
                                // This runs only after every deletion has returned. If a deletion
                                // throws, the error is logged and the id and flags stay stored, so
                                // the next checkAndWipe repeats all of them.
                                clearSchedulePreferences()
                                syncProcessor.launchSynchronisation()
                                EventLog.logEvent("SuccessfulWipeFromPush", null)
                            }
                        },
                        { ApplicationLog.e(TAG, it) }
                )
    }

    // Only sets a flag; nothing is deleted until a non-zero accountForWipe is stored and
    // checkAndWipe runs.
    fun scheduleWipeAll() {
        sharedPreferences.edit().putBoolean(ALL_KEY, true).apply()
    }

    fun scheduleWipeBooking() {
        sharedPreferences.edit().putBoolean(BOOKING_KEY, true).apply()
    }

    fun scheduleWipeRecent() {
        sharedPreferences.edit().putBoolean(RECENT_KEY, true).apply()
    }

    companion object {
        private val TAG = StringHelper.classNameOf(WipeService::class.java)
        const val WIPED_ACCOUNT_ID = "accountId"
        const val RECENT_KEY = "deleteRecentAddresses"
        const val BOOKING_KEY = "deleteBookings"
        const val ALL_KEY = "deleteAll"
        const val DEFAULT_NO_ACCOUNT = 0
    }
}
