package com.david.extreme_trip;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.david.extreme_trip.adapters.Adapter_Place_Photo_fordisplay;
import com.david.extreme_trip.adapters.Adapter_Read_All_Reviews;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ExpandableHeightGridView;
import com.david.extreme_trip.network.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A place's screen. The place is read from the database; a place not stored yet is fetched from
 * the backend and stored first. The reviews and the favourite mark always come from the backend.
 */
public class Activity_View_Place_Deatails extends AppCompatActivity implements View.OnClickListener {

    private static final String URL_PLACE_DETAILS = "http://travel-backend.example/api/extreme_trip_fetch_Place_details.php";
    private static final String URL_PLACE_REVIEWS = "http://travel-backend.example/api/extreme_trip_fetch_Place_reviews.php";
    private static final String URL_FAVOURITE = "http://travel-backend.example/api/extreme_trip_favourite_place.php";
    private static final String TAG_SUCCESS = "Success";
    /* NUMBER OF REVIEWS SHOWN ON THIS SCREEN, THE REST ARE ON Activity_Read_All_Reviews */
    private static final int FIRST_REVIEWS = 3;

    DBModel dbModel;
    JSONParser jsonParser = new JSONParser();
    Toolbar toolbar;
    String placeid;
    int userid;
    ContentValues place;
    String[] photos = new String[0];
    ArrayList<Activity_Read_All_Reviews.reviews_items> reviews = new ArrayList<>();
    TextView placeName, placeAddress, placeCategories, placeDesc, placeLink, txtPlaceRating;
    RatingBar placeRating;
    ToggleButton btnFavourite;
    ExpandableHeightGridView photoGrid;
    LinearLayout reviewsLayout;
    Button btnAllReviews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_place_details);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        dbModel = DBModel.getInstance(getApplicationContext());
        placeid = getIntent().getStringExtra("placeid");
        userid = dbModel.selectCurrentUserId();

        placeName = (TextView) findViewById(R.id.placeName);
        placeAddress = (TextView) findViewById(R.id.placeAddress);
        placeCategories = (TextView) findViewById(R.id.placeCategories);
        placeDesc = (TextView) findViewById(R.id.placeDesc);
        placeLink = (TextView) findViewById(R.id.placeLink);
        txtPlaceRating = (TextView) findViewById(R.id.txtPlaceRating);
        placeRating = (RatingBar) findViewById(R.id.placeRating);
        btnFavourite = (ToggleButton) findViewById(R.id.btnFavourite);
        reviewsLayout = (LinearLayout) findViewById(R.id.reviewsLayout);
        btnAllReviews = (Button) findViewById(R.id.btnAllReviews);
        photoGrid = (ExpandableHeightGridView) findViewById(R.id.placePhotoGrid);
        photoGrid.setExpanded(true);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Activity_Place_ImagesFullScreen.class);
                intent.putExtra("id", photos);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        btnFavourite.setOnClickListener(this);
        btnAllReviews.setOnClickListener(this);
        findViewById(R.id.btnShowMap).setOnClickListener(this);
        findViewById(R.id.btnAddPhotos).setOnClickListener(this);
        findViewById(R.id.btnEvents).setOnClickListener(this);
        findViewById(R.id.btnPlacesOnWay).setOnClickListener(this);

        // Check_place_data_avail gives null for an unknown place and an empty set for a place
        // without photo rows: both are fetched from the backend.
        place = dbModel.Check_place_data_avail(placeid);
        if (place == null || place.size() == 0) {
            new GetPlaceDetails().execute();
        } else {
            show_place();
        }
        new GetPlaceReviews().execute();
    }

    /* FILLS THE VIEWS FROM THE STORED PLACE */
    public void show_place() {
        getSupportActionBar().setTitle(place.getAsString("Place_name"));
        placeName.setText(place.getAsString("Place_name"));
        placeAddress.setText(place.getAsString("Place_address") + ", " + place.getAsString("Place_city") + ", "
                + place.getAsString("Place_state") + ", " + place.getAsString("Place_country"));
        String categories = dbModel.getCategoryName(placeid);
        placeCategories.setText(categories == null ? "" : categories);
        placeDesc.setText(place.getAsString("Place_desc"));
        placeLink.setText(place.getAsString("Place_link"));
        String rating = get_rating();
        try {
            placeRating.setRating(Float.parseFloat(rating));
            txtPlaceRating.setText(String.valueOf(Float.parseFloat(rating)));
        } catch (Exception e) {
            txtPlaceRating.setText("0.0");
        }

        // A place stored without photos has one empty Photo_location, which is left out.
        ArrayList<String> list = new ArrayList<>();
        for (String photo : String.valueOf(place.getAsString("Photo_location")).split(",")) {
            if (photo.length() > 0 && !photo.equals("null"))
                list.add(photo);
        }
        photos = list.toArray(new String[list.size()]);
        // More than five photos: four thumbnails and "+N" for the rest in the fifth cell.
        if (list.size() > 5) {
            photoGrid.setAdapter(new Adapter_Place_Photo_fordisplay(this,
                    new ArrayList<>(list.subList(0, 5)), "+" + (list.size() - 4)));
        } else {
            photoGrid.setAdapter(new Adapter_Place_Photo_fordisplay(this, list, "less than five"));
        }
    }

    /* THE PLACE'S ROW OF extreme_trip_places_rating, "0" WHEN THERE IS NONE */
    public String get_rating() {
        String rating = "0";
        SQLiteDatabase db = dbModel.getWritableDatabase();
        Cursor cur = db.rawQuery("SELECT Place_rating FROM extreme_trip_places_rating WHERE Place_id=?",
                new String[]{placeid});
        if (cur.moveToFirst() && cur.getString(0) != null) {
            rating = cur.getString(0);
        }
        cur.close();
        db.close();
        return rating;
    }

    /* STORES A PLACE FETCHED FROM THE BACKEND THE WAY Activity_FirstScreen STORES THE LISTED PLACES */
    public void save_places_db(JSONObject jpinfo) {
        try {
            String pid = jpinfo.getString("Place_id");
            if (dbModel.Check_Place_Id(pid) != -1) {
                // Stored already but without photos: only its photos, categories and rating change.
                dbModel.updatePlacePhotos(jpinfo.getString("photos_id"), jpinfo.getString("photos"), pid, jpinfo.getString("User_id"));
                dbModel.updateCategoresID(pid, jpinfo.getString("categories"));
                dbModel.updatePlaceRating(pid, jpinfo.getString("Ratings"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Activity_FirstScreen.save_places_db(dbModel, jpinfo);
    }

    /* SHOWS THE FIRST REVIEWS AS ROWS OF THE ALL-REVIEWS LIST */
    public void show_reviews() {
        reviewsLayout.removeAllViews();
        Adapter_Read_All_Reviews adapter = new Adapter_Read_All_Reviews(this, reviews);
        for (int i = 0; i < reviews.size() && i < FIRST_REVIEWS; i++) {
            try {
                reviewsLayout.addView(adapter.getView(i, null, reviewsLayout));
            } catch (Exception e) {
                Log.e("TAG", "Review row " + i + " not shown : " + e.toString());
            }
        }
        btnAllReviews.setVisibility(reviews.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnFavourite:
                // The toggle has already changed: its new state is sent, and undone on failure.
                new MarkFavourite().execute(btnFavourite.isChecked() ? "1" : "0");
                break;
            case R.id.btnAllReviews:
                intent = new Intent(getApplicationContext(), Activity_Read_All_Reviews.class);
                intent.putExtra("allReviews", reviews);
                startActivity(intent);
                break;
        }
        // The other buttons need the stored place.
        if (place == null || place.size() == 0)
            return;
        switch (v.getId()) {
            case R.id.btnShowMap:
                intent = new Intent(getApplicationContext(), Activity_Show_Map.class);
                intent.putExtra("name", place.getAsString("Place_name"));
                intent.putExtra("Latitude", place.getAsString("Place_latitude"));
                intent.putExtra("Longitude", place.getAsString("Place_longitude"));
                intent.putExtra("address", placeAddress.getText().toString());
                intent.putExtra("Business_place", place.getAsInteger("Business_place").intValue());
                startActivity(intent);
                break;
            case R.id.btnAddPhotos:
                intent = new Intent(getApplicationContext(), Activity_Add_Review_Photos.class);
                intent.putExtra("Placeid", placeid);
                intent.putExtra("Userid", userid);
                startActivity(intent);
                break;
            case R.id.btnEvents:
                intent = new Intent(getApplicationContext(), Activity_Events_List.class);
                intent.putExtra("place_id", placeid);
                startActivity(intent);
                break;
            case R.id.btnPlacesOnWay:
                Location location = Activity_PinPlace.last_location(this);
                if (location == null) {
                    Toast.makeText(this, R.string.place_no_location, Toast.LENGTH_SHORT).show();
                    break;
                }
                // From the device (first place) to this place (second), searched around the midpoint.
                double lat = Double.parseDouble(place.getAsString("Place_latitude"));
                double lng = Double.parseDouble(place.getAsString("Place_longitude"));
                intent = new Intent(getApplicationContext(), Activity_Search_Places.class);
                intent.putExtra("FirstPlaceLatitude", location.getLatitude());
                intent.putExtra("FirstPlaceLongitude", location.getLongitude());
                intent.putExtra("SecondPlaceLatitude", lat);
                intent.putExtra("SecondPlaceLongitude", lng);
                intent.putExtra("midLat", (location.getLatitude() + lat) / 2);
                intent.putExtra("midLong", (location.getLongitude() + lng) / 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* POSTS THE FORM AND GIVES THE ANSWER WHEN ITS "Success" IS 1, ELSE NULL */
    JSONObject post(String url, String... namesValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < namesValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesValues[i], namesValues[i + 1]));
        }
        try {
            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
            if (json != null && json.getInt(TAG_SUCCESS) == 1)
                return json;
        } catch (Exception e) {
            Log.e("TAG", "Error in " + url + " : " + e.toString());
        }
        return null;
    }

    public class GetPlaceDetails extends AsyncTask<String, Object, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                return post(URL_PLACE_DETAILS, "Place_id", placeid).getJSONArray("Places_Data").getJSONObject(0);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jobj) {
            if (jobj != null) {
                save_places_db(jobj);
                place = dbModel.Check_place_data_avail(placeid);
            }
            if (place != null && place.size() > 0) {
                show_place();
            } else {
                Toast.makeText(Activity_View_Place_Deatails.this, R.string.place_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class GetPlaceReviews extends AsyncTask<String, Object, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return post(URL_PLACE_REVIEWS, "Place_id", placeid, "User_id", String.valueOf(userid));
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null)
                return;
            btnFavourite.setChecked(json.optInt("is_favourite") == 1);
            reviews = new ArrayList<>();
            JSONArray jarray = json.optJSONArray("Reviews_Data");
            for (int i = 0; jarray != null && i < jarray.length(); i++) {
                JSONObject jobj = jarray.optJSONObject(i);
                reviews.add(new Activity_Read_All_Reviews.reviews_items(jobj.optString("User_fullname"),
                        jobj.optString("Place_rating"), jobj.optString("User_imagepath"), jobj.optString("Place_review")));
            }
            show_reviews();
        }
    }

    public class MarkFavourite extends AsyncTask<String, Object, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... action) {
            return post(URL_FAVOURITE, "Place_id", placeid, "User_id", String.valueOf(userid), "action", action[0]);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                btnFavourite.setChecked(!btnFavourite.isChecked());
                Toast.makeText(Activity_View_Place_Deatails.this, R.string.place_favourite_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
