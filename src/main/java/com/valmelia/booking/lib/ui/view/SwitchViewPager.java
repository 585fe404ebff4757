/*
 * A ViewPager whose swiping can be switched off and whose forward keyboard keys can be handed to a
 * listener instead of paging.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SwitchViewPager extends ViewPager {

	public interface OnKeyboardNextListener {
		public void onKeyboardNext(int position);
	}

	private OnKeyboardNextListener keyboardNextListener = null;
	private boolean pagingEnabled = true;

	public SwitchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void nextPage() {
		// Requires an adapter to be set; on the last page it stays put rather than wrapping.
		if (getCurrentItem() < getAdapter().getCount() - 1) {
			setCurrentItem(getCurrentItem() + 1);
		}
	}

	public void previousPage() {
		// On the first page it stays put.
		if (getCurrentItem() > 0) {
			setCurrentItem(getCurrentItem() - 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With paging disabled, this returns false without calling super, so the pager neither
		// intercepts nor handles touches and they stay with its children.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		// With no listener, keys behave as in ViewPager.
		if (keyboardNextListener == null) {
			return super.executeKeyEvent(event);
		}

		boolean handled = false;
		// With a listener, only key-down events count: left arrow still pages back, right arrow
		// and Tab call the listener with the current position and report the event unhandled, and
		// every other key is reported unhandled.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					handled = arrowScroll(View.FOCUS_LEFT);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					keyboardNextListener.onKeyboardNext(getCurrentItem());
					break;
				case KeyEvent.KEYCODE_TAB:
					keyboardNextListener.onKeyboardNext(getCurrentItem());
					break;
			}
		}
		return handled;
	}

	public void setKeyboardNextListener(OnKeyboardNextListener keyboardNextListener) {
		this.keyboardNextListener = keyboardNextListener;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
