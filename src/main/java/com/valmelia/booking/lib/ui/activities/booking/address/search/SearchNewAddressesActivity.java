/*
 * Opens the same search screen with only a title set, so both location extras read back as null
 * and searches carry no point.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import android.content.Context;
import android.content.Intent;

/**
 * The address search opened to find a new address, such as a favourite's, with no location to
 * search around.
 */
public class SearchNewAddressesActivity extends SearchActivity {

    public static Intent intent(Context context, String title) {
        return new Intent(context, SearchNewAddressesActivity.class)
                .putExtra(EXTRA_TITLE, title);
    }
}
