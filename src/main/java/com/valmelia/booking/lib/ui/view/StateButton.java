/*
 * A button with a numeric state: 0 is enabled, and 1 is loading and disabled. Loading dims it to
 * half alpha, while pressed gives 0.7 and otherwise it is fully opaque. Entering state 1 from
 * state 0 adds the ResIds.resTwo drawable state so a state-list background can style the loading
 * look.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valmelia.booking.resources.ResIds;

public class StateButton extends AppCompatButton {

	private static final int[] loadingStateArray = {ResIds.resTwo};
	/**
	 * Starts at 2 so the extra state is never merged before a setState(1) made while the state was
	 * 0.
	 */
	private int previousState = 2;

	// 0 enables the button; 1 marks it as loading
	private int state = 0;

	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		setAlpha(state == 1 ? 0.5f : isPressed() ? 0.7f : 1.0f);
		super.drawableStateChanged();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested for the merged state. Example: setState(1) from 0 records
		// previousState 0 and the state appears; a second setState(1) records 1 and it disappears.
		int[] result = super.onCreateDrawableState(extraSpace + 1);
		if (state == 1 && previousState == 0) {
			mergeDrawableStates(result, loadingStateArray);
		}
		return result;
	}

	public void setState(int state) {
		if (state == 1) {
			this.previousState = this.state;
		}
		this.state = state;
		setEnabled(state == 0);
		refreshDrawableState();
	}

}
