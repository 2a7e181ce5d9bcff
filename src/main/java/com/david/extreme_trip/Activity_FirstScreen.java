/*
 * Hosts the app's main screen: it applies the saved language preference, builds the toolbar and
 * wires the navigation drawer fragment, and swaps content fragments into R.id.container when
 * drawer items or the profile are chosen. GetPlacesData posts to the places endpoint off the UI
 * thread and then, on the UI thread, inserts unknown places or refreshes known ones through the
 * DBModel singleton, with the static save_places_db shared by any screen that stores a single
 * place. A list registered through setheaderview feeds scroll callbacks that slide the header up
 * by up to the toolbar's height while dragging and snap it fully shown or hidden on release.
 * mHeaderView and mListView must therefore be set before any scroll event arrives.
 */
package com.david.extreme_trip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.drawersfiles.Fragment_Events_List;
import com.david.extreme_trip.drawersfiles.Fragment_Send_Feedback;
import com.david.extreme_trip.drawersfiles.Fragment_category;
import com.david.extreme_trip.drawersfiles.Fragment_choose_option;
import com.david.extreme_trip.drawersfiles.Fragment_home1;
import com.david.extreme_trip.drawersfiles.Fragment_language;
import com.david.extreme_trip.drawersfiles.Fragment_profile;
import com.david.extreme_trip.drawersfiles.Fragment_recently_added;
import com.david.extreme_trip.drawersfiles.NavigationDrawerCallbacks;
import com.david.extreme_trip.drawersfiles.NavigationDrawerFragment;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target both for the drawer fragment's selections and for the observable
 * list's scroll events.
 */
public class Activity_FirstScreen extends AppCompatActivity
        implements NavigationDrawerCallbacks, ObservableScrollViewCallbacks{
    private static final String TAG_MESSAGE = "message";
    DBModel dbModel;
    Toolbar toolbar;
    private static final String TAG_SUCCESS = "Success";
    boolean doubleBackToExitPressedOnce = false;
    JSONParser jsonParser = new JSONParser();
    URLConnector urlconn = new URLConnector();
    /**
     * Holds the last place array fetched by GetPlacesData; it is assigned on the background thread
     * and also returned from it.
     */
    JSONArray JAPlaces = null;
    FileUtils fileUtils;
    ContentValues val;
    /**
     * Requested with POST and an empty parameter list.
     */
    private String URL_PLACES_DATA ="http://api.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Places_new.php?page=1";
    Bitmap bmp;
    ImageView i1;
    TextView t1, t2;

    ObservableListView mListView;
    View mHeaderView;
    RoundedImageView roundedImageView;
    NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Scroll offset at which the current drag began moving the header; onUpOrCancelMotionEvent
     * resets it to 0 when the finger is lifted.
     */
    int mBaseTranslationY;

    /**
     * Exposes the toolbar so hosted fragments can reach it.
     */
    public View getReturnview(){
        return toolbar;
    }
    /**
     * Registers the header to slide and the list whose scroll position decides hiding;
     * onScrollChanged and onUpOrCancelMotionEvent dereference both, so a fragment must call this
     * before its list scrolls.
     */
    public void setheaderview(View view,
                              ObservableListView observableListView){
        mListView = observableListView;
        mHeaderView = view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, which is why this precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        /* setting the system language */
        new FileUtils().fetchpreference(getApplicationContext());
        setContentView(R.layout.mainfragment_layout);
        dbModel = DBModel.getInstance(getApplicationContext());
        fileUtils = new FileUtils(getApplicationContext(), "Profile pictures");
            /* do all toolbar related work here */
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        // The drawer fragment comes from the platform FragmentManager, while every content
        // fragment below goes through getSupportFragmentManager.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        // Gives the drawer fragment its own id, the DrawerLayout and the toolbar.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "onRequest Permission Result called");
        try{
            Map<String, Integer> perms = new HashMap<>();
// Initial
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
// Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
// Check that location and storage permissions are granted
            if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
// All Permissions Granted
                Log.e("TAG", "All Permission is Granted.");
            } else {
// Permission Denied

                Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        catch (Exception e){
            Log.e("TAG", "Error in onRequestPermissionResult() in Activity_FirstScreen.java");
        }

    }

    /**
     * Fetches the place list and syncs it into the local database; execute parameters are ignored,
     * and onPreExecute and onPostExecute run on the UI thread around the background request.
     */
    public class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Activity_FirstScreen.this);
            pDialog.setMessage(getResources().getString(R.string.pleasewait));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // Skips showing the dialog while the activity is finishing, since a window cannot be
            // shown for an activity that is going away.
            if (!isFinishing())
                pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(JSONObject... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected JSONArray doInBackground(String... param) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jsonParser.makeHttpRequest(URL_PLACES_DATA, "POST", params);
            int success;
            try {
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {

                    JAPlaces = json.getJSONArray("Places_Data");

                    return JAPlaces;

                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * For each place, Check_Place_Id returning -1 means the id is not stored yet, so the full
         * set of rows is inserted; otherwise the place row is refreshed only when its date
         * changed, while photos, categories and rating are refreshed every time.
         */
        protected void onPostExecute(JSONArray places) {
            /* Stores the fetched places in the database, adding new ones and updating known ones */
            try {
                if (places != null) {
                    Log.e("TAG", "Save " + places.length() + " data on database");
                    for (int i = 0; i < places.length(); i++) {
                        JSONObject jobj = places.getJSONObject(i);
                        Log.d("Active Status", ""+jobj.getString("active_status"));
                        if (dbModel.Check_Place_Id(jobj.getString("Place_id")) == -1) {
                               // add data in database innitially
                                save_places_db(jobj);

                        } else {
                            Log.d("Place already exist", "Place_id" + jobj.getString("Place_id"));
                            //checking if date_updated is same, if yes no need to update. if no then update.
                            String updatedate = jobj.getString("date_updated");
                            // Dates are compared as exact strings: a stored "2020-01-01" against a
                            // fetched "2020-01-02" triggers a full row update, while equal strings
                            // skip it.
                            String olddate = dbModel.getDate(jobj.getString("Place_id"));

                            if(!olddate.equals(updatedate)){
                                dbModel.updatePlaceData(jobj.getString("Place_name"), jobj.getString("Place_latitude"),
                                        jobj.getString("Place_longitude"), jobj.getString("Place_address"), jobj.getString("Place_city"),
                                        jobj.getString("Place_state"), jobj.getString("Place_country"),
                                        jobj.getString("date_added"), jobj.getString("date_updated"), jobj.getString("active_status"),
                                        jobj.getString("Place_id"), jobj.getString("Feature_status"), jobj.getString("Business_place"), jobj.getString("Place_link"),jobj.getString("User_id"),jobj.getString("Place_desc"));
                            }
                            // These three updates run for every known place whether or not
                            // date_updated changed.
                            dbModel.updatePlacePhotos(jobj.getString("photos_id"), jobj.getString("photos"), jobj.getString("Place_id"),
                                    jobj.getString("User_id"));
                            dbModel.updateCategoresID(jobj.getString("Place_id"), jobj.getString("categories"));
                            dbModel.updatePlaceRating(jobj.getString("Place_id"),jobj.getString("Ratings"));
                        }
                    }
                }


            } catch (JSONException exception) {
                exception.printStackTrace();

            }
            // Runs after the catch, so the dialog closes even when parsing failed part-way.
            pDialog.dismiss();
            super.onPostExecute(places);
        }
    }

    /* writing to database all the places currently in array */
    public void save_places_db(JSONObject jpinfo) {
        save_places_db(dbModel, jpinfo);
    }

    /* THE SAME, FOR THE PLACE SCREEN THAT STORES A PLACE FETCHED ON ITS OWN */
    public static void save_places_db(DBModel dbModel, JSONObject jpinfo) {
        try {
            ContentValues cat = new ContentValues();
            cat.put("Place_id", jpinfo.getInt("Place_id"));
            cat.put("Place_name", jpinfo.getString("Place_name"));
            cat.put("Place_latitude", jpinfo.getString("Place_latitude"));
            cat.put("Place_longitude", jpinfo.getString("Place_longitude"));
            cat.put("User_id", jpinfo.getInt("User_id"));
            cat.put("Place_address", jpinfo.getString("Place_address"));
            cat.put("Place_city", jpinfo.getString("Place_city"));
            cat.put("Place_state", jpinfo.getString("Place_state"));
            cat.put("Place_country", jpinfo.getString("Place_country"));
            cat.put("date_added", jpinfo.getString("date_added"));
            cat.put("date_updated", jpinfo.getString("date_updated"));
            // The column key is "Active_status" while the JSON key is lowercase "active_status".
            cat.put("Active_status", jpinfo.getInt("active_status"));
            cat.put("Feature_status", jpinfo.getString("Feature_status"));
            cat.put("Business_place", jpinfo.getInt("Business_place"));
            cat.put("Place_link", jpinfo.getString("Place_link"));
            cat.put("Place_desc",jpinfo.getString("Place_desc"));
            dbModel.add_Single_place_data(cat);
            /* save the place rating */
            ContentValues cat3 = new ContentValues();
            // Place_id goes in as a string here but as an int in the other three row sets.
            cat3.put("Place_id", jpinfo.getString("Place_id"));
            cat3.put("Place_rating", jpinfo.getString("Ratings"));

            dbModel.add_Single_place_rating(cat3);


            /* add place related photos */
            ContentValues cat2 = new ContentValues();
            // Both lists are comma-separated and paired by index: "3,7" with "a.jpg,b.jpg" gives
            // rows (3, a.jpg) and (7, b.jpg); a photos list shorter than the id list throws and,
            // through the catch, also skips the category rows.
            String[] pid = jpinfo.getString("photos_id").split(",");
            String[] plocation = jpinfo.getString("photos").split(",");

            for(int i = 0 ; i < pid.length ; i++) {
                cat2.put("Photo_id",pid[i]);
                cat2.put("Place_id", jpinfo.getInt("Place_id"));
                cat2.put("Photo_location", plocation[i]);
                cat2.put("User_id", jpinfo.getString("User_id"));
                dbModel.add_Single_place_photo(cat2);
            }

            ContentValues cat4 = new ContentValues();
            // A categories value of "2,5" yields two rows linking this place to categories 2 and
            // 5.
            String[] catid = jpinfo.getString("categories").split(",");
            for (int k = 0; k<catid.length; k++){
                cat4.put("Place_id",jpinfo.getInt("Place_id"));
                cat4.put("Category_id", catid[k]);
                dbModel.add_place_CategoryId(cat4);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The first press closes an open drawer, sets the flag and shows a toast; a second press
     * within 3000 ms sends the task back and ends the process with System.exit.
     * super.onBackPressed is never called, so back never pops fragments or finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            moveTaskToBack(true);
            System.exit(0);
        }
        else {
            if (mNavigationDrawerFragment.isDrawerOpen()) {
                mNavigationDrawerFragment.closeDrawer();

            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.PleaseclickBACKagaintoexit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Clears the flag after 3 seconds so a later single press starts the cycle
                    // again.
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);

        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int group_position, int child_postion,int group_item_checked, int child_item_checked, String cate_name) {
        // update the main content by replacing fragments
        if(child_item_checked != -1 && group_item_checked == -1) {
            Bundle b = new Bundle();
            // The category fragment reads the selected name under the key "editext".
            b.putString("editext", cate_name);

            Fragment fragment = new Fragment_category();
            fragment.setArguments(b);

            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.container, fragment).commit();
                f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            }
        }
        else {
            Fragment fragment = null;
            switch (group_position) {
                case 0:
                    fragment = new Fragment_home1();
                    break;
                case 2:
                    fragment = new Fragment_choose_option();
                    break;
                case 3:
                    fragment = new Fragment_recently_added();
                    break;
                case 4:
                    fragment = new Fragment_Events_List();
                    break;
                case 5:
                    fragment = new Fragment_language();
                    break;
                case 6:
                    Intent ii = new Intent();
                    // Opens the system chooser flow for sharing plain text that describes the app.
                    ii.setAction(Intent.ACTION_SEND);
                    ii.setType("text/plain");
                    ii.putExtra(Intent.EXTRA_SUBJECT, "Extreme Trip");
                    ii.putExtra(Intent.EXTRA_TEXT, "Extreme trip - Social network of extreme places\n" +
                            "Download Now: (https://play.google.com/store/apps/details?id=com.david.extreme_trip)");
                    startActivity(ii);
                    break;
                case 7:
                    try {
                        // Tries the store app's market scheme first; ActivityNotFoundException
                        // means no app handles it, so the same listing opens over HTTPS instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.david.extreme_trip")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.david.extreme_trip")));
                    }
                    break;
                case 8:
                    fragment = new Fragment_Send_Feedback();
                    break;
                case 9:
                    // This local FileUtils shadows the field.
                    FileUtils fileUtils = new FileUtils();
                    fileUtils.changelanguage(1, getApplicationContext());
                    Log.d("LOGOUT", "ccalled");
                    // Relaunches the app's own launch activity with CLEAR_TOP after dbModel.logout
                    // has run.
                    Intent i = getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dbModel.logout();
                    startActivity(i);
                    break;
            }

            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.container, fragment).commit();
                f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            } else {
                // error in creating fragment
                Log.e("MainActivity", "Error in creating fragment");
            }
        }
    }

    @Override
    public void onProfileClick(){
        Fragment fragment = new Fragment_profile();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction f = fragmentManager.beginTransaction();
            f.replace(R.id.container, fragment).commit();
            f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        if (dragging) {
            int toolbarHeight = toolbar.getHeight();
            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
                // When the header is already fully hidden the base keeps its previous value, which
                // is 0 after a release, so the header stays hidden until the user scrolls back
                // near the top.
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }

            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);

            // Cancels any running show or hide animation so it does not fight the direct
            // translation set next.
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);


        }

    }

    @Override
    public void onDownMotionEvent() {
// nothing
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        mBaseTranslationY = 0;

        if (scrollState == ScrollState.DOWN) {
            showToolbar();
        } else if (scrollState == ScrollState.UP) {
            int toolbarHeight = toolbar.getHeight();
            int scrollY = mListView.getCurrentScrollY();
            if (toolbarHeight <= scrollY) {
                hideToolbar();
            } else {
                showToolbar();
            }
        } else if(!toolbarIsShown() && !toolbarIsHidden()){
            showToolbar();

        }
    }
    /**
     * Both checks compare floats exactly against 0 and -toolbar height, the two values showToolbar
     * and hideToolbar animate to.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -toolbar.getHeight();
    }
    /**
     * Animates the header back to 0 over 200 ms, doing nothing when it is already there.
     */
    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
        }
    }

    /**
     * Animates the header up by the toolbar's full height over 200 ms, doing nothing when it is
     * already there.
     */
    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = toolbar.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200).start();
        }
    }
    /**
     * Both methods delegate to the drawer fragment so hosted fragments can switch its tabs.
     */
    public void load_first_tab(){
        mNavigationDrawerFragment.load_first_tab();
    }
    public void load_pin_tab(){mNavigationDrawerFragment.load_pin_place_tab();}
}
