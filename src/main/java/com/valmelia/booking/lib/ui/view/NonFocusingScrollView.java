/*
 * The three constructors mirror ScrollView's, so the view can be created in code or inflated from
 * layouts with or without a default style.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that does not hand focus to its children when it gains focus itself, so the
 * screen does not jump to a focusable child (the rating pager's pages) on its own; the screen
 * scrolls it explicitly instead.
 */
public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context) {
        super(context);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returning true reports focus as already handled, so no child is asked to take it and no
        // scroll toward a child follows.
        return true;
    }
}
