/*
 * Wraps a single view in a frame that checks each touch-down before passing it on, and tells a
 * listener when the touch lands outside a view the listener names. The listener is asked for that
 * target on every down event, so the target can change between touches, and a null target skips
 * the check. The event is always dispatched to the children afterwards, whether it landed inside
 * or outside.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class OutsideTouchFrame extends FrameLayout {

    public interface OutsideTouchListener {

        View getTargetView();

        void onOutsideTouch();
    }

    private OutsideTouchListener listener;

    private OutsideTouchFrame(Context context) {
        super(context);
    }

    /**
     * The view must not already have a parent, because addView throws in that case.
     */
    public static OutsideTouchFrame wrap(View view, OutsideTouchListener listener) {
        OutsideTouchFrame res = new OutsideTouchFrame(view.getContext());
        res.addView(view);
        res.listener = listener;
        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            View targetView = listener.getTargetView();
            if (targetView != null) {
                Rect rect = new Rect();
                targetView.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    listener.onOutsideTouch();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
