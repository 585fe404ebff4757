/*
 * Exposes the account_number_check and confirmation_code layout ids in camel case, for
 * LayoutInflater or setContentView.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Layout resource ids.
 */
@SuppressWarnings("unused")
public final class LayoutResourceIds {
    public static final int accountNumberCheck = R.layout.account_number_check;
    public static final int confirmationCode = R.layout.confirmation_code;
}
