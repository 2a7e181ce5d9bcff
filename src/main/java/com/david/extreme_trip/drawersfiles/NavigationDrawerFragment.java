/*
 * Runs the side menu: a header for the current user and an ExpandableListView built from a fixed
 * list of group labels. The categories group holds the user's favourite category names as
 * children. The host activity must implement NavigationDrawerCallbacks; every choice is reported
 * to it, and the drawer then closes. mCheckedGroup and mCheckedChild record the highlighted row,
 * survive recreation through the saved state, and are what the adapter paints. The activity must
 * call setup after its layout is in place. Until then isDrawerOpen is false and closeDrawer does
 * nothing. refresh_user_data reloads the header and the categories when the view is created and
 * every time the drawer opens.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The drawer of Activity_FirstScreen: a header with the current user (opens the profile) and an
 * expandable menu. Group 1 (Categories) holds the favourite category names as children.
 */
public class NavigationDrawerFragment extends Fragment {

    /* GROUP POSITIONS, THE SAME NUMBERS Activity_FirstScreen SWITCHES ON */
    public static final int GROUP_HOME = 0;
    /**
     * These positions are indexes into GROUP_LABELS. For example, 6 is the share label and 9 is
     * the logout label.
     */
    public static final int GROUP_CATEGORIES = 1;
    public static final int GROUP_PIN_PLACE = 2;
    public static final int GROUP_SHARE = 6;
    public static final int GROUP_RATE = 7;
    public static final int GROUP_LOGOUT = 9;

    /**
     * Bundle keys that carry the highlight across activity recreation.
     */
    private static final String STATE_GROUP = "drawer_checked_group";
    private static final String STATE_CHILD = "drawer_checked_child";

    /**
     * The array order defines the group positions, so reordering it means changing the constants
     * above.
     */
    private static final int[] GROUP_LABELS = {R.string.drawer_home, R.string.drawer_categories,
            R.string.drawer_pin_place, R.string.RecentlyAdded, R.string.txtEvents, R.string.drawer_language,
            R.string.drawer_share, R.string.drawer_rate_us, R.string.drawer_feedback, R.string.drawer_logout};

    /**
     * Null while the fragment is detached, which is why every call through it is checked first.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ExpandableListView mDrawerList;
    private DrawerAdapter mAdapter;
    private RoundedImageView mProfileImage;
    private TextView mProfileName;
    /**
     * Starts empty so the categories group has no children until refresh_user_data fills it.
     */
    private ArrayList<String> mCategories = new ArrayList<>();
    private DBModel dbModel;

    /* -1 WHEN NOTHING OF THAT KIND IS HIGHLIGHTED */
    private int mCheckedGroup = -1;
    private int mCheckedChild = -1;
    /**
     * True when restored from saved state; setup then keeps the restored highlight instead of
     * choosing Home again.
     */
    private boolean mFromSavedInstanceState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement NavigationDrawerCallbacks fails here with a
        // ClassCastException.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults of -1 mean that nothing is highlighted.
            mCheckedGroup = savedInstanceState.getInt(STATE_GROUP, -1);
            mCheckedChild = savedInstanceState.getInt(STATE_CHILD, -1);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_GROUP, mCheckedGroup);
        outState.putInt(STATE_CHILD, mCheckedChild);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        dbModel = DBModel.getInstance(getActivity().getApplicationContext());

        /* HEADER: CURRENT USER, OPENS THE PROFILE */
        mProfileImage = (RoundedImageView) view.findViewById(R.id.drawer_profile_image);
        mProfileName = (TextView) view.findViewById(R.id.drawer_profile_name);
        view.findViewById(R.id.drawer_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both values removes the highlight from every row while the profile is
                // shown.
                mCheckedGroup = -1;
                mCheckedChild = -1;
                mAdapter.notifyDataSetChanged();
                if (mCallbacks != null) {
                    mCallbacks.onProfileClick();
                }
                closeDrawer();
            }
        });

        /* MENU */
        mDrawerList = (ExpandableListView) view.findViewById(R.id.drawer_list);
        mAdapter = new DrawerAdapter();
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The categories group is the only group with children.
                if (groupPosition == GROUP_CATEGORIES) {
                    // Returning false lets the list expand or collapse the categories.
                    return false;
                }
                // Every other group acts as a plain menu item.
                selectGroup(groupPosition);
                // Returning true consumes the click, so those groups never expand.
                return true;
            }
        });
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks the child click as handled.
                selectChild(groupPosition, childPosition);
                return true;
            }
        });

        // Runs after mProfileName and mAdapter exist, because refresh_user_data returns early
        // without its views and only redraws when an adapter is set.
        refresh_user_data();
        return view;
    }

    /**
     * Called by the activity once its layout is set: ties the drawer to the toolbar and reports
     * Home the first time the screen opens.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The drawer panel is looked up by id in the activity's layout; opening and closing act on
        // that view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Drawer events can arrive after the fragment has been removed, when getActivity
                // would be null.
                if (!isAdded()) return;
                // NAME, PICTURE OR FAVOURITES MAY HAVE CHANGED SINCE THE LAST OPENING
                refresh_user_data();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) return;
                getActivity().invalidateOptionsMenu();
            }
        };
        // The toggle gets the drawer's open and close events through this listener, which calls
        // the overrides above.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // syncState is posted to the next turn of the message loop, so it reads the drawer's state
        // once layout has run.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });

        // On a first start Home is selected and reported to the activity. After recreation only
        // the saved highlight is redrawn.
        if (!mFromSavedInstanceState) {
            selectGroup(GROUP_HOME);
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /* READS THE CURRENT USER AND THE FAVOURITE CATEGORIES AGAIN */
    public void refresh_user_data() {
        // Both stay null until onCreateView has run, so an earlier call does nothing.
        if (dbModel == null || mProfileName == null) return;
        ContentValues val = dbModel.check_already_login();
        // With no login row the header keeps the previous name and picture.
        if (val != null && val.size() > 0) {
            mProfileName.setText(val.getAsString("User_fullname"));
            FileUtils fileUtils = new FileUtils(getActivity().getApplicationContext(), "Profile pictures");
            File file = fileUtils.getFile(val.getAsString("User_imagepath"));
            Bitmap bmp = FileUtils.readFromFile(getActivity(), file, R.drawable.defaultimg);
            if (bmp != null) {
                mProfileImage.setImageBitmap(bmp);
            }
        }
        // The categories are reloaded even when no user row exists.
        mCategories = dbModel.fetch_favourite_categories_names();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /* A GROUP CHOICE: ITS POSITION, CHILD -1 */
    private void selectGroup(int groupPosition) {
        // Share, rate and logout open something else, so the highlight stays where it was.
        if (groupPosition != GROUP_SHARE && groupPosition != GROUP_RATE && groupPosition != GROUP_LOGOUT) {
            mCheckedGroup = groupPosition;
            mCheckedChild = -1;
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
        closeDrawer();
        if (mCallbacks != null) {
            // The arguments are the clicked group, child -1, the highlighted group and child -1,
            // with no name. Home therefore reports (0, -1, 0, -1, null).
            mCallbacks.onNavigationDrawerItemSelected(groupPosition, -1, groupPosition, -1, null);
        }
    }

    /* A CATEGORY CHOICE: GROUP -1, THE CHILD'S INDEX AND NAME */
    private void selectChild(int groupPosition, int childPosition) {
        // Drops a position that is past the end of mCategories, for example when the list was
        // reloaded with fewer names.
        if (childPosition < 0 || childPosition >= mCategories.size()) return;
        mCheckedGroup = -1;
        mCheckedChild = childPosition;
        mAdapter.notifyDataSetChanged();
        closeDrawer();
        if (mCallbacks != null) {
            // Only the categories group has children, so the group is always 1. Picking the third
            // category reports (1, 2, -1, 2, its name).
            mCallbacks.onNavigationDrawerItemSelected(groupPosition, childPosition, -1, childPosition,
                    mCategories.get(childPosition));
        }
    }

    /**
     * False until setup has supplied the drawer and its view.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mFragmentContainerView != null
                && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Does nothing until setup has run.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Lets the host select Home from code, with the same highlight and callback as a tap on it.
     */
    public void load_first_tab() {
        selectGroup(GROUP_HOME);
    }

    public void load_pin_place_tab() {
        selectGroup(GROUP_PIN_PLACE);
    }

    /* GROUPS ARE THE FIXED LABELS; ONLY CATEGORIES HAS CHILDREN */
    private class DrawerAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The group count comes from the fixed labels, independent of the user's data.
            return GROUP_LABELS.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count follows mCategories, so each refresh changes how many rows the
            // categories group shows.
            return groupPosition == GROUP_CATEGORIES ? mCategories.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Gives the label's text, while getGroupView sets the same label directly by resource
            // id.
            return getString(GROUP_LABELS[groupPosition]);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mCategories.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they can't stay stable once the categories list changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, so its background is set on every call to undo an
                // earlier highlight.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_group_row, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.drawer_group_title);
            title.setText(GROUP_LABELS[groupPosition]);
            boolean checked = groupPosition == mCheckedGroup;
            // The highlighted group is painted light grey and every other group is transparent.
            convertView.setBackgroundColor(checked ? Color.parseColor("#DDDDDD") : Color.TRANSPARENT);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_child_row, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.drawer_child_title);
            title.setText(mCategories.get(childPosition));
            // A child is highlighted only while no group is. selectGroup clears the child and
            // selectChild clears the group, so at most one row is grey.
            boolean checked = mCheckedGroup == -1 && childPosition == mCheckedChild;
            convertView.setBackgroundColor(checked ? Color.parseColor("#DDDDDD") : Color.TRANSPARENT);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true is what lets onChildClick fire for the category rows.
            return true;
        }
    }
}
