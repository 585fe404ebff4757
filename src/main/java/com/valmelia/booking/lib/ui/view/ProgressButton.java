/*
 * A StateButton that, in state 1, hides its text and draws a spinning CircularProgressDrawable
 * centered on the button, and in any other state shows the saved text again. The spinner's inset,
 * stroke width and color come from XML attributes read once at construction.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valmelia.booking.resources.StyleableIds;

public class ProgressButton extends StateButton {

	private float strokeWidth;
	private int indicatorSize;
	private int indicatorColor;
	private CircularProgressDrawable progressDrawable;
	/**
	 * The state this class draws from; setState here does not call StateButton.setState, so the
	 * parent class's own state field keeps its initial value.
	 */
	private int state2 = 0;
	/**
	 * The text shown whenever state is not 1; onDraw re-applies it on every draw, so text must be
	 * changed through setText_, since a plain setText is overwritten on the next draw.
	 */
	private CharSequence savedText;

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
	}

	private void drawProgress(Canvas canvas) {
		// The first call only creates, sizes and starts the spinner; its invalidations, accepted
		// through verifyDrawable, trigger the draws that follow. The bounds are fixed at that
		// moment. Example: a 300 x 100 button with indicatorSize 24 gets bounds from 124,24 to
		// 176,76, a 52 px square centered horizontally.
		if (progressDrawable == null) {
			int awidth = getWidth() - getHeight();
			int xoff = awidth / 2;
			progressDrawable = new CircularProgressDrawable(indicatorColor, strokeWidth);
			progressDrawable.setBounds(xoff + indicatorSize, indicatorSize, getWidth() - xoff - indicatorSize,
					getHeight() - indicatorSize);
			progressDrawable.setCallback(this);
			progressDrawable.start();
		} else {
			progressDrawable.draw(canvas);
		}
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {
		savedText = getText();
		TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.progressButton, defStyle, 0);
		// The defaults are raw pixel values: a 24 px inset and a 12 px stroke, with a white
		// indicator.
		indicatorSize = a.getDimensionPixelSize(StyleableIds.progressButtonIndicatorSize, 24);
		strokeWidth = a.getDimensionPixelSize(StyleableIds.progressButtonStrokeWidth, 12);
		indicatorColor = a.getColor(StyleableIds.progressButtonIndicatorColor, Color.WHITE);
		a.recycle();
	}

	public int getState() {
		return state2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state2 == 1) {
			drawProgress(canvas);
			setText(null);
		} else {
			setText(savedText);
		}
	}

	@Override
	public void setState(int state) {
		this.state2 = state;
		// Only state 0 enables the button, and invalidate makes onDraw swap between the text and
		// the spinner.
		setEnabled(state == 0);
		invalidate();
	}

	public void setText_(CharSequence text) {
		this.savedText = text;
		setText(text);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

}
