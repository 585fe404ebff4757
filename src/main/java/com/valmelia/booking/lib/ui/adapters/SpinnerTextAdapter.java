/*
 * A NumericWheelAdapter subclass whose constructors pass their arguments to the base class. They
 * then overwrite the item resource with fontId and the item text resource with android.R.id.text1.
 * The four-argument form uses ViewResourceIds.defaultFontId.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.valmelia.booking.resources.ViewResourceIds;

public class SpinnerTextAdapter extends NumericWheelAdapter {

	public SpinnerTextAdapter(Context context, int itemResource, int itemTextResource, String names) {
		this(context, itemResource, itemTextResource, names, ViewResourceIds.defaultFontId);
	}

	public SpinnerTextAdapter(Context context, int itemResource, int itemTextResource, String names, int fontId) {
		super(context, itemResource, itemTextResource, names);
		// configureTextView compares getItemResource() with -1, so the fontId set here decides
		// whether its styling runs.
		setItemResource(fontId);
		setItemTextResource(android.R.id.text1);
	}

	@Override
	protected void configureTextView(TextView textView) {
		// Styling is applied only when getItemResource() returns -1. Otherwise this method leaves the view
		// unchanged.
		if (getItemResource() == -1) {
			textView.setTextColor(getTextColor());
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(getTextSize());
			textView.setLines(1);
		}
	}
}
