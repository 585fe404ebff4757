/*
 * Shows a location-disabled message dialog with one Settings button that opens the device's
 * location source settings. The fragment is built lazily from the constructor's context, and its
 * click listener passes the button id on to open the settings screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.map

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.valmelia.booking.R
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment as FullScreenDialogFragment
import com.valmelia.booking.lib.ui.view.ButtonItem

class IDialogLocationHelper(context: Context) {
    /**
     * Created on first read only, and every later read returns the same fragment.
     */
    val dialogFragment: FullScreenDialogFragment by lazy { getLocationDialogFragment(context) }

    private fun getLocationDialogFragment(context: Context): FullScreenDialogFragment {
        return FullScreenDialogFragment.newInstance(
            DialogOptions.create()
                .setException(
                    BookingException(
                        context.getString(
                            R.string.location_disabled_message
                        )
                    )
                )
                .setTitle(context.getString(R.string.company_name))
                .addButton(
                    ButtonItem(
                        context.getString(R.string.settings),
                        1
                    )
                ),
            object : FullScreenDialogFragment.ClickListener {
                override fun onClick(which: Int) {
                    // Id 1 matches the Settings ButtonItem above, and any other id does nothing.
                    if (which == 1) openDeviceLocationSettings(context)
                }
            }
        )
    }

    private fun openDeviceLocationSettings(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .let { context.startActivity(it) }
    }
}
