/*
 * Stand-in for androidx.percentlayout's PercentRelativeLayout (served only by Google's repository,
 * not Maven Central): a RelativeLayout whose children may give their size and margins as a fraction
 * of the layout's size (attributes app:layout_widthPercent, layout_heightPercent,
 * layout_marginPercent and layout_margin{Left,Top,Right,Bottom,Start,End}Percent, declared in
 * src/main/res/values/stubs.xml). Before measuring, each such child's layout params get the sizes
 * worked out from the space the layout is given (width and side margins from its width, height and
 * top and bottom margins from its height); after the layout they get their own values back.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valmelia.booking.R;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) child.getLayoutParams()).applyPercents(width, height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) child.getLayoutParams()).restore();
            }
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        private static final float NONE = -1f;

        private float widthPercent = NONE;
        private float heightPercent = NONE;
        private float leftMarginPercent = NONE;
        private float topMarginPercent = NONE;
        private float rightMarginPercent = NONE;
        private float bottomMarginPercent = NONE;
        private float startMarginPercent = NONE;
        private float endMarginPercent = NONE;

        private boolean applied;
        private int ownWidth;
        private int ownHeight;
        private int ownLeftMargin;
        private int ownTopMargin;
        private int ownRightMargin;
        private int ownBottomMargin;
        private int ownStartMargin;
        private int ownEndMargin;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
            widthPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, NONE);
            heightPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, NONE);
            float margin = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginPercent, 1, 1, NONE);
            leftMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent, 1, 1, margin);
            topMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginTopPercent, 1, 1, margin);
            rightMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginRightPercent, 1, 1, margin);
            bottomMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginBottomPercent, 1, 1, margin);
            startMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginStartPercent, 1, 1, margin);
            endMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginEndPercent, 1, 1, margin);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        void applyPercents(int parentWidth, int parentHeight) {
            if (!applied) {
                ownWidth = width;
                ownHeight = height;
                ownLeftMargin = leftMargin;
                ownTopMargin = topMargin;
                ownRightMargin = rightMargin;
                ownBottomMargin = bottomMargin;
                ownStartMargin = getMarginStart();
                ownEndMargin = getMarginEnd();
                applied = true;
            }
            if (widthPercent >= 0) {
                width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                height = Math.round(parentHeight * heightPercent);
            }
            if (leftMarginPercent >= 0) {
                leftMargin = Math.round(parentWidth * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                topMargin = Math.round(parentHeight * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                rightMargin = Math.round(parentWidth * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                bottomMargin = Math.round(parentHeight * bottomMarginPercent);
            }
            if (startMarginPercent >= 0) {
                setMarginStart(Math.round(parentWidth * startMarginPercent));
            }
            if (endMarginPercent >= 0) {
                setMarginEnd(Math.round(parentWidth * endMarginPercent));
            }
        }

        void restore() {
            if (!applied) {
                return;
            }
            width = ownWidth;
            height = ownHeight;
            leftMargin = ownLeftMargin;
            topMargin = ownTopMargin;
            rightMargin = ownRightMargin;
            bottomMargin = ownBottomMargin;
            setMarginStart(ownStartMargin);
            setMarginEnd(ownEndMargin);
            applied = false;
        }
    }
}
