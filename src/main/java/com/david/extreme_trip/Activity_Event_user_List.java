/*
 * Lists the users who joined one event. onCreate reads "Place_event_id" and, when it is present
 * and ManagerClass reports a connection, starts GetEventParticipaientData. That task POSTs the id,
 * takes the "User_info" array when "Success" is 1, and in onPostExecute turns each object into a
 * UsersDataModel and sets an Adapter_Event_users on the RecyclerView. A null result hides the list
 * and shows the no-users layout, and the dialogVisible flag ties the progress dialog shown in
 * onPreExecute to its dismissal.
 */
package com.david.extreme_trip;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.david.extreme_trip.adapters.Adapter_Event_users;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.UsersDataModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Event_user_List extends AppCompatActivity {
    RecyclerView recyclerViewUsers;
    Toolbar toolbar;
    RelativeLayout no_users_found_layout;
    /**
     * Each result is added to this list, and the adapter is given the list once it holds every
     * row.
     */
    ArrayList<UsersDataModel> usersList = new ArrayList<>();
    JSONParser jsonParser = new JSONParser();
    /**
     * Kept on the activity rather than in the task, so doInBackground returns whatever was last
     * stored here when a request fails.
     */
    JSONArray JAPlaces = null;
    int page;
    /**
     * True until the first result closes the dialog; after that, a new task shows no dialog and
     * skips the steps guarded by this flag.
     */
    boolean dialogVisible=true;
    //Url to get the users of an event
    private String URL_EVENTS_DATA = "http://app-host.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_fetch_events_get_user_event_id.php";

    /**
     * The server's status key; a value of 1 means "User_info" holds the list.
     */
    private static final String TAG_SUCCESS = "Success";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_user_list);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Users);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        String Place_event_id = getIntent().getStringExtra("Place_event_id");

        //Layout when no users found
        no_users_found_layout = (RelativeLayout) findViewById(R.id.no_users_found_layout);
        // Hidden at start and shown only when a task run that showed the dialog gets a null array.
        no_users_found_layout.setVisibility(View.GONE);
        // Initializing Users Recycler View
        recyclerViewUsers = (RecyclerView) findViewById(R.id.recyclerViewUsers);
        // Linear Layout Manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerViewUsers.setLayoutManager(mLayoutManager);

        //Initilize page 1
        page = 1;
        Log.e("TAG", "******************** "+ManagerClass.isNetworkConnected()+" ********************");
        // Both a non-null id and a connection are needed; otherwise only a toast is shown and no
        // request is sent.
        if (Place_event_id !=null && ManagerClass.isNetworkConnected()) {
            // Loading event users in Background Thread
            new GetEventParticipaientData(Place_event_id).execute();
        } else {
            Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Gets the users who joined the event from the server
    public class GetEventParticipaientData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;
        String place_event_id;
        public GetEventParticipaientData(String place_event_id) {
            this.place_event_id = place_event_id;
        }
        @Override
        protected void onPreExecute() {
            if (dialogVisible) {
                pDialog = new ProgressDialog(Activity_Event_user_List.this);
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            super.onPreExecute();
        }
        @Override
        protected JSONArray doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("event_id", place_event_id));
            // The event id goes in the POST body under "event_id"; a null reply falls through to
            // return JAPlaces.
            JSONObject json = jsonParser.makeHttpRequest(URL_EVENTS_DATA, "POST", params);
            if (json != null) {
                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1 ) {
                        JAPlaces = json.getJSONArray("User_info");
                        return JAPlaces;
                    }
                } catch (Exception exc) {
                }
            }
            return JAPlaces;
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            //When JSON data is not null, fill the users list and show it
            if (json != null) {
                try {
                    Log.e("TAG","Save "+json.length()+" data on database");
                    // The fields are mapped one to one from the JSON keys; a JSONException part
                    // way through skips the adapter, and the rows already added stay in usersList.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jobj = json.getJSONObject(i);
                        UsersDataModel usersDataModel = new UsersDataModel();

                        usersDataModel.setUser_id(Integer.parseInt(jobj.getString("User_id")));
                        usersDataModel.setUser_fullname(jobj.getString("User_fullname"));
                        usersDataModel.setUser_name(jobj.getString("User_name"));
                        usersDataModel.setUser_email(jobj.getString("User_email"));
                        usersDataModel.setUser_password(jobj.getString("User_password"));
                        usersDataModel.setUser_imagepath(jobj.getString("User_imagepath"));
                        usersDataModel.setUser_source(jobj.getString("User_source"));
                        usersDataModel.setUser_gender(jobj.getString("User_gender"));
                        usersDataModel.setUser_dob(jobj.getString("User_dob"));
                        usersDataModel.setDate_added(jobj.getString("date_added"));
                        usersDataModel.setDate_updated(jobj.getString("date_updated"));
                        usersDataModel.setPaid(jobj.getString("Paid"));
                        usersDataModel.setDate_paid(jobj.getString("date_paid"));
                        usersList.add(usersDataModel);
                    }
                    // The adapter is made only after every row is read, so a failed parse leaves
                    // the RecyclerView without an adapter.
                    Adapter_Event_users adapter = new Adapter_Event_users(Activity_Event_user_List.this, usersList);
                    recyclerViewUsers.setAdapter(adapter);

                } catch (JSONException e) {
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
                }
                // pDialog exists only if dialogVisible was true in onPreExecute, so this same
                // check guards the dismissal.
                if (dialogVisible){
                    pDialog.dismiss();
                    dialogVisible=false;
                }
            } else {
                if (dialogVisible){
                    pDialog.dismiss();
                    dialogVisible=false;
                    // The list and empty view are swapped inside the dialogVisible check, so this
                    // only happens on the run that showed the dialog.
                    recyclerViewUsers.setVisibility(View.GONE);
                    no_users_found_layout.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(json);
        }
    }
}
