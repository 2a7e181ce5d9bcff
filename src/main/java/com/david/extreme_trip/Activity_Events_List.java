/*
 * Shows a paged list of events for the place whose id arrives in the intent. When the device is
 * online, each page is fetched from the server, and every event is inserted into the local
 * database or has its stored row updated; the same page is then read back from the database. When
 * offline, the page is read from the database directly. The shared page field names the next page
 * to load: fetchEventsData reads it, and setAdapter and resetAdapter advance it only once rows are
 * shown. Load-more appends a null placeholder row, which resetAdapter or the failed-load branch
 * removes before the list settles.
 */
package com.david.extreme_trip;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.david.extreme_trip.adapters.Adapter_Events;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.extra.OnLoadMoreListener;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.EventsData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Events_List extends AppCompatActivity {

    ImageButton addEvents;
RecyclerView recyclerViewEvents;
    /**
     * page is 1-based and always names the next page to request, not the last one shown.
     */
    int ADD_EVENT_REQUEST_CODE = 142, page;

    /**
     * Matched in onActivityResult to accept an updated joined-users value for one row; it is
     * public and static so code outside this activity can start the view screen with it.
     */
    public static int VIEW_EVENT_REQUEST_CODE = 145;
    Adapter_Events mAdapter;

    ArrayList<EventsData> itemsData = new ArrayList<EventsData>();
    DBModel dbModel;
    JSONArray JAPlaces = null;
    JSONParser jsonParser = new JSONParser();
    /**
     * True only until the first server response is handled. After that, later loads show no
     * dialog, and the failure branch uses it to tell a first load from a later page.
     */
    boolean dialogVisible = true;
    ArrayList<ContentValues> eventRows;
    private static final String TAG_SUCCESS = "Success";
    private String URL_EVENTS_DATA = "http://api.example/demo/directory/%40dm%21n/mobile/fetch_events_by_placeid.php";
    String placeid;
    Toolbar toolbar;
RelativeLayout no_event_found_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        dbModel = DBModel.getInstance(this);
        placeid = getIntent().getStringExtra("place_id");
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.txtEvents);
        toolbar.setTitleTextColor(Color.WHITE);


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        no_event_found_layout = (RelativeLayout)findViewById(R.id.noplace_found_layout);
        no_event_found_layout.setVisibility(View.GONE);
        recyclerViewEvents = (RecyclerView) findViewById(R.id.recyclerViewEvents);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerViewEvents.setLayoutManager(mLayoutManager);

        addEvents = (ImageButton) findViewById(R.id.addEvents);
        addEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
Intent addEventIntent = new Intent(Activity_Events_List.this,Activity_Events_Add_new.class);
                addEventIntent.putExtra("place_id",placeid);
                startActivityForResult(addEventIntent, ADD_EVENT_REQUEST_CODE);
            }
        });
        // Loading always starts from the first page; fetchEventsData treats page 1 as a full
        // replace of the list.
        page = 1;

        Log.e("TAG", "******************** " + ManagerClass.isNetworkConnected() + " ********************");
        // The network check chooses the source: online goes through GetPlacesData, which ends by
        // calling fetchEventsData, while offline reads stored rows only.
        if (ManagerClass.isNetworkConnected()) {

            new GetPlacesData().execute();
        } else {

            fetchEventsData();
        }
    }

    /**
     * Numeric fields arrive as strings and go through Integer.parseInt, so a non-numeric value
     * throws and is caught below. The event row is written before its photos, so a failure while
     * writing photos leaves the event saved with only some of its photos.
     */
    public void save_events_db(JSONObject jpinfo) {
        try {
            ContentValues values = new ContentValues();
            values.put("place_id", Integer.parseInt(jpinfo.getString("place_id")));
            values.put("event_id", Integer.parseInt(jpinfo.getString("event_id")));
            values.put("event_register_userid", Integer.parseInt(jpinfo.getString("event_register_userid")));
            values.put("event_name", jpinfo.getString("event_name"));
            values.put("event_desc", jpinfo.getString("event_desc"));
            values.put("event_start_time", jpinfo.getString("event_start_time"));
            values.put("event_end_time", jpinfo.getString("event_end_time"));
            values.put("event_joined_users", jpinfo.getString("event_joined_users"));
            values.put("event_is_active", Integer.parseInt(jpinfo.getString("event_is_active")));
            values.put("User_id", Integer.parseInt(jpinfo.getString("User_id")));
            values.put("User_fullname", jpinfo.getString("User_fullname"));
            values.put("User_name", jpinfo.getString("User_name"));
            values.put("User_email", jpinfo.getString("User_email"));
            values.put("User_imagepath", jpinfo.getString("User_imagepath"));
            dbModel.add_Single_place_event_data(values);
            // The photo id and photo lists are paired by index. For example, "4,7" with
            // "a.jpg,b.jpg" gives the rows (4, a.jpg) and (7, b.jpg); if the photo list is
            // shorter, the index error ends the loop at that point.
            String[] strId = jpinfo.getString("photos_id").split(",");
            String[] strPhoto = jpinfo.getString("photos").split(",");
            for (int i = 0; i < strId.length; i++) {
                ContentValues photoValues = new ContentValues();
                photoValues.put("place_id", Integer.parseInt(jpinfo.getString("place_id")));
                photoValues.put("event_id", Integer.parseInt(jpinfo.getString("event_id")));
                photoValues.put("photos_id", strId[i]);
                photoValues.put("photos", strPhoto[i]);
                dbModel.add_Single_place_events_photo(photoValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the current page from the database and keeps only events whose stored active status is
     * 1. Page 1 replaces itemsData and builds a fresh adapter; any later page is appended through
     * resetAdapter.
     */
    public void fetchEventsData() {
        Log.e("TAG", "FetchEventsData() get data on Page : " + page);
        eventRows = new ArrayList<ContentValues>();
        eventRows = dbModel.Fetch_10_Events(placeid,  page);
        ArrayList<EventsData> arrayListTemp = new ArrayList<EventsData>();
        if (eventRows != null) {
            try {
                for (int i = 0; i < eventRows.size(); i++) {
                    if(dbModel.selectEventActiveStatus(eventRows.get(i).getAsInteger("event_id")) == 1) {
                        arrayListTemp.add(new EventsData(eventRows.get(i).getAsInteger("place_id"), eventRows.get(i).getAsInteger("event_id"), eventRows.get(i).getAsInteger("event_register_userid"), eventRows.get(i).getAsString("event_name"), eventRows.get(i).getAsString("event_desc"), eventRows.get(i).getAsString("event_start_time"), eventRows.get(i).getAsString("event_end_time"), eventRows.get(i).getAsString("event_joined_users"), eventRows.get(i).getAsInteger("event_is_active"), eventRows.get(i).getAsString("photos"), eventRows.get(i).getAsString("photos_id"), eventRows.get(i).getAsInteger("User_id"), eventRows.get(i).getAsString("User_fullname"), eventRows.get(i).getAsString("User_name"), eventRows.get(i).getAsString("User_email"), eventRows.get(i).getAsString("User_imagepath")));
                        Log.e("Add" + i, arrayListTemp.size() + "");
                    }
                }
                Log.e("Add", arrayListTemp.size() + "");
                // For example, a first page with 3 active events goes to setAdapter, which moves
                // page to 2; the next load-more then appends page 2 to those 3 rows.
                if (page == 1) {

                    itemsData = arrayListTemp;
                    setAdapter();
                } else {
                    resetAdapter(arrayListTemp);
                }

            } catch (Exception e) {
                Log.e("TAG", "Exception on FetchPlaceData() in itemData size : " + itemsData.size() + " catch " + e.toString());
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "Data not found on database so cant set data on listview : " + itemsData.size() + " FetchPlaceData() else block");

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a new event is added, paging restarts at 1 so the list is rebuilt and the new
        // event can show. By then dialogVisible is usually false, so no dialog appears.
        if (requestCode == ADD_EVENT_REQUEST_CODE && resultCode == RESULT_OK) {
            page = 1;
            if (ManagerClass.isNetworkConnected()) {

                new GetPlacesData().execute();
            } else {

                fetchEventsData();
            }

        }  else if (requestCode == VIEW_EVENT_REQUEST_CODE && resultCode == RESULT_OK) {
            String involvedUsers = data.getStringExtra("involvedUsers");
            // -1 means no position came back; the row is updated only when a position exists and
            // the users string is non-empty.
            int eventViewPosition = data.getIntExtra("eventViewPosition",-1);

            if(eventViewPosition != -1 && involvedUsers.length()>0) {
                // This overload belongs to Adapter_Events and takes a row position and the new
                // joined-users value.
                mAdapter.notifyDataSetChanged( eventViewPosition,involvedUsers);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each call builds a new adapter over itemsData and registers the load-more listener. With an
     * empty list it shows the empty layout and does not advance page, so the same page is
     * requested next time.
     */
    protected void setAdapter() {
        Log.e("TAG", "setAdapter() called : " + page);
        if (itemsData != null && itemsData.size() > 0) {
            recyclerViewEvents.setVisibility(View.VISIBLE);
            no_event_found_layout.setVisibility(View.GONE);
            mAdapter = new Adapter_Events(this, itemsData, recyclerViewEvents);

            recyclerViewEvents.setAdapter(mAdapter);
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null to end of arraylist
                    if (itemsData.get(itemsData.size() - 1) != null) {
                        // The check above keeps a single placeholder when load-more fires again
                        // before the earlier load has finished.
                        itemsData.add(null);
                        mAdapter.notifyItemInserted(itemsData.size() - 1);
                    }
                    Log.e("TAG", "onLoadMore() Set Adapter List Size : " + itemsData.size());
                    if (ManagerClass.isNetworkConnected()) {

                        // The load reads the page field when it runs, which setAdapter or
                        // resetAdapter has already advanced.
                        new GetPlacesData().execute();
                    } else {

                        fetchEventsData();
                    }
                }
            });
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
            // page moves on only after rows are on screen.
            page = page + 1;
        }else{
            recyclerViewEvents.setVisibility(View.GONE);
            no_event_found_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes placeholder rows, appends the new page and reports the change to the adapter. With
     * 10 rows and a placeholder, size is 11; removing index 10 leaves size 10, and that value is
     * the placeholder's old index. Appending 5 rows then gives size 15 and a range insert starting
     * at 15 - 5 = 10 with a count of 5.
     */
    protected void resetAdapter(ArrayList<EventsData> arrTemp) {
        Log.e("TAG", "reSetAdapter() called : " + page);
        for (int p = 0; p < itemsData.size(); p++) {
            if (itemsData.get(p) == null) {
                itemsData.remove(p);
                mAdapter.notifyItemRemoved(itemsData.size());

            }
        }
        // When a page brings no rows, page stays the same, so a later scroll asks for that page
        // again.
        if (arrTemp != null && arrTemp.size() > 0) {
            itemsData.addAll(arrTemp);
            mAdapter.notifyItemRangeInserted(itemsData.size() - arrTemp.size(), arrTemp.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
            page = page + 1;
        }
        // Always called so the adapter can raise load-more again, whether or not rows were added.
        mAdapter.setLoaded();
    }


    /**
     * The args parameter is ignored; place and page are read from the activity's fields when the
     * background step runs.
     */
    public class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable and shows only on the first load; later pages rely on
            // the placeholder row instead.
            if (dialogVisible) {
                pDialog = new ProgressDialog(Activity_Events_List.this);
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("place_id",placeid);
            params.put("page", page + "");

            // A null response is treated the same as a failure and ends in a null result.
            JSONObject json = jsonParser.performGetCall(URL_EVENTS_DATA, params);


            if (json != null) {
                try {
                    // The result counts as success only when Success is 1 and an Events_Data array
                    // is present; a missing key or wrong type is swallowed and returns null.
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        JAPlaces = json.getJSONArray("Events_Data");
                        return JAPlaces;
                    }
                } catch (Exception ex) {

                }
            }
            return null;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(JSONArray result) {
            // Runs on the main thread, so the database writes and the list updates below happen
            // there.
            if (result != null) {
                try {
                    Log.e("TAG", "Save " + result.length() + " data on database");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jobj = result.getJSONObject(i);
                        // Check_Place_event_Id returns -1 for an unknown event, which is then
                        // inserted in full. A known event passes only its joined users and active
                        // flag to updateEventData.
                        if (dbModel.Check_Place_event_Id(jobj.getString("event_id")) == -1) {
                            save_events_db(jobj);
                        } else {
                            dbModel.updateEventData(jobj.getString("event_id"),jobj.getString("event_joined_users"),jobj.getInt("event_is_active"));
                        }

                    }
                }
                catch (JSONException e) {
                    // A malformed element stops the loop, so later elements in this response are
                    // not stored, but the stored page is still read below.
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());

                }
                // The list is filled from the database, not from the response, so inactive events
                // are filtered the same way both online and offline.
                fetchEventsData();
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;

                }
            } else {

                // A failed first load shows the empty layout and does not fall back to rows
                // already stored.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    recyclerViewEvents.setVisibility(View.GONE);
                    no_event_found_layout.setVisibility(View.VISIBLE);
                } else {

                    // On a failed later load, the placeholder row is dropped so the list does not
                    // keep a spinner at the end, and the adapter may ask for the page again.
                    if (itemsData.size() > 0) {
                        for (int p = 0; p < itemsData.size(); p++) {
                            if (itemsData.get(p) == null) {
                                itemsData.remove(p);
                                mAdapter.notifyItemRemoved(itemsData.size());
                            }
                        }
                        mAdapter.setLoaded();
                    }

                }
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow closes this screen instead of moving through a parent activity.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
