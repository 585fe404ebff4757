/*
 * Constants that expose dimension resource ids. Each value is resolved with Resources.getDimension
 * or getDimensionPixelSize, which scale the stored value to the device's density, so the field
 * itself is never a pixel count.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Dimension resource ids.
 */
@SuppressWarnings("unused")
public final class DimenRes {
    public static final int carMarkerPadding = R.dimen.carMarkerPadding;
    public static final int mapPaddingBottom = R.dimen.mapPaddingBottom;
    public static final int mapPaddingTop = R.dimen.mapPaddingTop;
    public static final int routeWidth = R.dimen.routeWidth;
    public static final int statusBarHeight = R.dimen.statusBarHeight;
    public static final int toolbarHeight = R.dimen.toolbarHeight;
    public static final int toolbarTopInset = R.dimen.toolbarTopInset;
    public static final int topMargin = R.dimen.topMargin;
}
