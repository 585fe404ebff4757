/*
 * Visibility callbacks: ServiceSelectionFragment calls onShown from onStart and onHidden from
 * onStop.
 */
package com.valmelia.booking.lib.ui.dialogs;

public interface SelectionListener {

    void onShown();

    void onHidden();
}
