/*
 * Adds nothing to AppCompatTextView; its distinct type alone is what sets such labels apart from
 * other text views.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that belongs to an input field: FieldManager colours it with the field's state.
 */
public class LinkedTextView extends AppCompatTextView {

    public LinkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
