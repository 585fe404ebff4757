package com.valmelia.booking.lib.ui.activities.booking.details;

/**
 * The name the Moxy registry keys the booking-details field presenter under. The screens' binders
 * create this class, so the registry finds its view state; all the work is BookingDetailsPresenter's.
 */
public class BookingDetailsScreenPresenter extends BookingDetailsPresenter {
}
