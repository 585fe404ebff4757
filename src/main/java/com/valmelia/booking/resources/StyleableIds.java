/*
 * Exposes the styleable arrays and attribute indices of three custom attribute sets. An array goes
 * to obtainStyledAttributes, and each index reads one value from the TypedArray that call returns.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Styleable attribute arrays and their indices.
 */
@SuppressWarnings("unused")
public final class StyleableIds {
    public static final int[] echoProgressBarAttrs = R.styleable.EchoProgressBar;
    /**
     * An index is a position within its own array only, so each one is valid just with the array
     * above it; for example, echoProgressBarBackgroundColor goes only with echoProgressBarAttrs.
     */
    public static final int echoProgressBarBackgroundColor = R.styleable.EchoProgressBar_backgroundColor;
    public static final int echoProgressBarForegroundColor = R.styleable.EchoProgressBar_foregroundColor;
    public static final int echoProgressBarStrokeWidth = R.styleable.EchoProgressBar_strokeWidth;
    public static final int[] echoToolbarAttrs = R.styleable.EchoToolbar;
    public static final int echoToolbarIconColor = R.styleable.EchoToolbar_iconColor;
    public static final int echoToolbarTitleColor = R.styleable.EchoToolbar_titleColor;
    public static final int[] progressButton = R.styleable.ProgressButton;
    public static final int progressButtonIndicatorColor = R.styleable.ProgressButton_indicatorColor;
    public static final int progressButtonIndicatorSize = R.styleable.ProgressButton_indicatorSize;
    public static final int progressButtonStrokeWidth = R.styleable.ProgressButton_strokeWidth;
}
