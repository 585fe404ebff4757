/*
 * Fluent setters for a date limit and a selection; apply() makes the stored values take effect.
 */
package com.valmelia.booking.lib.ui.dialogs;

import java.util.Calendar;

public interface DateTimeSelector {

    DateTimeSelector setMaxDate(final Calendar maxDate);

    DateTimeSelector setSelectedDate(final Calendar selected);

    DateTimeSelector apply();
}
