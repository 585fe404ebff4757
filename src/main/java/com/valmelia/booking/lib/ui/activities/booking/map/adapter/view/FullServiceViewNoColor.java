/*
 * Variant of the full service view that leaves the icon holder background alone and tints the
 * service icon to show error state.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.resources.ColorIds;

public class FullServiceViewNoColor extends FullServiceView {
    public FullServiceViewNoColor(Context context, int layout) {
        super(context, layout);
        // Set after super returns, which turns off the holder colouring in setIconHolderActive.
        withColor = false;
    }

    @Override
    public void setError(boolean error) {
        super.setError(error);
        iconService.setColorFilter(ContextCompat.getColor(getContext(),
                error ? ColorIds.colorError : ColorIds.colorNormal));
    }
}
