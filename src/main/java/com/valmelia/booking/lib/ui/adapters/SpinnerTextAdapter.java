package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import antistatic.spinnerwheel.l.d_2;

import com.valmelia.booking.resources.ViewResourceIds;

public class SpinnerTextAdapter extends d_2 {

	public SpinnerTextAdapter(Context context, int itemResource, int itemTextResource, String names) {
		// Falls back to ViewResourceIds.defaultFontId when no font is given.
		this(context, itemResource, itemTextResource, names, ViewResourceIds.defaultFontId);
	}

	public SpinnerTextAdapter(Context context, int itemResource, int itemTextResource, String names, int fontId) {
		super(context, itemResource, itemTextResource, names);
		k(fontId);
		l(android.R.id.text1);
	}

	@Override
	protected void d(TextView textView) {
		// Styling is applied only when e() returns -1. Otherwise this method leaves the view
		// unchanged.
		if (e() == -1) {
			textView.setTextColor(g());
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(h());
			// Keeps each wheel item to a single line.
			textView.setLines(1);
		}
	}
}
