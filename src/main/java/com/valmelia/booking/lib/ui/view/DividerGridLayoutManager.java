/*
 * An item decoration that draws dividers in the given orientation using a drawable loaded from the
 * dividerId resource in place of the default divider.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.core.content.ContextCompat;

public class DividerGridLayoutManager extends DividerItemDecoration {

	public DividerGridLayoutManager(Context context, int orientation, int dividerId) {
		super(context, orientation);
		Drawable divider = ContextCompat.getDrawable(context, dividerId);
		setDrawable(divider);
	}

}
