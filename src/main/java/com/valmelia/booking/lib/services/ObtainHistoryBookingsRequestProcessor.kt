/*
 * Lets an ObtainBookingsRequestProcessor fetch booking history by supplying its two hooks: a
 * request from EverythingRequest.Builder.createBookingHistoryRequest, and a timestamp taken from
 * the sync statistic's historyRevision.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.request.BookingRequest
import com.valmelia.booking.lib.network.http.request.EverythingRequest
import com.valmelia.booking.lib.services.sync.SyncStatistic
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper

/**
 * Request processor for obtaining only bookings history.
 */
class ObtainHistoryBookingsRequestProcessor(client: WsClient,
                                            helper: BookingDatabaseHelper) : ObtainBookingsRequestProcessor(client, helper) {

    override fun createBookingRequest(): BookingRequest {
        return EverythingRequest.Builder.createBookingHistoryRequest()
    }

    /**
     * The historyRevision field is returned as the timestamp; it is separate from the
     * activeRevision that the active-bookings processor reads.
     */
    override fun getTimestamp(syncStatistic: SyncStatistic): Long = syncStatistic.historyRevision
}
