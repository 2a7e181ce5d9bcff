/*
 * Shows a place's photos full screen in a ViewPager, opened at the index passed under "position"
 * with the photo list from "id". The report menu item opens the report screen for the photo
 * currently on screen.
 */
package com.david.extreme_trip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.david.extreme_trip.adapters.Adapter_Places_Full_Screen_Photos;
import com.david.extreme_trip.fileUtils.FileUtils;

import java.util.ArrayList;

public class Activity_Place_ImagesFullScreen  extends AppCompatActivity{

    /**
     * Stays 0, the first photo, when no extras are passed.
     */
    int imgposition;
    String[] photos;
    FileUtils fileUtils;
    ViewPager pager;
    Adapter_Places_Full_Screen_Photos fullAdapter;
    ArrayList<String> imgList;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_photo_fullscreen);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photos");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            photos = b.getStringArray("id");
            imgposition = b.getInt("position");
        }
        fileUtils = new FileUtils(getApplicationContext(), "PlacePhotos");
        imgList = new ArrayList<>();
        // Copies the array into the list that both the adapter and the report action read, so
        // pager indexes and list indexes always match.
        for (int i = 0; i< photos.length; i++) {
            imgList.add(photos[i]);
        }
        pager = (ViewPager) findViewById(R.id.fullimage);
        fullAdapter = new Adapter_Places_Full_Screen_Photos(this, imgList);
        pager.setAdapter(fullAdapter);
        pager.setCurrentItem(imgposition);  /* Set Photo accordingly to the postion selected by user */
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Overrides the inflated menu item's title each time the menu is prepared.
        menu.findItem(R.id.report).setTitle("Report Photo");
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        if (item.getItemId() == R.id.report) {      /* When user clicks on the report button */
            // Sends id 0, type "Photo" and the path of the photo currently shown, found by the
            // pager's current index into imgList.
            Intent intent = new Intent(getApplicationContext(), Activity_submit_report_page.class);
            intent.putExtra("id", 0);
            intent.putExtra("type", "Photo");
            intent.putExtra("photo_location", imgList.get(pager.getCurrentItem()));
            // Request code 11 identifies this report launch in any result returned.
            startActivityForResult(intent, 11);
        }
        return super.onOptionsItemSelected(item);
    }

}
