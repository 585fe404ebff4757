/*
 * Turns NavigationManager requests into activity intents, handing each one to a factory function
 * on the target activity class. The class is open and marked Singleton, so one shared instance is
 * injected and a subclass may replace single routes.
 */
package com.valmelia.booking.resources

import android.content.Context
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.inject.Singleton
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchNewAddressesActivity
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListActivity

@Singleton
open class IntentFactory : NavigationManager {

    override fun bookingListIntent(context: Context): Intent {
        return BookingListActivity.createIntent(context)
    }

    override fun pickupIntent(context: Context, openDrawer: Boolean): Intent {
        return PickupScreenActivity.intent(context, openDrawer)
    }

    /**
     * Goes through pickupIntent with openDrawer false, so a subclass that overrides pickupIntent
     * changes this default too.
     */
    override fun defaultPickupIntent(context: Context): Intent {
        return pickupIntent(context, false)
    }

    override fun searchAddressIntent(context: Context, title: String?): Intent {
        return SearchNewAddressesActivity.intent(context, title)
    }

    override fun searchAddressIntentWithLocation(context: Context, title: String?, currentLocation: LatLng): Intent {
        return SearchNewAddressesActivity.intent(context, title)
    }

    /**
     * withTabs and withBusiness pass straight through to AuthActivity unchanged.
     */
    override fun authIntent(context: Context, withTabs: Boolean, withBusiness: Boolean): Intent {
        return AuthActivity.createIntent(context, withTabs, withBusiness)
    }
}
