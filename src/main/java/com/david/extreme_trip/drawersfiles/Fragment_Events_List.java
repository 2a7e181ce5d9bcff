/*
 * Shows a paged list of the current user's events. onCreateView checks the network and starts
 * GetPlacesData with page 1; its background step reads the stored user id and fetches one page as
 * JSON, and onPostExecute turns each entry into an EventsData. Page 1 replaces itemsData through
 * setAdapter, while later pages are appended through resetAdapter, and both advance the shared
 * page counter only when rows arrive. Scrolling to the end fires the load-more listener, which
 * appends a null row as a loading marker that is stripped when the next response is handled.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.adapters.Adapter_Events;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.extra.OnLoadMoreListener;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.EventsData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Events_List extends Fragment {


    /**
     * onActivityResult matches this code; a RESULT_OK reply carrying it reloads the list from page
     * 1.
     */
    int ADD_EVENT_REQUEST_CODE=142;
    RecyclerView recyclerViewEvents;
    Adapter_Events mAdapter;
    ArrayList<EventsData> itemsData = new ArrayList<>();
    private String URL_EVENTS_DATA = "http://app-host.example/demo/directory/%40dm%21n/mobile_api/fetch_events_by_userid.php?";
    TextView tvNoPlaceFound;
    RelativeLayout no_event_found_layout;
    ImageButton addEvents;
    /**
     * Page number sent with the next request. It is set to 1 before a fresh load and raised by one
     * after each non-empty page, so a first page with results leaves it at 2.
     */
    int page;
    /**
     * True only until the first response is handled. It decides whether a progress dialog is
     * shown, and for a null result whether to show the empty layout or just finish a load-more.
     */
    boolean dialogVisible = true;
    String currUserId;
    DBModel dbModel;

    JSONArray JAPlaces = null;
    JSONParser jsonParser = new JSONParser();
    /**
     * Key of the status integer in each response; only the value 1 is treated as success.
     */
    private static final String TAG_SUCCESS = "Success";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_event_list, container, false);

        Toolbar my_awesome_toolbar = (Toolbar)view. findViewById(R.id.my_awesome_toolbar);
        my_awesome_toolbar.setVisibility(View.GONE);

        no_event_found_layout = (RelativeLayout)view.findViewById(R.id.noplace_found_layout);
        no_event_found_layout.setVisibility(View.GONE);
        // This local view, not the field of the same name, receives the offline message below.
        TextView tvNoPlaceFound = (TextView)view.findViewById(R.id.noPlaceFound);
        recyclerViewEvents = (RecyclerView)view.findViewById(R.id.recyclerViewEvents);
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerViewEvents.setLayoutManager(mLayoutManager);

        // Without a connection no request starts, so the list is hidden and the empty layout shows
        // the offline message instead.
        if(ManagerClass.isNetworkConnected()){
            page = 1;
            new GetPlacesData().execute();
        }else{
            recyclerViewEvents.setVisibility(View.GONE);
            tvNoPlaceFound.setText(getString(R.string.msg_internet_not_available));
            no_event_found_layout.setVisibility(View.VISIBLE);
        }

        addEvents = (ImageButton)view.findViewById(R.id.addEvents);
        addEvents.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the add-event request reloads. Resetting page to 1 makes
        // onPostExecute replace the list rather than append to it.
        if (requestCode == ADD_EVENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if(ManagerClass.isNetworkConnected()){
                    page = 1;
                    new GetPlacesData().execute();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads one page for the value of page at the time doInBackground runs. onPostExecute then
     * routes the result by that same page value.
     */
    public class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // A dialog is created only on the first load, so later load-more requests rely on the
            // adapter's bottom progress row instead.
            if (dialogVisible) {
                pDialog = new ProgressDialog(getActivity());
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
            // The user id is looked up on the background thread and turned into a string by
            // concatenation.
            dbModel = DBModel.getInstance(getActivity());
            currUserId = dbModel.selectCurrentUserId()+"";
            params.put("User_id",currUserId);
            params.put("page", page + ""); // Sending page number in request

            // getting JSON Object
            // perform a get request
            JSONObject json = jsonParser.performGetCall(URL_EVENTS_DATA, params);
            // A null response, a Success other than 1, or any exception while reading the JSON all
            // return null, which onPostExecute treats as no data.
            if (json != null) {
                try {
                    int success = json.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        JAPlaces = json.getJSONArray("Events_Data");
                        Log.e("TAG", "Event Details :- " + JAPlaces.toString());
                        return JAPlaces;
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        protected void onPostExecute(JSONArray result) {
            Log.e("TAG", result !=null && result.length()>0 ? "Size of array : "+result.length() : "");
            if (result != null) {
                Log.e("TAG","Get "+result.length()+" Events from server");

                ArrayList<EventsData> arrayListTemp = new ArrayList<>();

                EventsData objItemData = null;

                int i = 0;

                try {
                    // Every field arrives as a string and numeric ones go through
                    // Integer.parseInt. A bad value throws into the catch below, so the rows built
                    // so far for this page are never shown.
                    for (i = 0; i < result.length(); i++) {

                        JSONObject jsonObject = result.getJSONObject(i);

                        objItemData = new EventsData(
                                Integer.parseInt(jsonObject.getString("place_id")),
                                Integer.parseInt(jsonObject.getString("event_id")),
                                Integer.parseInt(jsonObject.getString("event_register_userid")),
                                jsonObject.getString("event_name"),
                                jsonObject.getString("event_desc"),
                                jsonObject.getString("event_start_time"),
                                jsonObject.getString("event_end_time"),
                                jsonObject.getString("event_joined_users"),
                                Integer.parseInt(jsonObject.getString("event_is_active")),
                                jsonObject.getString("photos"),
                                jsonObject.getString("photos_id"),
                                Integer.parseInt(jsonObject.getString("User_id")),
                                jsonObject.getString("User_fullname"),
                                jsonObject.getString("User_name"),
                                jsonObject.getString("User_email"),
                                jsonObject.getString("User_imagepath")
                        );
                        arrayListTemp.add(objItemData);


                    }

                    // Page 1 replaces itemsData outright. Any other page goes through
                    // resetAdapter, which first removes the null loading marker.
                    if(page==1)
                    {
                        itemsData = arrayListTemp;
                        setAdapter(); // Initialize Adapter first time
                    }
                    else{
                        resetAdapter(arrayListTemp); // Load More place through reset adapter method

                    }

                } catch (Exception e) {
                    Log.e("TAG","Exception on FetchPlaceData() in itemData size : "+itemsData.size()+" catch "+e.toString());
                    e.printStackTrace();
                }

                // The dialog exists only if dialogVisible was true in onPreExecute, so it is
                // dismissed under the same flag.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }

            } else {
                // On the first load a null result means there is nothing to show, so the empty
                // layout replaces the list.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    recyclerViewEvents.setVisibility(View.GONE);
                    no_event_found_layout.setVisibility(View.VISIBLE);

                } else {
                    // On a later load a null result leaves page unchanged, so the next load-more
                    // asks for the same page again. setLoaded lets the adapter fire load-more once
                    // more.
                    if(itemsData.size()>0)
                    {
                        for(int p=0;p<itemsData.size();p++){
                            if(itemsData.get(p)==null)
                            {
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


    /* =============================================
     Set or Initialize Adapter first time
      =============================================
     */

    protected void setAdapter(){
        // Runs only for page 1. It builds a new Adapter_Events over itemsData and attaches the
        // load-more listener, or shows the empty layout when there are no rows.
        Log.e("TAG","setAdapter() called : "+page);
        if(itemsData!=null && itemsData.size()>0) {
            recyclerViewEvents.setVisibility(View.VISIBLE);
            no_event_found_layout.setVisibility(View.GONE);
            mAdapter  = new Adapter_Events(getActivity(), itemsData,recyclerViewEvents);
            recyclerViewEvents.setAdapter(mAdapter);

            // The adapter calls this when the user reaches the end of the list. The request reuses
            // page, which was already advanced after the previous page.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    if(itemsData.get(itemsData.size()-1) != null)
                    {
                        itemsData.add(null);
                        mAdapter.notifyItemInserted(itemsData.size() - 1);
                    }

                    Log.e("TAG","onLoadMore() Set Adapter List Size : "+itemsData.size());
                    if(ManagerClass.isNetworkConnected()){
                        new GetPlacesData().execute();
                    }
                    else{
                        // Offline, no request is made, and setLoaded lets the adapter fire
                        // load-more again on a later scroll.
                        mAdapter.setLoaded();
                    }
                }
            });
            Log.e("TAG",  "page : "+ page + "+1 = "+(page+1));
            // Advanced here because page 1 has just been shown; a first page with results moves
            // page from 1 to 2, which the next load-more sends.
            page =page+1;
        }
        else{
            recyclerViewEvents.setVisibility(View.GONE);
            no_event_found_layout.setVisibility(View.VISIBLE);
        }
    }

    /*
    =============================================
      ReSet Adapter
    =============================================
     */

    protected void resetAdapter(ArrayList<EventsData> arrTemp)
    {
        // Used for every page after the first. It changes itemsData in place and reports each
        // change to mAdapter so the visible rows stay in step.
        Log.e("TAG","reSetAdapter() called : "+page);
        // remove the null placeholder that shows the loading progress bar
        for(int p=0;p<itemsData.size();p++){
            if(itemsData.get(p)==null)
            {
                itemsData.remove(p);
                mAdapter.notifyItemRemoved(itemsData.size());
            }
        }

        // Only a non-empty page is appended and advances page. The inserted range starts at the
        // old size: with 10 rows and 5 new ones, itemsData grows to 15 and positions 10 to 14 are
        // reported.
        if(arrTemp!=null && arrTemp.size()>0)
        {

            //add loaded data
            itemsData.addAll(arrTemp);

            //update recycler view
            mAdapter.notifyItemRangeInserted(itemsData.size() - arrTemp.size(), arrTemp.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
            page = page+1;
        }
        // Called whether or not rows arrived, so the adapter can trigger load-more again on the
        // next scroll to the end.
        mAdapter.setLoaded();
    }

}
