/*
 * Checks whether a TextView's text is non-null and non-empty; text made only of whitespace still
 * counts.
 */
package com.valmelia.booking.lib.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextHelper {

    /**
     * True when the view shows any text.
     */
    public static boolean hasText(TextView textView) {
        return !TextUtils.isEmpty(textView.getText());
    }
}
