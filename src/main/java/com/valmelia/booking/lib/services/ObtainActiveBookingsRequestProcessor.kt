/*
 * Lets an ObtainBookingsRequestProcessor fetch active bookings by supplying its two hooks: a
 * request from EverythingRequest.Builder.createBookingRequest, and a timestamp taken from the sync
 * statistic's activeRevision.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.request.BookingRequest
import com.valmelia.booking.lib.network.http.request.EverythingRequest
import com.valmelia.booking.lib.services.sync.SyncStatistic
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper

/**
 * Request processor for obtaining only active bookings.
 */
class ObtainActiveBookingsRequestProcessor(client: WsClient,
                                           helper: BookingDatabaseHelper) : ObtainBookingsRequestProcessor(client, helper) {

    override fun createBookingRequest(): BookingRequest {
        return EverythingRequest.Builder.createBookingRequest()
    }

    /**
     * The activeRevision field is returned as the timestamp; it is separate from the
     * historyRevision that the history processor reads.
     */
    override fun getTimestamp(syncStatistic: SyncStatistic): Long = syncStatistic.activeRevision
}
