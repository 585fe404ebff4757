/*
 * Sets a text view's text, and hides the view (GONE) when the text is null, empty or whitespace,
 * otherwise shows it.
 */
package com.valmelia.booking.lib.utils;

import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

public class TextViewHelper {

    public static void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

}
