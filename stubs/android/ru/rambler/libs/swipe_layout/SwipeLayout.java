/*
 * Stand-in for SwipeLayout of Rambler's swipe-layout library (ru.rambler.libs.swipe_layout, not
 * served by Maven Central). Children with layout_gravity left/start are the left actions, right/end
 * the right actions, any other child the content. Dragging the content sideways (while swipe is
 * enabled) reveals the actions on the side it uncovers; let go past half of them it opens fully
 * (onSwipeClampReached), else it slides back. reset() closes at once, animateReset() slides closed,
 * animateSwipeLeft()/animateSwipeRight() slide the content left/right to open. The XML attribute
 * app:swipe_enabled="false" starts it with swipe off, as setSwipeEnabled(false) does.
 */
package ru.rambler.libs.swipe_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.valmelia.booking.R;

public class SwipeLayout extends FrameLayout {

    /**
     * Nothing in this stub calls onLeftStickyEdge or onRightStickyEdge, so a listener hears only
     * onBeginSwipe and onSwipeClampReached, unlike the library's SwipeLayout, which calls the
     * sticky-edge methods when a drag reaches a sticky edge of a side view.
     */
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private static final long ANIMATION_MS = 200;

    private final int touchSlop;
    private OnSwipeListener swipeListener;
    private boolean swipeEnabled = true;
    private int offset;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        swipeEnabled = a.getBoolean(R.styleable.SwipeLayout_swipe_enabled, true);
        a.recycle();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void reset() {
        cancelAnimation();
        setOffset(0);
    }

    public void animateReset() {
        animateTo(0);
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }

    private int sideWidth(int side) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && side(child) == side) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    private void setOffset(int value) {
        int clamped = Math.max(-sideWidth(Gravity.RIGHT), Math.min(sideWidth(Gravity.LEFT), value));
        if (clamped != offset) {
            offset = clamped;
            requestLayout();
        }
    }

    private void animateTo(int target) {
        cancelAnimation();
        int start = offset;
        if (start == target) {
            onSettled();
            return;
        }
        animator = ValueAnimator.ofInt(start, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> {
            setOffset((Integer) animation.getAnimatedValue());
            if (animation.getAnimatedFraction() >= 1f) {
                onSettled();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void onSettled() {
        if (swipeListener == null || offset == 0) {
            return;
        }
        if (offset == sideWidth(Gravity.LEFT)) {
            swipeListener.onSwipeClampReached(this, true);
        } else if (offset == -sideWidth(Gravity.RIGHT)) {
            swipeListener.onSwipeClampReached(this, false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentLeft = getPaddingLeft() + offset;
        int contentRight = right - left - getPaddingRight() + offset;
        int leftEdge = contentLeft;
        int rightEdge = contentRight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childTop = getPaddingTop() + ((LayoutParams) child.getLayoutParams()).topMargin;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            switch (side(child)) {
                case Gravity.LEFT:
                    child.layout(leftEdge - width, childTop, leftEdge, childTop + height);
                    leftEdge -= width;
                    break;
                case Gravity.RIGHT:
                    child.layout(rightEdge, childTop, rightEdge + width, childTop + height);
                    rightEdge += width;
                    break;
                default:
                    child.layout(contentLeft, childTop, contentLeft + width, childTop + height);
                    break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(event)) {
                    setOffset(downOffset + Math.round(event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startTouch(MotionEvent event) {
        cancelAnimation();
        downX = event.getX();
        downY = event.getY();
        downOffset = offset;
        dragging = false;
    }

    private boolean checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (swipeListener != null) {
                swipeListener.onBeginSwipe(this, dx > 0);
            }
        }
        return dragging;
    }

    private void settle() {
        int leftWidth = sideWidth(Gravity.LEFT);
        int rightWidth = sideWidth(Gravity.RIGHT);
        if (offset > 0 && offset * 2 > leftWidth) {
            animateTo(leftWidth);
        } else if (offset < 0 && -offset * 2 > rightWidth) {
            animateTo(-rightWidth);
        } else {
            animateTo(0);
        }
    }
}
