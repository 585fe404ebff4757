/*
 * The border is made by filling a slightly larger ARGB_8888 bitmap with one colour and drawing the
 * source over it offset by the border width. Only the outer edge stays visible.
 */
package com.valmelia.booking.lib.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Frames bitmaps (such as country flags) with a thin coloured border.
 */
public final class BitmapBorderUtils {

    private static final int BORDER_WIDTH = 1;

    private BitmapBorderUtils() {
    }

    /**
     * A new bitmap, BORDER_WIDTH pixels larger on every side, with the source drawn inside a
     * border of the given colour.
     */
    public static Bitmap addBorder(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth() + 2 * BORDER_WIDTH,
                source.getHeight() + 2 * BORDER_WIDTH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Fills the whole bitmap first, and the source then covers everything but the edge; a
        // 20x14 flag yields 22x16. Transparent source pixels let this colour show through.
        canvas.drawColor(color);
        canvas.drawBitmap(source, BORDER_WIDTH, BORDER_WIDTH, null);
        return result;
    }
}
