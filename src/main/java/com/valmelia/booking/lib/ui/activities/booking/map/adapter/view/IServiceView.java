/*
 * Cards are filled with bind; the setters then toggle their active, error and progress states and
 * set the response time text.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import com.valmelia.booking.lib.model.BookingService;

/**
 * A service card in the service pagers.
 */
public interface IServiceView {

    void bind(BookingService service, boolean activePage);

    void setActive(boolean active);

    void setError(boolean error);

    void setProgress(boolean progress);

    void setResponseTime(String time);
}
