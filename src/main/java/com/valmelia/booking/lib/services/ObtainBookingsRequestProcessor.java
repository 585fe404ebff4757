/*
 * Narrows the account sync to bookings and the profile. The request built here asks for no
 * addresses, services or other lists. Each subclass picks the kind of booking request and the
 * revision it syncs from, while the fetch, fix-up and merge steps stay in the parent classes.
 */
package com.valmelia.booking.lib.services;

import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.BookingRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

/**
 * Obtains booking from the server in different types
 */
public abstract class ObtainBookingsRequestProcessor extends ObtainEverythingRequestProcessor {
    public ObtainBookingsRequestProcessor(WsClient client, BookingDatabaseHelper helper) {
        super(client, helper);
    }

    @Override
    protected EverythingRequest createEverythingRequest(LoginDetails details, SyncStatistic statistic) {
        final EverythingRequest.Builder requestBuilder = new EverythingRequest.Builder();
        final BookingRequest bookingRequest = createBookingRequest();

        bookingRequest.setCount(getBookingCountToSync());
        bookingRequest.setDataNewerThanTimestamp(getTimestamp(statistic));
        requestBuilder.authenticationInfo(details)
                .requestProfile()
                .requestBookings(bookingRequest);

        return requestBuilder.build();
    }

    /**
     * Supplies the BookingRequest that then gets the sync count and the timestamp from
     * getTimestamp, so the subclass decides only its kind.
     */
    abstract BookingRequest createBookingRequest();

    abstract long getTimestamp(SyncStatistic statistic);
}
