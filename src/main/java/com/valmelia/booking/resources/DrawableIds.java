/*
 * Constants that expose the app's drawable resource ids under field names, mostly camel-case forms
 * of the resource names. Each value is an id for Resources or ContextCompat.getDrawable to load,
 * and some resources appear under more than one field.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Drawable resource ids.
 */
@SuppressWarnings("unused")
public final class DrawableIds {
    /**
     * bookerMarker and carPlaceholder are the resource names booker_marker and car_placeholder in
     * camel case.
     */
    public static final int bookerMarker = R.drawable.booker_marker;
    public static final int carPlaceholder = R.drawable.car_placeholder;
    /**
     * The card_ fields point at ic_card_ resources, except card_default, whose resource has the
     * same name as the field.
     */
    public static final int card_amex = R.drawable.ic_card_amex;
    public static final int card_default = R.drawable.card_default;
    public static final int card_mastercard = R.drawable.ic_card_mastercard;
    public static final int card_visa = R.drawable.ic_card_visa;
    public static final int defaultNavigationIcon = R.drawable.default_navigation_icon;
    /**
     * divider, dividerDrawable and listDivider all hold the same divider id.
     */
    public static final int divider = R.drawable.divider;
    public static final int dividerDrawable = R.drawable.divider;
    /**
     * Each drawable-prefixed field here points at a resource of the same name in snake case, such
     * as drawable_bike.
     */
    public static final int drawableBike = R.drawable.drawable_bike;
    public static final int drawableDriverPlaceholder = R.drawable.drawable_driver_placeholder;
    public static final int drawableEco = R.drawable.drawable_eco;
    public static final int drawableEstate = R.drawable.drawable_estate;
    public static final int drawableExecutive = R.drawable.drawable_executive;
    public static final int drawableMpv = R.drawable.drawable_mpv;
    /**
     * Points at ic_pickup_marker, a different resource from pickupIcon's pickup_icon.
     */
    public static final int drawablePickupMarker = R.drawable.ic_pickup_marker;
    public static final int drawablePushBike = R.drawable.drawable_push_bike;
    public static final int drawableRatingBad = R.drawable.drawable_rating_bad;
    public static final int drawableRatingGood = R.drawable.drawable_rating_good;
    public static final int drawableSaloon = R.drawable.drawable_saloon;
    /**
     * Holds the same toolbar_background id as toolbarBackground.
     */
    public static final int drawableToolbarBackground = R.drawable.toolbar_background;
    public static final int drawableVan = R.drawable.drawable_van;
    public static final int fifthItemIcon = R.drawable.fifth_item_icon;
    public static final int firstItemIcon = R.drawable.first_item_icon;
    /**
     * Business and private footer icons are two separate resources.
     */
    public static final int footerBusinessIcon = R.drawable.footer_business_icon;
    public static final int footerPrivateIcon = R.drawable.footer_private_icon;
    public static final int fourthItemIcon = R.drawable.fourth_item_icon;
    public static final int iconDefault = R.drawable.icon_default;
    public static final int iconSelected = R.drawable.icon_selected;
    public static final int listDivider = R.drawable.divider;
    public static final int navigationIcon = R.drawable.navigation_icon;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int payment_cash = R.drawable.payment_cash;
    public static final int pickupIcon = R.drawable.pickup_icon;
    public static final int routePoint = R.drawable.route_point;
    public static final int secondItemIcon = R.drawable.second_item_icon;
    /**
     * Each of the four stop states (checked, completed, default, unchecked) has its own resource.
     */
    public static final int stopChecked = R.drawable.stop_checked;
    public static final int stopCompleted = R.drawable.stop_completed;
    public static final int stopDefault = R.drawable.stop_default;
    public static final int stopUnchecked = R.drawable.stop_unchecked;
    public static final int thirdItemIcon = R.drawable.third_item_icon;
    public static final int toolbarBackground = R.drawable.toolbar_background;
}
