package com.valmelia.booking.lib.ui.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list scrolls to its end. The first request
 * is for page 2, because currentPage starts at 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	// The current offset index of data you have loaded
	private int currentPage = 1;
	// The total number of items in the dataset after the last load
	private int previousTotal = 0;

	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold = 0;
	int firstVisibleItem, visibleItemCount, totalItemCount;
	private LinearLayoutManager layoutManager;

	public EndlessScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		visibleItemCount = view.getChildCount();
		totalItemCount = layoutManager.getItemCount();
		firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

		if (loading) {
			// A new request is allowed only after the item count grows past previousTotal. If a
			// load adds nothing, loading stays true and no further pages are requested.
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
			}
		}

		// With a threshold of 0, 20 items and 5 on screen, this fires once the first visible index
		// reaches 15.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// End has been reached
			currentPage++;
			onLoadMore(currentPage);
			loading = true;
		}

	}

	// Defines the process for actually loading more data based on page
	public abstract void onLoadMore(int page);


}
