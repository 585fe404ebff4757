package com.valmelia.booking.lib.utils;

import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.d_2;

public class TextViewHelper {

    /**
     * The text is set even when the view is hidden, so showing the view later displays it.
     */
    public static void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(d_2.h(text) ? View.GONE : View.VISIBLE);
    }

}
