/*
 * Interface that screens use to get intents for opening other screens. BookingModule binds it to
 * IntentFactory, so callers that inject it need not name the target activities. Each method takes
 * the Context that builds the intent.
 */
package com.valmelia.booking.resources;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the intents of the screens other screens open; IntentFactory is the app's one
 * implementation.
 */
public interface NavigationManager {

    Intent bookingListIntent(Context context);

    Intent pickupIntent(Context context, boolean openDrawer);

    Intent defaultPickupIntent(Context context);

    Intent searchAddressIntent(Context context, String title);

    Intent searchAddressIntentWithLocation(Context context, String title, LatLng currentLocation);

    Intent authIntent(Context context, boolean withTabs, boolean withBusiness);
}
