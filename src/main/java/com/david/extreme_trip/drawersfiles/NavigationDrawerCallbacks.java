package com.david.extreme_trip.drawersfiles;

/**
 * Callbacks interface that all activities using the navigation drawer must implement.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int sectionNumber, int pid, int indexid, int xmlFileName, String Category_Name);

    /**
     * Implementing activities must handle this along with item selection; no arguments are passed.
     */
    public void onProfileClick();
}
