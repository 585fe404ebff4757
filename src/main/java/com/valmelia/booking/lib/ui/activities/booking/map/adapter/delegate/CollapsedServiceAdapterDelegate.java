/*
 * Only view creation differs between the service delegates; binding is inherited from
 * ServiceAdapterDelegate.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.ServiceView;

/**
 * Small service cards of the collapsed pager on the pickup screen.
 */
public class CollapsedServiceAdapterDelegate extends ServiceAdapterDelegate<ServiceView> {

    @Override
    public ServiceView createView(Context context) {
        // Each call inflates a new ServiceView from view_service_collapsed; nothing is cached
        // here.
        return new ServiceView(context, R.layout.view_service_collapsed);
    }
}
