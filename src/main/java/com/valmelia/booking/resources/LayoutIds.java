/*
 * Exposes the booking_details_fragment layout id as bookingDetailsFragment, for
 * LayoutInflater.inflate.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Layout resource ids.
 */
@SuppressWarnings("unused")
public final class LayoutIds {
    public static final int bookingDetailsFragment = R.layout.booking_details_fragment;
}
