/*
 * Collects details for a new place at coordinates handed in by the launching screen, posts them to
 * a server, and copies the server's reply into the local database. onCreate wires up the form: a
 * background reverse-geocode task prefills city, state and country, a photo grid is backed by
 * placePhotos with an "add photo" placeholder as its last cell, and a wheel adds category tags to
 * catitems when it slides away. Photos arrive from the camera or the gallery through
 * onActivityResult, up to five. Submitting checks the form, then PlaceDetails posts the fields and
 * up to five encoded images. On success, save_image_to_Sd writes each accepted photo to local
 * storage, and start_next_act saves the place, review, categories and photos through DBModel and
 * opens a thank-you screen whose result closes this activity.
 */
package com.david.extreme_trip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.david.extreme_trip.adapters.Adapter_Place_Photo_forRegister;
import com.david.extreme_trip.adapters.PredicateLayout;
import com.david.extreme_trip.camera.CameraActivity;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ExpandableHeightGridView;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity fill up the information about place
 * This Activity provides option to select photos, select category and fill all the info about places
 */
public class Activity_Register_Place_Deatils extends AppCompatActivity implements View.OnClickListener {

    // JSONParser jsonParser object to parse JSON string
    JSONParser jsonParser = new JSONParser();
    URLConnector urlconn = new URLConnector();
    /**
     * Endpoint that PlaceDetails posts the form to. The reply is read for success, message,
     * Place_info, Review_Info, Category_Info and Photo_info.
     */
    private String URL_PLACE_INSERT = "http://placeapi.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_places_insert.php";
    //JSON tags
    private static final String TAG_SUCCESS = "success";
    /**
     * Server text shown to the user when the insert reply carries a success value other than 1.
     */
    private static final String TAG_MESSAGE = "message";

    Bitmap bmp;
    EditText placeName, placeAddress, placeReview, placeState, placeCountry, placeCity;
    Button btnPlaceInsert;
    TextView dropdownPlaceCategory;
    AbstractWheel category_spinner;

    Dialog dialog;
    RelativeLayout rlv,rlv1;
    FileUtils fileUtils;
    String ImageName;
    RatingBar placeRating;
    DBModel dbModel;
    Toolbar toolbar;
    double  latitude ;
    double longitude ;
    TextView placeLatitude, placeLongitude;
    /**
     * Filled in start_next_act with the server-side location of each photo the server accepted.
     */
    ArrayList<String> placePhotosLocation;
    ExpandableHeightGridView gridview;
    /**
     * Backing list of the photo grid, shared with accAdapter. While add_loading_image is true, its
     * last element is the placeholder bitmap, so it holds at most four real photos plus the
     * placeholder, or five real photos with no placeholder.
     */
    ArrayList<Bitmap> placePhotos;
    ArrayList<Uri> pathURIs;
    Animation left_right_in,left_right_out;
    private ProgressDialog pDialog;
    PredicateLayout categoryTagsLayout;
    ArrayWheelAdapter<String> wheeladapter;
    String city,state,zip,country,strLatitude,strLongitude;
    Adapter_Place_Photo_forRegister accAdapter;
    public ArrayAdapter<Bitmap> adapter;
    ArrayList<String> images_data;
    ArrayList<String> catitems;
    /**
     * True only while the user is dragging the wheel, so onChanged records just the changes the
     * user makes.
     */
    boolean wheelScrolled = false;
    Integer click_count = 0;
    /**
     * Grid index chosen by a long press, read later by the confirmation dialog. A value of -1
     * means no photo is selected.
     */
    Integer removePlacePhotoPosition = -1;
    /**
     * Index into values of the last wheel position the user scrolled to. Index 0 is the "Choose
     * Category" prompt, and it never becomes a tag.
     */
    int category_spinner_index;
    /**
     * One entry per Photo_info item, each set to 0 in save_image_to_Sd; check_upload_status counts
     * entries equal to 1.
     */
    ArrayList<Integer> upload_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_details_about_place);
        placeName = (EditText)findViewById(R.id.placeName);
        placeAddress = (EditText)findViewById(R.id.placeAddress);
        placeReview = (EditText)findViewById(R.id.placeReview);
        placeRating = (RatingBar)findViewById(R.id.placeRating);
        btnPlaceInsert = (Button)findViewById(R.id.btnPlaceInsert);
        categoryTagsLayout = (PredicateLayout)findViewById(R.id.middlelayout2);
        dbModel = DBModel.getInstance(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.EnterPlaceDetails);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        // Without extras, latitude and longitude stay 0.0 and city, state, zip and country stay
        // null.
        Bundle bundleLatLong = getIntent().getExtras();
        if (bundleLatLong != null) {
            latitude = bundleLatLong.getDouble("Latitude");
            longitude = bundleLatLong.getDouble("Longitude");
            city = bundleLatLong.getString("pcity");
            state = bundleLatLong.getString("pstate");
            zip = bundleLatLong.getString("pzip");
            country = bundleLatLong.getString("pcountry");
        }
        Toast.makeText(getApplicationContext(), "Latitude:" + latitude + " Longitude:" + longitude , Toast.LENGTH_LONG).show();
        Log.d("Place Addresses", city + state + zip + country);
        placeLatitude = (TextView)findViewById(R.id.placeLatitude);
        placeLongitude = (TextView)findViewById(R.id.placeLongitude);
        placeCity = (EditText)findViewById(R.id.placeCity);
        placeState = (EditText)findViewById(R.id.placeState);
        placeCountry = (EditText)findViewById(R.id.placeCountry);
        // The coordinates are converted to text once here. Those text views, not the doubles, are
        // the source for the POST parameters and the database row.
        strLatitude = Double.toString(latitude);
        strLongitude = Double.toString(longitude);

        // Must run after latitude and longitude are read above, because get_city_data builds its
        // request URL from them when it is constructed. Its results fill the city, state and
        // country fields asynchronously.
        new get_city_data().execute();
        placeLatitude.setText(strLatitude);
        placeLongitude.setText(strLongitude);

        left_right_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        left_right_out =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
        // values is an instance field initializer, so it is already filled when onCreate runs.
        wheeladapter = new ArrayWheelAdapter<String>(this, values);
        wheeladapter.setTextSize(18);
        wheeladapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        wheeladapter.setItemTextResource(R.id.text);

        fileUtils = new FileUtils(getApplicationContext(), "PlacePhotos");
        pathURIs = new ArrayList<>();
        placePhotosLocation = new ArrayList<>();
        placePhotos = new ArrayList<>();
        // The adapter gets the same list object, so changes to placePhotos show up after
        // notifyDataSetChanged. The placeholder added next is the list's only element at the
        // start.
        accAdapter = new Adapter_Place_Photo_forRegister(placePhotos, getApplicationContext());
        placePhotos.add(BitmapFactory.decodeResource(getResources(),R.drawable.loading_image));
        gridview = (ExpandableHeightGridView) findViewById(R.id.placePhotoGrid);
        gridview.setExpanded(true);
        gridview.setAdapter(accAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the camera/gallery chooser only on the placeholder cell: either it
                // is the sole cell (size 1), or it is the last cell while add_loading_image is
                // true. Once five real photos fill the grid, no tap opens the chooser.
                if ((placePhotos.size()==1||position==(placePhotos.size()-1))&&add_loading_image)
                    selectimagestore();
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-pressing any cell except the last one selects a real photo for removal.
                if (position != (placePhotos.size() - 1) && placePhotos.size() < 6) {
                    removePlacePhotoPosition = position;
                    removeimagestored();
                }
                // Covers the last cell when it is a real photo, which only happens when the grid
                // is full: five photos and no placeholder. The two conditions never match the same
                // press, because the first one excludes position size-1, which is 4 here.
                if (position == 4 && placePhotos.size() == 5 && !add_loading_image) {
                    removePlacePhotoPosition = position;
                    removeimagestored();
                }
                return true;
            }
        });

        dropdownPlaceCategory  = (TextView) findViewById(R.id.dropdownPlaceCategory);
        dropdownPlaceCategory.setOnClickListener(this);

        category_spinner = (AbstractWheel) findViewById(R.id.cat_spinner);
        category_spinner.setViewAdapter(wheeladapter);
        category_spinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Each change made by the user resets the dropdown text to the "tap here" prompt.
                // add_category later checks that text, so it must no longer read "Choose Category"
                // when the wheel closes.
                if (wheelScrolled) {
                    dropdownPlaceCategory.setText(getResources().getString(R.string.TapHereToAddCategory));
                    category_spinner_index = newValue;
                }
            }
        });

        category_spinner.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                wheelScrolled = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                wheelScrolled = false;
            }
        });

        // The slide-out animation is started from onClick when the wheel is open; closing the
        // wheel is what adds a category.
        left_right_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                category_spinner.setVisibility(View.GONE);
                // add_category runs before the dropdown text is reset to values[0], because
                // add_category refuses to add anything while that text reads "Choose Category".
                if (category_spinner_index != 0) {
                    add_category(values[category_spinner_index]);
                }
                dropdownPlaceCategory.setText(values[0]);
            }
        });

        catitems = new ArrayList<String>();
        btnPlaceInsert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  pName      =  placeName.getText().toString();
                String  pAddress   =  placeAddress.getText().toString();
                String dPlaceCategory=dropdownPlaceCategory.getText().toString();
                Integer pPhotos= placePhotos.size();
                // Rejects the form when the name or address is empty, the dropdown still shows one
                // of the prompt strings, the grid holds only the placeholder (size 1), or no
                // category tag exists. Requiring a non-empty catitems also keeps Get_Categories
                // from calling substring(3) on an empty string.
                if(  pName.matches("") || pAddress.matches("") || dPlaceCategory.equals(getResources().getString(R.string.PlaceCategories))|| pPhotos.equals(1)|| dPlaceCategory.equals(getResources().getString(R.string.TapHereToAddCategory)) ||  catitems.isEmpty() ){
                    Toast.makeText(getApplicationContext(), R.string.fillupdetails, Toast.LENGTH_LONG).show();
                } else {
                    // Network availability is checked before starting the upload task; if there is
                    // no connection, only a toast is shown.
                    if (urlconn.isNetworkAvailable(Activity_Register_Place_Deatils.this)) {
                        new PlaceDetails().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.cantestablish,  Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Keeps the tag area hidden whenever catitems is empty, including after the last tag is
     * removed.
     */
    public void check_categories_list() {
        if (catitems.size() > 0) {
            categoryTagsLayout.setVisibility(View.VISIBLE);
        } else {
            categoryTagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores duplicates and anything added while the dropdown text reads "Choose Category". The
     * list entry and the tag view are created together, so catitems and the children of
     * categoryTagsLayout stay in step.
     */
    public void add_category(String category) {
        if (!catitems.contains(category) && !dropdownPlaceCategory.getText().toString().equals("Choose Category")) {
            catitems.add(category);
            check_categories_list();
            PredicateLayout.LayoutParams params = new PredicateLayout.LayoutParams(10, 17);
            final TextView cat = new TextView(getApplicationContext());
            cat.setText(category);
            cat.setPadding(15, 15, 15, 15);
            cat.setTextSize(14);
            cat.setLayoutParams(params);
            cat.setGravity(Gravity.CENTER_HORIZONTAL);
            // The tag colour comes from the current wheel index mod 3. For example, index 5 gives
            // 2, which picks tag3.
            switch (category_spinner_index % 3) {
                case 0:
                    cat.setBackgroundResource(R.drawable.tag1);
                    break;
                case 1:
                    cat.setBackgroundResource(R.drawable.tag2);
                    break;
                case 2:
                    cat.setBackgroundResource(R.drawable.tag3);
                    break;
            }
            cat.setTextColor(Color.parseColor("#000000"));
            categoryTagsLayout.addView(cat);
            // Tapping a tag asks for confirmation before the category is removed.
            cat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeCategory(cat.getText().toString(), cat);

                }
            });

        }
    }

    protected void removeCategory(String category, final View v) {

        // Only the positive button changes state. The category is removed from catitems and its
        // view from the layout together, and only if the list still contains it.
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog1.setTitle(R.string.removeThisCategory);
        // Setting Dialog Message
        alertDialog1.setMessage(R.string.removeCategorySure);
        final String category_final = category;
        // Setting Positive "Yes" Button
        alertDialog1.setPositiveButton("YES", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("remove itme positon", "" + removePlacePhotoPosition);
                        if (catitems.contains(category_final)) {
                            catitems.remove(category_final);
                            remove_category(v);
                            check_categories_list();
                        }
                    }
                });
        // Setting Negative "NO" Button
        alertDialog1.setNegativeButton("NO", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog1.show();


    }

    /**
     * Removes the tag view; the caller has already removed the matching entry from catitems.
     */
    public void remove_category(View v) {
        if (categoryTagsLayout.getChildCount() > 0)
            categoryTagsLayout.removeView(v);
    }

    /**
     * Joins the categories with "///" by putting a separator before every entry, then dropping the
     * first three characters. For example, [Surfing, Diving] becomes "///Surfing///Diving", then
     * "Surfing///Diving". The list must not be empty, or substring(3) throws.
     */
    public String Get_Categories() {
        String categories = "";
        for (int i = 0; i < catitems.size(); i++) {
            categories = categories + "///" + catitems.get(i);
        }
        categories = categories.substring(3);
        Log.d("Get cateogies", "" + categories);
        return categories;
    }

    /**
     * Runs on the UI thread after a successful insert. For each Photo_info entry with success 1,
     * it writes the local bitmap at the same index i to the file named by Photo_location in the
     * PlacePhotos folder. This relies on the server returning photos in the order they were sent.
     */
    public void save_image_to_Sd(JSONObject jpinfo) {
        try {
            final String TAG_IMAGE_INFO = "Photo_info";
            JSONArray jpinfo4 = jpinfo.getJSONArray(TAG_IMAGE_INFO);
            upload_status = new ArrayList<Integer>(jpinfo4.length());
            pDialog.setMessage(getResources().getString(R.string.upload_image));
            for (int i = 0; i < jpinfo4.length(); i++) {
                upload_status.add(0);
                JSONObject jobj = jpinfo4.getJSONObject(i);
                if (jobj.getInt(TAG_SUCCESS) == 1) {
                    File file = fileUtils.getFile(jobj.getString("Photo_location"));
                    FileUtils.writeFile(this, placePhotos.get(i), file, R.drawable.defaultimg);
                    Log.d("PHOTO", "" + jobj.toString());
                }
            }
            // Both the normal path and the catch path dismiss the dialog and continue to
            // start_next_act, so a failed file write still leads to the local save.
            pDialog.dismiss();
            start_next_act(jpinfo);
        }catch(Exception e){
            // The place is registered even when a photo could not be copied, so it is still saved
            pDialog.dismiss();
            start_next_act(jpinfo);
        }
    }

    /**
     * Counts the entries equal to 1; when all of them are, it closes the dialog and moves on.
     * Otherwise it shows progress, for example "Uploading Photos 2 of 5".
     */
    public void check_upload_status(JSONObject jobj) {
        int count  =0;
        for (int i=0;i<upload_status.size();i++) {
            if (upload_status.get(i) == 1) {
                count++;
            }
        }
        if (count==upload_status.size()) {
            pDialog.dismiss();
            start_next_act(jobj);
        } else {
            pDialog.setMessage("Uploading Photos " + count + " of "+ upload_status.size());
        }
    }
    /**
     * Builds the rows for DBModel.addPlaceDetails. The place row mixes server values (ids, dates,
     * status flags, link) with the current text of the form fields.
     */
    public void start_next_act(JSONObject jpinfo) {
        try {
            final String TAG_PLACE_INFO = "Place_info",TAG_REVIEW_INFO = "Review_Info",TAG_CATEGORY_INFO = "Category_Info",TAG_IMAGE_INFO = "Photo_info";
            JSONObject jpinfo1 = jpinfo.getJSONArray(TAG_PLACE_INFO).getJSONObject(0);
            JSONObject jpinfo2 = jpinfo.getJSONObject(TAG_REVIEW_INFO);
            JSONArray jpinfo3 = jpinfo.getJSONArray(TAG_CATEGORY_INFO);
            JSONArray jpinfo4 = jpinfo.getJSONArray(TAG_IMAGE_INFO);
            ContentValues cat = new ContentValues();
            cat.put("Place_id", jpinfo1.getInt("Place_id"));
            cat.put("Place_name", placeName.getText().toString());
            cat.put("Place_latitude", placeLatitude.getText().toString());
            cat.put("Place_longitude", placeLongitude.getText().toString());
            cat.put("User_id", jpinfo1.getInt("User_id"));
            cat.put("Place_address", placeAddress.getText().toString());
            cat.put("Place_city", placeCity.getText().toString());
            cat.put("Place_state", placeState.getText().toString());
            cat.put("Place_country", placeCountry.getText().toString());
            cat.put("date_added", jpinfo1.getString("date_added"));
            cat.put("date_updated", jpinfo1.getString("date_updated"));
            cat.put("Active_status", jpinfo1.getInt("Active_status"));
            cat.put("Feature_status", jpinfo1.getInt("Feature_status"));
            cat.put("Business_place", jpinfo1.getInt("Business_place"));
            cat.put("Place_link", jpinfo1.getString("Place_link"));

            ContentValues cat1 = new ContentValues();
            cat1.put("Review_id", jpinfo2.getInt("Review_id"));
            cat1.put("Place_id", jpinfo2.getInt("Place_id"));
            cat1.put("Place_review", placeReview.getText().toString());
            cat1.put("Place_rating", jpinfo2.getString("Place_rating"));
            cat1.put("User_id", jpinfo2.getInt("User_id"));

            // Every Category_Info entry adds a row. An entry whose success is not 1 adds an empty
            // ContentValues, so this list keeps the same length as the server array.
            ArrayList<ContentValues> cat2 = new ArrayList<ContentValues>();
            for (int i = 0; i < jpinfo3.length(); i++) {
                JSONObject jobj = jpinfo3.getJSONObject(i);
                ContentValues cc = new ContentValues();
                if (jobj.getInt(TAG_SUCCESS) == 1) {
                    cc.put("Place_id", jobj.getInt("Place_id"));
                    cc.put("Category_id", jobj.getInt("Category_id"));
                }
                cat2.add(cc);
            }

            // Unlike categories, only photos with success 1 produce rows, and their locations are
            // also added to placePhotosLocation.
            ArrayList<ContentValues> cat3 = new ArrayList<ContentValues>();
            for (int i = 0; i < jpinfo4.length(); i++) {
                JSONObject jobj = jpinfo4.getJSONObject(i);
                if (jobj.getInt(TAG_SUCCESS) == 1) {
                    ContentValues cc = new ContentValues();
                    placePhotosLocation.add(jobj.getString("Photo_location"));
                    cc.put("Photo_id", jobj.getInt("Photo_id"));
                    cc.put("Photo_location", jobj.getString("Photo_location"));
                    Log.d("PHOTO", "" + jobj.toString());
                    cat3.add(cc);
                }
            }

            dbModel.addPlaceDetails(cat,cat1,cat2,cat3);
            // Request code 10 is handled in onActivityResult, which closes this activity when the
            // thank-you screen returns RESULT_OK with data.
            Intent in = new Intent(getApplicationContext(),Activity_Thankyou.class);
            in.putExtra("purpose", 1);
            startActivityForResult(in, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is kept in a field because onActivityResult dismisses it after the camera or
     * gallery returns. Its two options are routed to this activity's onClick.
     */
    public void selectimagestore() {

        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_camera_option);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.white)));
        dialog.setCancelable(true);
        rlv=(RelativeLayout)dialog.findViewById(R.id.open_camera);
        rlv.setOnClickListener(this);
        rlv1=(RelativeLayout)dialog.findViewById(R.id.choose_from_gallery);
        rlv1.setOnClickListener(this);
        dialog.show();

    }

    protected void removeimagestored() {

        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog1.setTitle(R.string.removeThisPicture);
        // Setting Dialog Message
        alertDialog1.setMessage(R.string.removePictureSure);
        alertDialog1.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Log.d("remove itme positon", "" + removePlacePhotoPosition);
                if (removePlacePhotoPosition != -1) {
                    Log.d("remove itme positon", "" + placePhotos.size());
                    // When the grid is full, with five photos and no placeholder, the placeholder
                    // is appended again first, so the grid still ends with the add cell after the
                    // removal.
                    if (placePhotos.size() == 5 && !add_loading_image) {
                        placePhotos.add(BitmapFactory.decodeResource(getResources(),R.drawable.loading_image));
                    }
                    add_loading_image = true;
                    // removePlacePhotoPosition is an Integer, so this call resolves to
                    // remove(Object). On a list of Bitmaps it finds no equal element and returns
                    // false. The bitmap is taken out by the next call, which looks it up by index
                    // and removes it by value.
                    boolean retn = placePhotos.remove(removePlacePhotoPosition);
                    placePhotos.remove(placePhotos.get(removePlacePhotoPosition));
                    Log.d("remove itme positon", "" + placePhotos.size() + " " +retn);
                    accAdapter.notifyDataSetChanged();
                    gridview.invalidate();
                }
            }
        });

        // Setting Negative "NO" Button
        alertDialog1.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialog1.show();

    }


    /**
     * Index 0 is the prompt text; every later entry is a category name that can become a tag and
     * is sent to the server.
     */
    String[] values={
            "Choose Category","Skateboarding","Surfing","Diving","Rollerblading","Biking","Scootering","Skydiving","Snepling","Skiing","Snowboarding","Wingsuit flying","Longboarding","Skydiving","Rafting","Windsurfing","Sandboarding","Ice climbing"
    };
    /**
     * True while the last grid cell is the placeholder. It is set to false when the fifth photo is
     * added and back to true when a photo is removed.
     */
    boolean add_loading_image = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null)
        {
            // Result of the thank-you screen started in start_next_act; it ends this activity too.
            if (requestCode == 10) {
                onBackPressed();
            }
        }
        // Request 1 is the gallery and request 2 is the camera. bmp is cleared first, so a
        // cancelled pick adds nothing.
        if(requestCode==1 || requestCode ==2){
            bmp = null;
            if (resultCode == RESULT_OK &&requestCode == 1 && data!=null) {
                Uri selectedImage = data.getData();

                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // The file path stays null if the query returns no row or lacks the DATA column,
                // and bmp then stays null.
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                cursor.close();
                bmp = picturePath != null ? decodeFile(picturePath) : null;

            }
            // The camera screen was given ImageName in onClick and is expected to save under that
            // name in the PlacePhotos folder. If the file is missing, bmp stays null.
            if (requestCode == 2) {
                File file = fileUtils.getFile(ImageName);
                Log.d("ImageName ::", "Value is : "+ ImageName );
                if (file.exists()) {
                    bmp = FileUtils.readFromFile(this, file, R.drawable.ic_launcher);
                }

                dialog.dismiss();
            }
            dialog.cancel();

            // The last grid cell holds the "add photo" placeholder, so new photos go before it
            if (bmp != null && placePhotos.size() < 6) {
                // New photos are inserted just before the placeholder. For example, with four
                // photos plus the placeholder (size 5), the insert goes at index 4 and makes size
                // 6. The placeholder, now at index 5, is then removed, leaving five photos, and
                // add_loading_image becomes false.
                placePhotos.add(placePhotos.size()-1, bmp);
                if ( placePhotos.size() == 6) {
                    placePhotos.remove(5);
                    Toast.makeText(getApplicationContext(),R.string.maxlimitreached, Toast.LENGTH_SHORT).show();
                    add_loading_image = false;
                }
            }

            accAdapter.notifyDataSetChanged();
            gridview.invalidate();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whether the user backs out or a place was saved.
        ManagerClass.hideKeyboard(this);
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent1;
        ManagerClass.hideKeyboard(this);
        switch (v.getId()) {

            // A timestamp serves as the image file name. It is kept in ImageName so
            // onActivityResult can find the file for request 2.
            case R.id.open_camera:
                ImageName=String.valueOf(System.currentTimeMillis());
                intent1 = new Intent(getApplicationContext(),CameraActivity.class);
                intent1.putExtra("Camera_Side",0);
                intent1.putExtra("ImageName",ImageName);
                startActivityForResult(intent1, 2);
                break;
            case R.id.choose_from_gallery:
                intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent1,1);
                break;
            case R.id.dropdownPlaceCategory:
                click_count = R.id.dropdownPlaceCategory;
                ManagerClass.hideKeyboard(this);
                // Toggles the wheel. Closing it plays left_right_out, whose end listener hides the
                // wheel and adds the selected category. Opening it shows the prompt text and
                // slides the wheel in.
                if (category_spinner.getVisibility() == View.VISIBLE) {
                    dropdownPlaceCategory.setBackgroundResource(R.drawable.textbox_field_normal);
                    category_spinner.startAnimation(left_right_out);
                } else {
                    dropdownPlaceCategory.setText(R.string.clicktoaddcat);
                    dropdownPlaceCategory.setBackgroundResource(R.drawable.textbox_field_click);
                    category_spinner.setVisibility(View.VISIBLE);
                    category_spinner.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the gallery image at a reduced size. A first pass reads only the dimensions, then
     * the sample size doubles while both halved sides stay at 600 or more. For example, 3000x2000
     * halves once to 1500x1000, then stops because 1000/2 is below 600, giving scale 2. Images
     * that are small or unreadable keep scale 1, and any exception returns null.
     */
    private Bitmap decodeFile(String PicturePath) {
        try{
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PicturePath, o);

            final int REQUIRED_SIZE = 600;

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            int scale = 1;
            while(true){
                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            Log.d("Scaletyoe", "" + scale );
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(PicturePath, o2);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Runs the insert. Fields are initialised when the task is constructed on the UI thread: the
     * rating and the current user id from DBModel. onPreExecute copies the text fields so
     * doInBackground builds the request from those copies. onPostExecute hands a successful reply
     * to save_image_to_Sd.
     */
    class PlaceDetails extends AsyncTask<String, Object, JSONObject> {

        Float pRatingFloat = placeRating.getRating();
        String pRating = String.valueOf(pRatingFloat);
        int user_id = dbModel.selectCurrentUserId();
        String pName, pReview, platitude, plongitude, paddress, pcity, pstate, pcountry;


        @Override
        protected void onPreExecute() {
            pName       = placeName.getText().toString();
            platitude   = placeLatitude.getText().toString();
            plongitude  = placeLongitude.getText().toString();
            paddress    = placeAddress.getText().toString();
            pcity       = placeCity.getText().toString();
            pstate      = placeState.getText().toString();
            pcountry    = placeCountry.getText().toString();
            pReview     = placeReview.getText().toString();

            pDialog = new ProgressDialog(Activity_Register_Place_Deatils.this);

            pDialog.setMessage(getResources().getString(R.string.Registeringplace));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // The non-cancellable progress dialog is shown only if the activity is still alive. It
            // is dismissed on every path of onPostExecute, or later in save_image_to_Sd.
            if( !isFinishing())
                pDialog.show();
            super.onPreExecute();
        }

        /**
         * Always produces exactly five entries. A slot gets "NO" when there is no photo for it or
         * when it is the placeholder cell; otherwise it gets ManagerClass.convert_bitmap_byte of
         * the bitmap. For example, two photos plus the placeholder give [p0, p1, "NO", "NO",
         * "NO"].
         */
        public void add_images_data() {
            images_data = new ArrayList<String>();
            for (int i = 0; i < 5; i++) {
                if (placePhotos.size() > i) {
                    if (i == placePhotos.size() - 1  && add_loading_image  ) {
                        images_data.add("NO");
                    } else {
                        images_data.add(ManagerClass.convert_bitmap_byte(placePhotos.get(i)));
                    }
                } else
                    images_data.add("NO");
                Log.d("ImageDate", "" + images_data.get(i));
            }
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            String uid = String.valueOf(user_id);
            String prating = pRating;
            Log.d("Place Data for Server", pName+platitude+plongitude+uid+paddress+pcity+pstate+pcountry+pReview+prating);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Place_name", pName));
            params.add(new BasicNameValuePair("Place_latitude", platitude));
            params.add(new BasicNameValuePair("Place_longitude", plongitude));
            params.add(new BasicNameValuePair("User_id", uid));
            params.add(new BasicNameValuePair("Place_address", paddress));
            params.add(new BasicNameValuePair("Place_city", pcity));
            params.add(new BasicNameValuePair("Place_state", pstate));
            params.add(new BasicNameValuePair("Place_country", pcountry));
            params.add(new BasicNameValuePair("Place_review", pReview));
            params.add(new BasicNameValuePair("Place_rating", prating));
            // New places are always sent as non-business with an empty link. The server echoes
            // these values in Place_info.
            params.add(new BasicNameValuePair("Business_place", "0"));
            params.add(new BasicNameValuePair("Category_name", Get_Categories()));
            params.add(new BasicNameValuePair("Place_link", ""));

            add_images_data();
            params.add(new BasicNameValuePair("image1", images_data.get(0)));
            params.add(new BasicNameValuePair("image2", images_data.get(1)));
            params.add(new BasicNameValuePair("image3", images_data.get(2)));
            params.add(new BasicNameValuePair("image4", images_data.get(3)));
            params.add(new BasicNameValuePair("image5", images_data.get(4)));

            // A null result from the parser is handled in onPostExecute as a failed registration.
            JSONObject json = jsonParser.makeHttpRequest(URL_PLACE_INSERT,"POST", params);

            Log.d("Create Response", String.valueOf(json));
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jpinfo) {

            if(jpinfo!=null){
                try {
                    // Only success 1 proceeds to saving. Any other value shows the server's
                    // message and leaves the form filled in, so the user can retry.
                    if(jpinfo.getInt(TAG_SUCCESS)==1){
                        save_image_to_Sd(jpinfo);
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(Activity_Register_Place_Deatils.this, jpinfo.getString(TAG_MESSAGE), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }

            }else {
                pDialog.dismiss();
                Toast.makeText(Activity_Register_Place_Deatils.this, "Error in registering place, Please try again", Toast.LENGTH_SHORT).show();
                // With no reply at all, the user is told and the screen is closed.
                onBackPressed();
            }
        }
    }


    /**
     * Reverse-geocodes the passed coordinates with the Google Maps Geocoding service to prefill
     * the address fields. The URL is fixed when the task is constructed in onCreate.
     */
    class get_city_data extends AsyncTask<String, Void, JSONObject> {

        String url =  "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude+","+longitude + "&sensor=true";

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jobj = null;
            try {
                Log.d("Url", ""+ url);
                jobj = jsonParser.getJSONFromUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jobj ;
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                try {
                    // Only the first result is used. Each address component is matched by its
                    // first type only, mapping locality to city, administrative_area_level_1 to
                    // state and country to country. If any step fails, the fields keep whatever
                    // they held and the user can fill them in by hand.
                    JSONArray addressComponents = result.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                    for (int i = 0; i < addressComponents.length(); i++) {
                        JSONObject job = addressComponents.getJSONObject(i);
                        JSONArray types = job.getJSONArray("types");
                        if (types.getString(0).equals("locality")) {
                            placeCity.setText (job.getString("long_name"));
                        }

                        if (types.getString(0).equals("administrative_area_level_1")) {
                            placeState.setText(job.getString("long_name"));
                        }
                        if (types.getString(0).equals("country")) {
                            placeCountry.setText(job.getString("long_name"));
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
            super.onPostExecute(result);
        }
    }

}
