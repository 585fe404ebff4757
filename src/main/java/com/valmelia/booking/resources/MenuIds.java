/*
 * Exposes the booking_details menu resource id, for MenuInflater.inflate.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Menu resource ids.
 */
@SuppressWarnings("unused")
public final class MenuIds {
    public static final int bookingDetails = R.menu.booking_details;
}
