/*
 * Subclasses create the card view and bind fills it; the type bound ensures the card is both a
 * View for the pager and an IServiceView for binding.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate;

import android.content.Context;
import android.view.View;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.view.IServiceView;

/**
 * Builds and binds the service cards of one pager.
 */
public abstract class ServiceAdapterDelegate<V extends View & IServiceView> {

    public abstract V createView(Context context);

    /**
     * The response time is shown on the active page only, and only once one is known.
     */
    public void bind(V view, BookingService service, String responseTime, boolean active) {
        // Always called first, for active and inactive pages alike.
        view.bind(service, active);
        if (active && responseTime != null) {
            view.setResponseTime(responseTime);
        }
    }
}
