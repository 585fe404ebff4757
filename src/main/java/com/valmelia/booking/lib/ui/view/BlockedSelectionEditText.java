/*
 * An edit text that collapses every selection change, including a dragged range, to a caret at the
 * end of its text.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class BlockedSelectionEditText extends androidx.appcompat.widget.AppCompatEditText {
    public BlockedSelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        setSelection(length());
    }
}
