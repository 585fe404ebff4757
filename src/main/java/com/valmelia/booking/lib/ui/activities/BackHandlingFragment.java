package com.valmelia.booking.lib.ui.activities;

/**
 * A screen fragment that gets the back press of its host activity first.
 */
public interface BackHandlingFragment {

    /**
     * @return true when the fragment consumed the back press
     */
    boolean onBackPressed();
}
