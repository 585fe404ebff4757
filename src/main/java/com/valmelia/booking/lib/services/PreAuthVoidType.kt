/*
 * Three fixed reasons, passed to the first preAuthVoid overload of MoneyBackService as its
 * voidType argument.
 */
package com.valmelia.booking.lib.services

/**
 * Why a pre-authorisation is voided; value is the comment sent with the void.
 */
enum class PreAuthVoidType(val value: String) {
    REGISTER_CARD("Card registration"),
    CREATE_BOOKING("Booking creation"),
    EDIT_BOOKING("Booking edit")
}
