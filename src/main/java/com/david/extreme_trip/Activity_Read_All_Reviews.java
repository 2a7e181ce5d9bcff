/*
 * Lists every review of a place, received as a serialized ArrayList of reviews_items under
 * "allReviews" and shown through Adapter_Read_All_Reviews. The up arrow closes the screen.
 */
package com.david.extreme_trip;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.david.extreme_trip.adapters.Adapter_Read_All_Reviews;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_Read_All_Reviews extends AppCompatActivity {
    ListView reviewsList;
    Adapter_Read_All_Reviews adapter;
    ArrayList<reviews_items> ritems;
    Toolbar toolbar;
    MenuItem send;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_all_reviews);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.Allreviews);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        reviewsList = (ListView)findViewById(R.id.reviewslistview);
        ritems = new ArrayList<>();
        // Unchecked cast: the sender must put an ArrayList of reviews_items under "allReviews",
        // and missing extras throw here.
        ArrayList<reviews_items> allReview = (ArrayList<reviews_items>)getIntent().getExtras().getSerializable("allReviews");
        Log.d("All Review Bundle", ""+allReview.size());
        // Copies the received reviews into ritems, the list the adapter is given.
        for(int i = 0 ;i < allReview.size() ; i++){
            ritems.add(allReview.get(i));
        }
        reviewsList.setVisibility(View.VISIBLE);
        adapter = new Adapter_Read_All_Reviews(Activity_Read_All_Reviews.this,
                ritems);
        Log.d("Adapter Value", "Adapter Value is"+adapter.toString());
        Log.d("Set Adapter", "Set Adatpter in List View");
        reviewsList.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      boolean val = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                val = true;
                break;
            default:
                val = super.onOptionsItemSelected(item);
        }return val;
    }
    /**
     * Holds one review row. It is a static nested class so it serializes without an outer
     * activity, and the fixed serialVersionUID keeps sender and receiver on the same stream
     * version.
     */
    public static class reviews_items implements Serializable {
        private static final long serialVersionUID = 1L;
        public String reviews;
        public String username;
        public String userimage;
        public String placeRating;

        /**
         * Takes username, placeRating, userimage and reviews in that order, which differs from the
         * field order, so callers must follow the parameter list.
         */
        public reviews_items(String username,String placeRating, String userimage, String reviews){
            this.username = username;
            this.placeRating = placeRating;
            this.userimage = userimage;
            this.reviews = reviews;
        }
    }
}
