/*
 * Shows the logged-in user's profile. onCreateView binds the header views and the Edit button,
 * builds a three-page pager with tabs, and fills the header through show_user_data. show_user_data
 * reads the login row from DBModel and loads the stored profile picture file. The Edit button
 * opens Activity_EditProfile for a result. When that activity returns, the header is read again,
 * whatever the result code, so changes made there show at once. The pager's pages are child
 * fragments created fresh by ProfilePagerAdapter.
 */
package com.david.extreme_trip.drawersfiles;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.david.extreme_trip.Activity_EditProfile;
import com.david.extreme_trip.R;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.FileUtils;

import java.io.File;

/**
 * The current user's profile: picture, name and email, a button to Activity_EditProfile and three
 * tabs: places added (FragmentTabhost1), places viewed (FragmentTabhost2), favourites
 * (FragmentTabhost3).
 */
public class Fragment_profile extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to know the edit screen has closed.
     */
    private static final int REQUEST_EDIT_PROFILE = 11;

    DBModel dbModel;
    RoundedImageView profileImage;
    TextView tvName, tvEmail;
    Button btnEdit;
    ViewPager viewPager;
    TabLayout tabLayout;

    public Fragment_profile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The application context is passed, so the database helper is not tied to this activity.
        dbModel = DBModel.getInstance(getActivity().getApplicationContext());

        profileImage = (RoundedImageView) view.findViewById(R.id.profile_user_image);
        tvName = (TextView) view.findViewById(R.id.profile_user_name);
        tvEmail = (TextView) view.findViewById(R.id.profile_user_email);
        btnEdit = (Button) view.findViewById(R.id.profile_edit_button);
        btnEdit.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.profile_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.profile_tabs);
        // ALL THREE PAGES STAY LOADED ONCE OPENED
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ProfilePagerAdapter());
        tabLayout.setupWithViewPager(viewPager);

        // Runs after every header view is found, since show_user_data writes into them.
        show_user_data();
        return view;
    }

    /* PICTURE, NAME AND EMAIL OF THE CURRENT USER */
    public void show_user_data() {
        ContentValues val = dbModel.check_already_login();
        // With no login row the header keeps whatever it already shows.
        if (val == null || val.size() == 0) return;
        tvName.setText(val.getAsString("User_fullname"));
        tvEmail.setText(val.getAsString("User_email"));
        // The picture is looked up by the stored file name inside the Profile pictures folder.
        FileUtils fileUtils = new FileUtils(getActivity().getApplicationContext(), "Profile pictures");
        File file = fileUtils.getFile(val.getAsString("User_imagepath"));
        // The current image is replaced only when a bitmap comes back.
        Bitmap bmp = FileUtils.readFromFile(getActivity(), file, R.drawable.defaultimg);
        if (bmp != null) {
            profileImage.setImageBitmap(bmp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_edit_button) {
            Intent in = new Intent(getActivity(), Activity_EditProfile.class);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with the same request code.
            startActivityForResult(in, REQUEST_EDIT_PROFILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isAdded guards against a result arriving after the fragment has left its activity, when
        // its views can't be used.
        if (requestCode == REQUEST_EDIT_PROFILE && isAdded()) {
            show_user_data();
        }
    }

    /* TAB 0 MY PLACES, TAB 1 VIEWED PLACES, TAB 2 FAVOURITES */
    class ProfilePagerAdapter extends FragmentPagerAdapter {

        ProfilePagerAdapter() {
            // Child fragment manager, so the three tabs live and die with this profile screen.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentTabhost1();
                case 1:
                    FragmentTabhost2 tab2 = new FragmentTabhost2();
                    // Tabs 2 and 3 show their wait dialog and empty text only with this flag set.
                    tab2.dialogVisible = true;
                    return tab2;
                default:
                    FragmentTabhost3 tab3 = new FragmentTabhost3();
                    // Position 2, and any higher position, gives the favourites tab.
                    tab3.dialogVisible = true;
                    return tab3;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.profile_tab_my_places);
                case 1:
                    return getString(R.string.profile_tab_viewed_places);
                default:
                    // Position 2 is titled favourites, matching the page that getItem returns for
                    // it.
                    return getString(R.string.profile_tab_favourites);
            }
        }
    }
}
