/*
 * Lists events in a vertical list, loaded once from a remote endpoint whose query string caps the
 * result at 100. onCreateView sets up the RecyclerView, clears dataList and starts GetAllData; the
 * background step downloads and parses the response into DataModelEvent objects in dataList, and
 * onPostExecute then builds the adapter over that list and attaches it. Each event is read field
 * by field, but only the name and start time are kept in the model.
 */
package com.david.extreme_trip.drawersfiles;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.david.extreme_trip.R;
import com.david.extreme_trip.adapters.EventRecyclerAdapter;
import com.david.extreme_trip.db.DataModelEvent;
import com.david.extreme_trip.network.HttpHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Event extends Fragment {
    /**
     * Filled on the background thread and handed to the adapter only after filling ends, so the
     * adapter never sees a list that is still changing.
     */
    ArrayList<DataModelEvent> dataList = new ArrayList<>();
    EventRecyclerAdapter adapter;
    RecyclerView recyclerViewEvent;

    //url to fetch event data from
    private static String url = "http://travel-api.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Events_new.php?limit=100";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        recyclerViewEvent = (RecyclerView) view.findViewById(R.id.recyclerViewUsers);
        LinearLayoutManager layoutManagerEvent = new LinearLayoutManager(getActivity());
        recyclerViewEvent.setLayoutManager(layoutManagerEvent);

        // The field survives when the view is rebuilt for the same fragment instance, so clearing
        // here keeps events from appearing twice.
        dataList.clear();
        new GetAllData().execute();

        return view;
    }


    //To get all data
    private class GetAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is created only once parsing ends, so the list has no adapter and shows
            // nothing until the request completes.
            adapter = new EventRecyclerAdapter(getContext(), dataList);
            // Declares that adapter changes do not alter the RecyclerView's own size, which lets
            // it skip relayout on item changes.
            recyclerViewEvent.setHasFixedSize(true);
            recyclerViewEvent.setAdapter(adapter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);

            // Logs the full raw response, which may be null when the request failed.
            Log.e("JsonEvent", "Response from url: " + jsonStr);

            // A null response leaves dataList empty, and onPostExecute still attaches an adapter
            // over that empty list.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Arrays
                    JSONArray eventsArray = jsonObj.getJSONArray("Events_Data");

                    // looping through All Data
                    for (int i = 0; i < eventsArray.length(); i++) {
                        JSONObject eventObject = eventsArray.getJSONObject(i);
                        // Each field is read so a missing key fails the whole parse
                        //Event data
                        eventObject.getString("place_id");
                        // These reads keep nothing, but each one throws if its key is missing.
                        eventObject.getString("event_id");
                        eventObject.getString("event_register_userid");
                        String event_name= eventObject.getString("event_name");
                        eventObject.getString("event_desc");
                        String event_start_time= eventObject.getString("event_start_time");
                        eventObject.getString("event_end_time");
                        eventObject.getString("event_joined_users");
                        eventObject.getString("event_is_active");

                        //Event photos data
                        eventObject.getString("photos_id");
                        eventObject.getString("photos");

                        //Eveent user data
                        eventObject.getString("User_id");
                        eventObject.getString("User_fullname");
                        eventObject.getString("User_name");
                        eventObject.getString("User_email");
                        eventObject.getString("User_imagepath");

                        DataModelEvent modelEventList = new DataModelEvent();
                        modelEventList.setEvent_name(event_name);
                        // Only the name and start time reach the model, so the adapter can show
                        // only these two values.
                        modelEventList.setEvent_start_time(event_start_time);

                        //add all this information to data list
                        dataList.add(modelEventList);
                    }
                } catch (JSONException e) {
                    // Events parsed before the failing one stay in dataList, so a bad item cuts
                    // the list short at that point rather than emptying it.
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
