/*
 * Reads a TextView's current Layout to tell whether any text was truncated.
 */
package com.valmelia.booking.lib.utils;

import android.text.Layout;
import android.widget.TextView;

public class ViewStateHelper {

    /**
     * True when the laid-out text is cut off (ellipsized) on any line. Before layout it is false.
     */
    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        for (int line = 0; line < layout.getLineCount(); line++) {
            // getEllipsisCount gives the number of characters hidden on that line; the first
            // positive count ends the scan.
            if (layout.getEllipsisCount(line) > 0) {
                return true;
            }
        }
        return false;
    }
}
