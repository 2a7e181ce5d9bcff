package com.david.extreme_trip.extra;

//CALLED BY AN ADAPTER WHEN ITS LIST IS SCROLLED NEAR THE END
public interface OnLoadMoreListener {
	void onLoadMore();
}
