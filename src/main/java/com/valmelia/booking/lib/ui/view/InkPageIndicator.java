/*
 * setViewPager has to be called first: it registers this view as a page listener and reads the
 * page count and current page. onMeasure asks for room for the whole row of dots, and onDraw
 * centres that row inside the padding. Selecting a page moves the filled dot, and the view
 * re-measures only when the adapter's count has changed.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one for each page of a ViewPager, with the current page's dot filled.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 4dp and a 12dp gap between dot edges, converted to pixels; at density 2 that is
        // 8px and 24px.
        dotRadius = 4 * density;
        dotGap = 12 * density;
        selectedPaint.setColor(0xDE000000);
        unselectedPaint.setColor(0x42000000);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three pages at density 2 need 3*16 + 2*24 = 96px plus padding; Math.max keeps a page
        // count of zero from producing a negative gap total.
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(pageCount * 2 * dotRadius + Math.max(0, pageCount - 1) * dotGap);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * dotRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without pages there are no dots to draw, and this also avoids a negative row width
        // below.
        if (pageCount == 0) {
            return;
        }
        float rowWidth = pageCount * 2 * dotRadius + (pageCount - 1) * dotGap;
        // x starts at the first dot's centre: the left padding, plus half the spare width, plus
        // one radius.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + dotRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int page = 0; page < pageCount; page++) {
            canvas.drawCircle(x, y, dotRadius, page == currentPage ? selectedPaint : unselectedPaint);
            // Steps one diameter plus one gap to reach the next centre.
            x += 2 * dotRadius + dotGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        PagerAdapter adapter = viewPager.getAdapter();
        // The count is read again because the adapter may have changed since setViewPager. A new
        // count changes the measured width, hence requestLayout.
        if (adapter != null && adapter.getCount() != pageCount) {
            pageCount = adapter.getCount();
            requestLayout();
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
