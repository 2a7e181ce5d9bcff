/*
 * Shows a two-column grid of place cards for the logged-in user, loaded page by page from a
 * different endpoint. onCreateView binds an adapter to pval, starts the first GetPlaceData task
 * and adds an endless-scroll listener that raises page and starts another task while no request is
 * running and paging has not stopped. Each task requests ten places for the current page, keeps
 * name, id and first photo of each, appends them to pval and notifies the adapter. The progress
 * dialog here depends on the dialogVisible flag instead of the page number, and the grid is
 * swapped for the empty-list text only when a request fails while that flag is true.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.adapters.Adapter_Card_Place_Detail;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.EndlessRecyclerViewScrollListener;
import com.david.extreme_trip.network.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabhost2 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter; only appended to, after each successful page.
     */
    ArrayList<ContentValues> pval;
    JSONArray JAPlaces = null;
    JSONParser jsonParser = new JSONParser();
    String uid, pid;
    DBModel dbModel;
    ContentValues val, placeid;
    private static final String TAG_SUCCESS = "Success";
    /**
     * The query parameters for page, limit and user id are appended after the trailing "?".
     */
    private String URL_PLACES_DATA = "http://travel-api.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_fetch_Places_user_viewed.php?";
    private Adapter_Card_Place_Detail mAdapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    TextView tvListEmptyTabHost;

    public boolean dialogVisible = false;
    /**
     * Marks a request in flight; the scroll listener starts nothing while it is true, and
     * onPostExecute clears it on every path.
     */
    public boolean startloading = false;
    /**
     * Once true, no further pages are requested for the life of this view.
     */
    public boolean stopLoading = false;
    /**
     * One-based page index, read by doInBackground when it builds the request.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        dbModel= DBModel.getInstance(getActivity().getApplicationContext());
        val=new ContentValues();
        // The user id for every request comes from the stored login row.
        val= dbModel.check_already_login();
        uid = val.getAsString("User_id");
        Log.d("User ID Tab1", " User id of fragment tabhost 1 : " + uid);

        //Place value arraylist initialize
        pval = new ArrayList<ContentValues>();

        View fragmentView = inflater.inflate(R.layout.fragmenttabhost, container, false);

        // Sharing pval with the adapter lets new pages show up through notifyItemRangeInserted
        // alone.
        mAdapter = new Adapter_Card_Place_Detail(getActivity(),pval);

        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.gridviewFragmentTabHost);
        gridLayoutManager= new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        tvListEmptyTabHost = (TextView) fragmentView.findViewById(R.id.tvListEmptyTabHost);
        recyclerView.setAdapter(mAdapter);

        new GetPlaceData().execute();


        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                if(!stopLoading && !startloading){
                    // Raising page before execute makes the new task request the next page, e.g.
                    // page=2 after the first load.
                    page++;
                    startloading = true;
                    new GetPlaceData().execute();
                }
            }
        });

        return fragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * One page request per instance; the outer page, uid and flag fields connect it to the scroll
     * listener.
     */
    public class GetPlaceData extends AsyncTask<String, JSONObject, JSONArray> {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            // The dialog, and the startloading set here, apply only when dialogVisible is true;
            // pDialog is created nowhere else, so every later use is under the same check.
            if(dialogVisible) {
                startloading = true;
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            super.onPreExecute();
        }


        @Override
        protected JSONArray doInBackground(String ... test)
        {

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // For page 2 the request gains "page=2&limit=10&UserId=" followed by the stored user
            // id; the params list stays empty.
            JSONObject json = jsonParser.makeHttpRequest(URL_PLACES_DATA+
                    "page="+page+"&limit="+10+"&UserId="+uid, "POST", params);

            if (json != null)
            {
                try
                {
                    // Only Success == 1 with a Places_Data array is returned; anything else,
                    // including a thrown exception, becomes null.
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1)
                    {
                        JAPlaces = json.getJSONArray("Places_Data");
                        return JAPlaces;
                    }
                }
                catch(Exception e)
                {

                }
            }
            return null;
        }

        protected void onPostExecute(final JSONArray result)
        {
            if(result != null)
            {
                try
                {
                    // An empty array leaves the list and stopLoading unchanged.
                    if(result.length() != 0)
                    {
                        Log.e("TAG","Save "+result.length()+""+" data on database");

                        ContentValues values = null;
                        ArrayList<ContentValues> allval = new ArrayList<ContentValues>();

                        for(int i = 0; i < result.length(); i++) {
                            JSONObject jobj = result.getJSONObject(i);

                            values = new ContentValues();
                            String photos = jobj.getString("photos");
                            // A blank photos string keeps this default, so Photo_location becomes
                            // an empty string.
                            String[] allPhotos = new String[]{""};
                            if (photos.length() > 0) {
                                // Keeps only the first of the comma-separated photos, e.g.
                                // "x.png,y.png" gives "x.png".
                                allPhotos = photos.split(",");
                            }
                            values.put("Place_name", jobj.getString("Place_name"));
                            values.put("Place_id", jobj.getString("Place_id"));
                            // Guards against split returning an empty array, as it does for ","
                            // because trailing empty strings are removed.
                            values.put("Photo_location", allPhotos.length > 0 ? allPhotos[0] : "");
                            allval.add(values);
                        }
                        if(allval.size() >0 ) {
                            pval.addAll(allval);
                            // With 5 earlier rows and 10 new ones, a count of 15 after addAll
                            // gives an insert at position 5 of 10 items, provided the adapter
                            // counts pval.
                            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - allval.size(), allval.size());
                        }else{
                            stopLoading=true;
                        }

                    }
                }
                catch (JSONException e1)
                {
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : "+e1.toString());
                    // A malformed item discards the whole page, since nothing reaches pval until
                    // the loop ends, and it stops paging.
                    stopLoading=true;
                }
                if(dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }
            }
            else
            {
                // A failed or non-success request ends paging.
                stopLoading=true;

                if(dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    recyclerView.setVisibility(View.GONE);
                    tvListEmptyTabHost .setVisibility(View.VISIBLE);
                }
            }

            // Lets the scroll listener start the next page unless stopLoading was set.
            startloading = false;
            super.onPostExecute(result);
        }
    }

}
