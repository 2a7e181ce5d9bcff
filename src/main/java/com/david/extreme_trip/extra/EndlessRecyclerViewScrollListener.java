package com.david.extreme_trip.extra;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the list is scrolled to within VISIBLE_THRESHOLD items of its end
 * after new items arrived. A GridLayoutManager is a LinearLayoutManager, so grids work the same.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

	private static final int VISIBLE_THRESHOLD = 5;
	private final LinearLayoutManager layoutManager;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		int total = layoutManager.getItemCount();
		int lastVisible = layoutManager.findLastVisibleItemPosition();
		//THE LIST SHRANK (E.G. A NEW ADAPTER): START COUNTING AGAIN
		if (total < previousTotal) {
			previousTotal = total;
			loading = total == 0;
		}
		if (loading && total > previousTotal) {
			loading = false;
			previousTotal = total;
		}
		if (!loading && lastVisible + VISIBLE_THRESHOLD >= total) {
			currentPage++;
			loading = true;
			onLoadMore(currentPage, total);
		}
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}
