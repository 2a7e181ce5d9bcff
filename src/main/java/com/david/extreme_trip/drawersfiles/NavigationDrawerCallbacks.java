package com.david.extreme_trip.drawersfiles;

/**
 * Callbacks interface that all activities using the navigation drawer must implement.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int groupPosition, int childPosition, int checkedGroup, int checkedChild, String categoryName);

    /**
     * Implementing activities must handle this along with item selection; no arguments are passed.
     */
    public void onProfileClick();
}
