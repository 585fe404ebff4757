/*
 * A text view that shows a country's dial code; each setCountryCode call replaces the whole text.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valmelia.booking.lib.model.Country;

/**
 * Shows the dial code of the country chosen for a phone field.
 */
public class PhoneCodeView extends LinkedTextView {

    public PhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountryCode(Country country) {
        // A null country throws here, because getDialCode is called on it directly.
        setText(country.getDialCode());
    }
}
