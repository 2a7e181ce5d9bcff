/*
 * Builds the Home screen as a two-page ViewPager with a TabLayout bound to it. HomePagerAdapter
 * creates a fresh page fragment for each position and supplies the tab titles, which
 * setupWithViewPager reads when it creates the tabs.
 */
package com.david.extreme_trip.drawersfiles;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.extreme_trip.R;

/**
 * Home: two tabs, the places near the device (Fragment_Near_By_Place) and all events
 * (Fragment_Event). The pages are child fragments, so only the shown page's menu is used.
 */
public class Fragment_home1 extends Fragment {

    ViewPager viewPager;
    TabLayout tabLayout;

    public Fragment_home1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home1, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.home_tabs);

        viewPager.setAdapter(new HomePagerAdapter());
        // The tabs are created from the adapter's count and page titles, so the adapter must be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /* TAB 0 NEAR BY PLACES, TAB 1 EVENTS */
    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter() {
            // Uses the child fragment manager, so the pages belong to this fragment and go away
            // with it.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the events page.
            if (position == 0) {
                return new Fragment_Near_By_Place();
            }
            return new Fragment_Event();
        }

        @Override
        public int getCount() {
            // Must match the cases that getItem and getPageTitle handle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled near by and every other position events, in the same order as
            // getItem.
            return getString(position == 0 ? R.string.home_tab_near_by : R.string.txtEvents);
        }
    }
}
