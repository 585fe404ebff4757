/*
 * Differs from the collapsed delegate only in the card type and layout it builds; binding is
 * inherited.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.FullServiceView;

/**
 * Full service cards, with parameters, of the expanded pager on the pickup screen.
 */
public class ExpandedServiceAdapterDelegate extends ServiceAdapterDelegate<FullServiceView> {

    @Override
    public FullServiceView createView(Context context) {
        // A new FullServiceView from view_service_expanded on every call.
        return new FullServiceView(context, R.layout.view_service_expanded);
    }
}
