/*
 * Pushes the last item of a RecyclerView down by giving it a top offset equal to the height the
 * laid-out items leave empty, so it sits at the bottom of the list area. Adapters implementing
 * LastItemSpaceAdapter can switch this off by reporting that they lack enough items.
 */
package com.valmelia.booking.lib.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LastItemSpaceDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Example: a parent 1000 px tall, with other children of 200 and 300 px and a last item of 100
	 * px, gives an offset of 400; if the children overfill the parent, the result is clamped to 0.
	 */
	private int computeRemainingHeight(RecyclerView parent, View view, int itemCount) {
		int remainingHeight = parent.getHeight() - sumChildHeights(parent, view, itemCount);
		return remainingHeight < 0 ? 0 : remainingHeight;
	}

	private void expandBottomSpace(Rect outRect, View view, RecyclerView parent) {
		// The view is not measured yet: reserve space and re-layout once it is
		outRect.set(0, 5000, 0, 0);
		view.post(() -> parent.getAdapter().notifyDataSetChanged());
	}

	private boolean isLastItem(RecyclerView parent, View view, int itemCount) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		boolean isEnoughItems = adapter instanceof LastItemSpaceAdapter ?
				((LastItemSpaceAdapter) adapter).hasEnoughItems() :
				true;

		return isEnoughItems && parent.getChildAdapterPosition(view) == itemCount - 1;
	}

	private int sumChildHeights(RecyclerView parent, View lastView, int itemCount) {
		// Takes at most itemCount children and sums all but the last of them, then adds the given
		// view's own height, treating it as the last one.
		int sign = Math.min(parent.getChildCount(), itemCount);
		int sum = 0;
		for (int i = 0; i < sign - 1; i++) {
			sum += parent.getChildAt(i).getHeight();
		}
		return sum + lastView.getHeight();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int itemCount = parent.getAdapter().getItemCount();
		if (!isLastItem(parent, view, itemCount)) {
			return;
		}

		if (view.getHeight() == 0 && state.isPreLayout()) {
			expandBottomSpace(outRect, view, parent);
		} else {
			outRect.set(0, computeRemainingHeight(parent, view, itemCount), 0, 0);
		}
	}
}
