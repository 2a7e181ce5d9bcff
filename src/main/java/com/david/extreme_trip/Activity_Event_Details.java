/*
 * Shows one event's details from the local database, chosen by the "Place_event_id" extra, under a
 * collapsing header whose overlay, image, title and username move as the page scrolls. onCreate
 * sets up the views and, only when the network check passes, loads the event through dbModel and
 * passes it to show_placedata, which fills the views and closes the progress dialog that
 * open_dialog opened. The join/leave button adds or removes the current user id in the event's
 * joined-users string and saves it through dbModel. Leaving the screen by back or home returns the
 * joined users and the list position to the caller as the activity result.
 */
package com.david.extreme_trip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.Config;
import com.david.extreme_trip.fileUtils.ImageLoader;
import com.david.extreme_trip.network.URLConnector;
import com.david.extreme_trip.recyclerview.EventsData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Activity_Event_Details extends AppCompatActivity implements ObservableScrollViewCallbacks {
    /**
     * Created by open_dialog and closed by show_placedata or GetAllPlaceData.onPostExecute, so it
     * stays null until open_dialog runs.
     */
    public ProgressDialog pDialog;
    DBModel dbModel;
    Toolbar toolbar;
    TextView txtmore,tvEventDiscription,tvEventStartOn,tvEventEndOn;
    /**
     * Built with ""+ so the id is text and can match the entries that Config.convertStringToList
     * returns in the join/leave handler.
     */
    String currUserId;
    URLConnector urlconn = new URLConnector();
    /**
     * Stays null when there is no network or the database has no row for the id, so onBackPressed
     * checks it before reading from it.
     */
    EventsData eventDataModel;
    ImageLoader imageLoader;
    private ObservableScrollView mScrollView;
    /*
     * Variables for ActionBar
     */
    private int mFlexibleSpaceImageHeight;
    /**
     * Theme action bar height in pixels; together with the header height it sets the scroll range
     * used by onScrollChanged.
     */
    private int mActionBarSize;
    private int mToolbarColor;
    private ImageView mImageView;
    private View mOverlayView;
    private TextView mTitleView;
    private TextView mTitleUserName;
    /**
     * With this false, onScrollChanged always runs the branch that switches the toolbar between
     * see-through and solid.
     */
    private static final boolean TOOLBAR_IS_STICKY= false;
    /**
     * The title scales from 1.0 when scrolled to 1.3 at the top of the page.
     */
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
   //Position of the event view
   int eventViewPosition;
    Button btnViewAllUsers,btnJoinLeaveUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        // Defaults to 0 when the extra is missing and goes back unchanged in onBackPressed, so the
        // caller can tell which row to refresh.
        eventViewPosition = getIntent().getIntExtra("eventViewPosition",0);
        final String Place_event_id = getIntent().getStringExtra("Place_event_id");

        //Database get access object
        dbModel = DBModel.getInstance(getApplicationContext());
        currUserId = ""+dbModel.selectCurrentUserId();

        //ImageLoader Class instance
        imageLoader = new ImageLoader(getApplicationContext(),"PlacePhotos");

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        mFlexibleSpaceImageHeight =getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mActionBarSize = getActionBarSize();
        mToolbarColor = getResources().getColor(R.color.actionbar_primary_color);
        // Half-transparent black so the back icon shows over the header image until
        // onScrollChanged sets the toolbar colour.
        toolbar.setBackgroundColor(Color.parseColor("#55000000"));
        mOverlayView = findViewById(R.id.overlay);

        mScrollView = (ObservableScrollView)  findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);

        mImageView = (ImageView)  findViewById(R.id.img);
        mTitleView = (TextView) findViewById(R.id.eventName);
        mTitleUserName = (TextView) findViewById(R.id.regByUserName);
        tvEventDiscription = (TextView) findViewById(R.id.tvEventDiscription);
        tvEventStartOn = (TextView) findViewById(R.id.tvEventStartOn);
        tvEventEndOn = (TextView) findViewById(R.id.tvEventEndOn);

        //Leave or Join user in events - Button
        btnJoinLeaveUser = (Button) findViewById(R.id.btnJoinLeaveUser);
        // Toggles membership: the current id is removed if present, otherwise added, and then the
        // string is saved and the label flipped to the next action.
        btnJoinLeaveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Converts the stored string to a list so that the id check compares whole
                    // entries; any failure, including an event that never loaded, is caught and
                    // printed and leaves the label as it was.
                    ArrayList<String> userList = Config.convertStringToList(eventDataModel.getEvent_joined_users());
                    if (userList.contains(currUserId)){
                        userList.remove(currUserId);
                        eventDataModel.setEvent_joined_users(Config.convertListToString(userList));
                        // The model is updated before saving, so a back press after this returns
                        // the new list to the caller.
                        dbModel.update_Join_Leave_Users(eventDataModel.getEvent_id(),eventDataModel.getEvent_joined_users());
                        btnJoinLeaveUser.setText("Join");
                    }else{
                        userList.add(currUserId);
                        eventDataModel.setEvent_joined_users(Config.convertListToString(userList));
                        dbModel.update_Join_Leave_Users(eventDataModel.getEvent_id(),eventDataModel.getEvent_joined_users());
                        btnJoinLeaveUser.setText("Leave");
                    }
                }catch (Exception exc){
                    exc.printStackTrace();
                }
            }
        });

        //Button when click this button than show all users who join this events.
        btnViewAllUsers = (Button) findViewById(R.id.btnViewAllUsers);
        btnViewAllUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Event_Details.this, Activity_Event_user_List.class);
                //Passing Register Event Id with intent
                intent.putExtra("Place_event_id", Place_event_id);
                startActivity(intent);
            }
        });

        // Scroll to the specified offset after layout
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                // Runs after the first layout, when the overlay height is known, so that the
                // header starts fully expanded as if scrolled to 0.
                mScrollView.scrollTo(0, 0);
                onScrollChanged(0, false, false);
            }
        });

        txtmore = (TextView) findViewById(R.id.txtmore);
        // Only the dialog and the local lookup depend on this check; without a network a toast is
        // shown and the views stay empty.
        if(urlconn.isNetworkAvailable(this)){
            //Dialog open : Fetching data form internet text
            open_dialog(getResources().getString(R.string.fetchingplaceeventsdetails));
            //Set place model
            eventDataModel = new EventsData();
            // Replaces the empty EventsData made on the line above; a null result means no stored
            // row, so show_placedata is skipped.
            eventDataModel = dbModel.Check_place_event_data_avail(Place_event_id);
            if (eventDataModel!=null)
                //Show data on user Screen
                show_placedata(eventDataModel);
        }else{
            Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
        }
    }

    //Show places data
    private void show_placedata(EventsData eventData){
        // Copies the event's name, description, start and end times and user name to the views,
        // then sets the header image.
        mTitleView.setText(eventData.getEvent_name());
        tvEventDiscription.setText(eventData.getEvent_desc());
        tvEventStartOn.setText(eventData.getEvent_start_time());
        tvEventEndOn.setText(eventData.getEvent_end_time());
        mTitleUserName.setText(eventData.getUser_fullname());
        String photolist = "";

        // A non-empty photo name builds a thumbnail URL with spaces encoded as %20; otherwise the
        // launcher icon is used as the header image.
        if (photolist.length()>0){
            //Get Thum link
            String finalUrl = "http://app-host.example/demo/directory/images/thumbnails/t"+photolist;
            imageLoader.DisplayImage(finalUrl.replaceAll(" ", "%20"), mImageView);
        }else{
                //No Photos in this place so set default image
            Drawable myDrawable = ContextCompat.getDrawable(Activity_Event_Details.this, R.drawable.ic_launcher);
                // Set the default image
                mImageView.setImageDrawable(myDrawable);
        }
        //Close dialog after show data
        if (pDialog!=null && pDialog.isShowing())
            pDialog.dismiss();
    }

    //Loading Dialog method
    public void open_dialog(String msg){
        // Each call replaces pDialog, and the isFinishing check keeps it from being shown over an
        // activity that is already finishing.
        pDialog = new ProgressDialog(Activity_Event_Details.this);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        if (!this.isFinishing())
            pDialog.show();
    }

    /**
     * Example with a 240px header and a 56px action bar: flexibleRange is 184, and at scrollY 92
     * the overlay alpha is 0.5 while scale is 1 + min((184-92)/184, 0.3) = 1.3; at scrollY 184 the
     * alpha is 1 and the scale is 1.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Translate overlay and image
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        // The overlay's most negative offset, so its bottom stops at the action bar's height
        // instead of scrolling out of sight.
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();
        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        // The image moves at half the scroll speed, in integer steps, within the same bounds as
        // the overlay, which gives the parallax effect.
        ViewHelper.setTranslationY(mImageView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));

        // Change alpha of overlay
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

        // Scale title text
        float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, MAX_TEXT_SCALE_DELTA);
        ViewHelper.setPivotX(mTitleView, 0);
        ViewHelper.setPivotY(mTitleView, 0);
        ViewHelper.setScaleX(mTitleView, scale);
        ViewHelper.setScaleY(mTitleView, scale);
        // Translate title text
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mTitleView.getHeight() * scale);
        int titleTranslationY = maxTitleTranslationY - scrollY;
        titleTranslationY = Math.max(0, titleTranslationY);
        ViewHelper.setTranslationY(mTitleView, titleTranslationY);
        // Translate Username text
        int maxTitleTranslationY1 = mFlexibleSpaceImageHeight-mTitleUserName.getHeight();
        int titleTranslationY1 = maxTitleTranslationY1 - scrollY;
        ViewHelper.setTranslationY(mTitleUserName, titleTranslationY1);

        // Translate toolbar
        if (!TOOLBAR_IS_STICKY) {
            // The header's visible bottom (height minus scroll) has reached the action bar, so the
            // toolbar turns solid; in the example above this happens at scrollY 184, since 240-184
            // = 56.
            if (-scrollY + mFlexibleSpaceImageHeight <= mActionBarSize) {
                toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mToolbarColor));
                // The title copy on the toolbar is only done above KitKat; on older versions the
                // toolbar turns solid with no title.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    //Set toolbar title
                    toolbar.setTitle(mTitleView.getText());
                    toolbar.setTitleTextColor(Color.WHITE);
                }

            } else {
                toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, mToolbarColor));
                toolbar.setTitle("");
            }
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Background Async Task that shows the progress dialog while it runs
     * */
    public class GetAllPlaceData extends AsyncTask<String, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if (pDialog != null && !pDialog.isShowing()) {
                pDialog.show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = new JSONObject();
             return json;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            if (pDialog!=null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
    }


    /**
     * Reads the theme's actionBarSize attribute in pixels, giving -1 if it is not set, and
     * recycles the TypedArray after reading it.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[] { R.attr.actionBarSize };
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed, so the result is set here too before finishing.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Sends an empty string when no event was loaded, so the caller always gets the extra.
        data.putExtra("involvedUsers", eventDataModel != null ? eventDataModel.getEvent_joined_users() : "");
        data.putExtra("eventViewPosition", eventViewPosition);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
