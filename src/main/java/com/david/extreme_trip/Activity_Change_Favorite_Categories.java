/*
 * Lets the user edit the set of favourite categories. All categories come from DBModel sorted by
 * name, and the stored favourites are pre-marked. Each row tap toggles its checkbox and keeps two
 * lists in step: marked_ids (ids as strings, which the adapter receives) and favitems (the
 * matching items). Continue replaces the stored favourites with favitems and relaunches the app's
 * launch activity. The home button clears a non-empty selection and otherwise leaves the screen.
 */
package com.david.extreme_trip;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.david.extreme_trip.adapters.Adapter_Category_List;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_Change_Favorite_Categories extends AppCompatActivity {

    Animation top_bottom, bottom_top;
    TypedArray categories_img;
    List<String> categories;
    /**
     * Category ids as strings, kept in the same order as favitems so an index in one finds the
     * matching entry in the other.
     */
    ArrayList<String> marked_ids;
    ArrayList<Activity_ChooseCategories.category_items> catitems;
    ArrayList<Activity_ChooseCategories.category_items> favitems;
    TextView totalMarked;
    Toolbar toolbar;
    CheckBox checkBox;
    View bottomView;
    ListView cat_list;
    Adapter_Category_List adapter;
    TextView next_activity;
    MenuItem clear;
    DBModel dbModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);
        dbModel = DBModel.getInstance(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.choose_cate);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        bottom_top = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_top);
        top_bottom = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.top_bottom);
        bottomView = findViewById(R.id.view123);
        cat_list = (ListView) findViewById(R.id.categorylistview);
        catitems = new ArrayList<>();
        favitems = new ArrayList<>();
        // Replaces the empty list created just above with the database contents.
        catitems = dbModel.fetch_categories(getApplicationContext());

        Collections.sort(catitems, ManagerClass.acesending_sort_by_name);
        View footerView = LayoutInflater.from(this).inflate(R.layout.recycler_header, null);
        // The last argument marks the footer as not selectable, so taps on it do not reach the
        // item listener.
        cat_list.addFooterView(footerView, null, false);
        marked_ids = new ArrayList<>();
        next_activity = (TextView) findViewById(R.id.next_activity);
        next_activity.setText(R.string.Continue);
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before adding leaves the store holding exactly the current selection,
                // including none.
                dbModel.clear_fav_categories();
                dbModel.addFavouriteCategories(favitems);
                // The package's own launch intent, with CLEAR_TOP, sends the user back to the
                // start of the app with the new favourites.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        favitems = dbModel.fetch_favourite_categories_items();
        // Builds marked_ids in favitems order, setting up the parallel-index rule that the removal
        // below relies on.
        for (int i = 0; i < favitems.size(); i++) {
            marked_ids.add(String.valueOf(favitems.get(i).cat_id));
            Log.d("name", "" + catitems.get(i).cat_id);
        }
        adapter = new Adapter_Category_List(this, catitems, marked_ids);
        cat_list.setAdapter(adapter);
        cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                checkBox = (CheckBox) view.findViewById(R.id.markasadd);
                // Lets a tap anywhere on the row toggle the box; isChecked() below reads the state
                // after the toggle.
                checkBox.performClick();
                if (!checkBox.isChecked()) {
                    if (marked_ids.contains(String.valueOf(catitems.get(position).cat_id))) {
                        Log.d("name", "" + catitems.get(position).cat_id);
                        // Removes the item at the id's index before removing the id itself; e.g.
                        // with ids ["4","7"] and items [cat4, cat7], unchecking 7 removes index 1
                        // and then "7".
                        favitems.remove(marked_ids.indexOf(String.valueOf(catitems.get(position).cat_id)));
                        // The String argument selects remove(Object), so the id is removed by
                        // value, not by position.
                        marked_ids.remove(String.valueOf((catitems.get(position).cat_id)));

                    }
                } else {

                    Log.d("name", "" + catitems.get(position).name);
                    if (!marked_ids.contains(String.valueOf((catitems.get(position).cat_id)))) {
                        marked_ids.add(String.valueOf((catitems.get(position).cat_id)));
                        favitems.add(catitems.get(position));
                    }
                }
                changeActionBarTitle();
            }
        });
        changeActionBarTitle();
    }

    /**
     * An empty selection restores the plain title and back icon and hides the bottom bar.
     * Otherwise the title shows the count (e.g. "2 selected") and a cancel icon.
     */
    public void changeActionBarTitle() {
        if (marked_ids.size() == 0) {
            toolbar.setTitle(R.string.choose_cate);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
            bottomView.setVisibility(View.GONE);
            bottomView.startAnimation(top_bottom);
        } else {
            toolbar.setTitle(marked_ids.size() + " " + getResources().getString(R.string.selected));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
            // Only animates when the bar is hidden, so it does not slide in again on each added
            // selection.
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.startAnimation(bottom_top);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (marked_ids.size() > 0) {

                // Both lists are cleared together to keep their indexes in step, and a new adapter
                // redraws every checkbox unchecked.
                marked_ids.clear();
                favitems.clear();
                changeActionBarTitle();
                adapter = new Adapter_Category_List(this, catitems, marked_ids);
                cat_list.setAdapter(adapter);
            } else {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

}
