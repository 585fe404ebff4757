/*
 * Constants that expose the app's colour resource ids under field names. Each value is an id to
 * resolve with Resources or ContextCompat.getColor, not an ARGB colour, and several fields share
 * one resource.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Colour resource ids.
 */
@SuppressWarnings("unused")
public final class ColorIds {
    /**
     * The arrived, on-route and status colours each come as a primary and a secondary resource.
     */
    public static final int arrivedPrimary = R.color.arrivedPrimary;
    public static final int arrivedSecondary = R.color.arrivedSecondary;
    public static final int cardText = R.color.cardText;
    public static final int colorActive = R.color.colorActive;
    public static final int colorBusinessBackground = R.color.colorBusinessBackground;
    public static final int colorDrawerIcon = R.color.colorDrawerIcon;
    public static final int colorError = R.color.colorError;
    public static final int colorIconTint = R.color.colorIconTint;
    public static final int colorInactive = R.color.colorInactive;
    public static final int colorMarkerText = R.color.colorMarkerText;
    public static final int colorNormal = R.color.colorNormal;
    public static final int colorPrivateBackground = R.color.colorPrivateBackground;
    /**
     * Disabled and enabled text colours are two separate resources, one for each state.
     */
    public static final int colorTextDisabled = R.color.colorTextDisabled;
    public static final int colorTextEnabled = R.color.colorTextEnabled;
    public static final int errorText = R.color.errorText;
    /**
     * flagBorder, flagBorderColor and flag_border all hold the same id, so changing the
     * flag_border resource changes all three.
     */
    public static final int flagBorder = R.color.flag_border;
    public static final int flagBorderColor = R.color.flag_border;
    public static final int flag_border = R.color.flag_border;
    public static final int highlight = R.color.highlight;
    public static final int invalidCardText = R.color.invalidCardText;
    public static final int linkBackground = R.color.linkBackground;
    public static final int linkText = R.color.linkText;
    public static final int linkTextHighlighted = R.color.linkTextHighlighted;
    public static final int navigationIconTint = R.color.navigationIconTint;
    public static final int notificationColor = R.color.notificationColor;
    public static final int onRoutePrimary = R.color.onRoutePrimary;
    public static final int onRouteSecondary = R.color.onRouteSecondary;
    public static final int route = R.color.route;
    /**
     * s, statusBar and statusBarColor all hold the status_bar id.
     */
    public static final int s = R.color.status_bar;
    public static final int selectedText = R.color.selectedText;
    public static final int statusBar = R.color.status_bar;
    public static final int statusBarColor = R.color.status_bar;
    public static final int statusPrimary = R.color.statusPrimary;
    public static final int statusSecondary = R.color.statusSecondary;
    public static final int text_hint = R.color.text_hint;
    public static final int text_primary = R.color.text_primary;
    public static final int titleText = R.color.titleText;
    /**
     * The field name differs from the resource it points at, toolbar_icon.
     */
    public static final int toolbarIconColor = R.color.toolbar_icon;
    public static final int toolbarTitleColor = R.color.toolbarTitleColor;
}
