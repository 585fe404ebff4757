/*
 * Callback interface whose single method takes the selected item's position as an int.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

public interface IndexListener {
    void onItemSelected(int pos);
}
