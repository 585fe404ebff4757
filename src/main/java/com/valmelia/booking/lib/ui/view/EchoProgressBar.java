/*
 * A view that draws a spinning circular progress drawable with a stroke width and colours taken
 * from XML attributes. The drawable is created lazily on the first draw, once the size is known,
 * as a square of the view's height centred horizontally. Later draws paint it, and detaching stops
 * it and drops it.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.valmelia.booking.resources.StyleableIds;

public class EchoProgressBar extends View {

    private int backgroundColor;
    private int foregroundColor;
    private CircularProgressDrawable spinner;
    private float strokeWidth;

    public EchoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0 /* no default style attribute */);
    }

    public void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, StyleableIds.echoProgressBarAttrs,
                defStyleAttr, 0);
        // The stroke width falls back to 12 px, the foreground to opaque white and the background
        // to a faint translucent white when the attributes are absent.
        strokeWidth = attrArray.getDimensionPixelSize(StyleableIds.echoProgressBarStrokeWidth, 12);
        foregroundColor = attrArray.getColor(StyleableIds.echoProgressBarForegroundColor, 0xFFFFFFFF);
        backgroundColor = attrArray.getColor(StyleableIds.echoProgressBarBackgroundColor, 0x19FFFFFF);
        attrArray.recycle();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinner == null) {
            // For example, a view 300 × 100 gives startPos 100 and bounds 100..200, a centred
            // square.
            int startPos = (getWidth() - getHeight()) / 2;
            spinner = new CircularProgressDrawable(foregroundColor, strokeWidth, backgroundColor);
            spinner.setBounds(startPos, 0, getWidth() - startPos, getHeight());
            // The callback lets the running drawable redraw this view, and verifyDrawable below
            // must accept it or its invalidations are ignored.
            spinner.setCallback(this);
            spinner.start();
        } else {
            // Only draws after the first one paint the spinner; the draw that creates it paints
            // nothing.
            spinner.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return drawable == spinner || super.verifyDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The next draw after reattaching creates and starts a fresh spinner.
        if (spinner != null) {
            spinner.stop();
            spinner.setCallback(null);
            spinner = null;
        }
        super.onDetachedFromWindow();
    }
}
