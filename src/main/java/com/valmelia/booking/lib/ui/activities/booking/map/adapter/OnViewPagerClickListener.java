/*
 * Callback that a pager calls with the position of the tapped page.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter;

/**
 * Told which pager page was tapped.
 */
public interface OnViewPagerClickListener {

    void onPageClicked(int position);
}
