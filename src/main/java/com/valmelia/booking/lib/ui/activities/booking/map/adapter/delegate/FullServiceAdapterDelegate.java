/*
 * Binding comes from ServiceAdapterDelegate; this class only supplies the FullServiceViewNoColor
 * card and its layout.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.FullServiceViewNoColor;

/**
 * Full service cards of the service selection screen; the icon is tinted instead of its holder.
 */
public class FullServiceAdapterDelegate extends ServiceAdapterDelegate<FullServiceViewNoColor> {

    @Override
    public FullServiceViewNoColor createView(Context context) {
        // Builds a new card from view_service_full each time it is called.
        return new FullServiceViewNoColor(context, R.layout.view_service_full);
    }
}
