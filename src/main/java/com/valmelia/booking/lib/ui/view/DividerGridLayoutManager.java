package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

import c.f.e.a;

/**
 * A DividerItemDecoration for the given orientation, whose divider drawable comes from dividerId.
 */
public class DividerGridLayoutManager extends DividerItemDecoration {

	public DividerGridLayoutManager(Context context, int orientation, int dividerId) {
		super(context, orientation);
		Drawable divider = a.f(context, dividerId);
		setDrawable(divider);
	}

}
