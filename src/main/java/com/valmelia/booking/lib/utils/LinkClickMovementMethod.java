/*
 * Extends link movement to track which LinkSpan is under the finger. On a down event, findSpan
 * maps the touch point to a text offset and setPressed highlights that span. Up or cancel clears
 * the highlight. Every event then goes on to the parent class, whose link opening can throw when
 * no activity handles the link.
 */
package com.valmelia.booking.lib.utils;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for texts run through {@link LinkSpan#linkify}: a pressed LinkSpan is drawn
 * highlighted until the touch ends, and a link no app can open is ignored instead of crashing.
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    /**
     * Only one span is highlighted at a time. The field lives on this object, so text views that
     * share one instance also share this state.
     */
    private LinkSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down outside any LinkSpan passes null, which clears a highlight left from before.
            setPressed(widget, findSpan(widget, buffer, event));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(widget, null);
        }
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            // Reporting the event as consumed keeps the failed click from reaching the view.
            return true;
        }
    }

    private void setPressed(TextView widget, LinkSpan span) {
        if (pressedSpan != null) {
            pressedSpan.setHighlighted(false);
        }
        pressedSpan = span;
        if (span != null) {
            span.setHighlighted(true);
        }
        // Redraws the view so the highlight change shows at once.
        widget.invalidate();
    }

    private LinkSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        // Before layout there is no line geometry, so no span can be found.
        if (layout == null) {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll.
        // For example, a tap at x=40 with 16 px of left padding and no scroll lands at layout
        // x=24.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // An empty range at the offset returns the spans that cover it. When several overlap, the
        // first one returned is used.
        LinkSpan[] spans = buffer.getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
