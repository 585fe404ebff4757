/*
 * Constants that expose the app's boolean resource ids. Each value is an id to pass to
 * Resources.getBoolean, not the flag itself, so reading a setting always needs a Resources lookup.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Boolean resource ids.
 */
@SuppressWarnings("unused")
public final class Bool {
    /**
     * Upper-case and camel-case field names both follow the names of the resources they point at.
     */
    public static final int CALL_US = R.bool.call_us;
    public static final int DRIVER_SEARCH_WORKFLOW = R.bool.driver_search_workflow;
    public static final int LINK_TO_FLIGHT = R.bool.link_to_flight;
    public static final int PICKUP_LATER = R.bool.pickup_later;
    public static final int SHOW_CANCELLED_BOOKINGS = R.bool.show_cancelled_bookings;
    public static final int callButtonEnabled = R.bool.callButtonEnabled;
    public static final int dragEnabled = R.bool.dragEnabled;
    public static final int showFifthItem = R.bool.showFifthItem;
    public static final int showFooter = R.bool.showFooter;
    public static final int showFourthItem = R.bool.showFourthItem;
    public static final int showSecondItem = R.bool.showSecondItem;
    public static final int showThirdItem = R.bool.showThirdItem;
}
