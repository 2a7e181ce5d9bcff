/*
 * Shows a paged list of recently added places, read from a local database that is refreshed from
 * the server. On creation, with a network connection it runs GetPlacesData, which requests the
 * current page, inserts new places or updates known ones, then calls FetchPlacesData; offline it
 * calls FetchPlacesData directly. FetchPlacesData reads one page of rows from the database, keeps
 * places whose active status is 1, and either builds the adapter on page 1 or appends to it on
 * later pages. The shared fields page, isLoading and dialogVisible tie these steps together: the
 * scroll listener advances page only while isLoading is false, and the progress dialog is used
 * until one server request has finished.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.extreme_trip.Activity_FirstScreen;
import com.david.extreme_trip.R;
import com.david.extreme_trip.adapters.Adapter_Place_ListView;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.EndlessRecyclerViewScrollListener;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.ItemData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_recently_added extends Fragment {

    public RecyclerView listview;
    /**
     * 1-based page number appended to the request URL and passed to Fetch_10_Places; set to 1 in
     * onCreateView and raised by one on each accepted scroll-to-end event.
     */
    int page;
    TextView categoryName;
    TextView tvListEmpty;
    DBModel dbModel;
    /**
     * Rows of the current page as returned by the database, replaced on every FetchPlacesData
     * call.
     */
    ArrayList<ContentValues> pval;
    FileUtils fileUtils;
    // List view
    Adapter_Place_ListView mAdapter;

    RelativeLayout no_place_found_layout;
    Button showmap;
    private LinearLayoutManager mLayoutManager;
    ArrayList<Bitmap> placePhotos;

    /**
     * Items behind mAdapter: replaced by a new list on page 1, appended to by resetAdapter on
     * later pages.
     */
    ArrayList<ItemData> itemsData = new ArrayList<ItemData>();
    /**
     * Read in onCreateView; while it is true no initial load starts.
     */
    boolean flag = false;
    /**
     * True until the first GetPlacesData result arrives; it decides whether the progress dialog is
     * shown and dismissed, and whether an empty result switches to the no-place layout.
     */
    boolean dialogVisible = true;
    // url to get all places list
    private String URL_PLACES_DATA = "http://tourguide.example/demo/directory/%40dm%21n/app_mobile/app_fetch_Places_new.php?page=";

    /**
     * Prevents overlapping page loads: set true when a load starts and cleared by setAdapter, or
     * by resetAdapter when a later page brings rows.
     */
    public boolean isLoading = false;
    // JSON Node names
    private static final String TAG_SUCCESS = "Success";

    // Places JSONArray
    JSONArray JAPlaces = null;

    JSONParser jsonParser = new JSONParser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("TAG", "onCreateView() called.");
        dbModel = DBModel.getInstance(getActivity());
        fileUtils = new FileUtils(getActivity(), "PlacePhotos");
        placePhotos = new ArrayList<Bitmap>();
        placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));
        View view = inflater.inflate(
                R.layout.fragment_recently_added_backup, container, false);
        listview = (RecyclerView) view.findViewById(R.id.list_recentlyPlace);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(mLayoutManager);
        categoryName = (TextView) view.findViewById(R.id.category);
        tvListEmpty = (TextView) view.findViewById(R.id.tvListEmpty);
        tvListEmpty.setText(R.string.No_Places_Registered);
        no_place_found_layout = (RelativeLayout) view.findViewById(R.id.noplace_found_layout);
        // Stays hidden until a load yields no rows to show.
        no_place_found_layout.setVisibility(View.GONE);
        showmap = (Button) view.findViewById(R.id.showmap);

        // Asks the hosting activity to switch to its map tab; the cast requires the host to be
        // Activity_FirstScreen.
        showmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity_FirstScreen) getActivity()).load_pin_tab();
            }
        });

        categoryName.setText(R.string.RecentlyAdded);
        // Starting at page 1 makes FetchPlacesData build a new adapter instead of appending to
        // one.
        page = 1;


        if (!flag) {
            Log.e("TAG", "******************** " + ManagerClass.isNetworkConnected() + " ********************");
            if (ManagerClass.isNetworkConnected()) {
                new GetPlacesData().execute();
            } else {
                FetchPlacesData();
            }

        }

        return view;

    }

    /**
     * Inserts one server place into four tables: the place row, its rating, one photo row per
     * entry in the comma-separated photos_id and photos strings paired by index, and one category
     * link per entry in categories. For example photos_id "5,6" with photos "a.jpg,b.jpg" gives
     * rows (5, a.jpg) and (6, b.jpg). An exception from any step is caught and printed, so rows
     * written before it stay saved.
     */
    public void save_places_db(JSONObject jpinfo) {
        try {
            ContentValues cat = new ContentValues();
            cat.put("Place_id", jpinfo.getInt("Place_id"));
            cat.put("Place_name", jpinfo.getString("Place_name"));
            cat.put("Place_latitude", jpinfo.getString("Place_latitude"));
            cat.put("Place_longitude", jpinfo.getString("Place_longitude"));
            cat.put("User_id", jpinfo.getInt("User_id"));
            cat.put("Place_address", jpinfo.getString("Place_address"));
            cat.put("Place_city", jpinfo.getString("Place_city"));
            cat.put("Place_state", jpinfo.getString("Place_state"));
            cat.put("Place_country", jpinfo.getString("Place_country"));
            cat.put("date_added", jpinfo.getString("date_added"));
            cat.put("date_updated", jpinfo.getString("date_updated"));
            // The server key is lowercase active_status, while the stored column is Active_status.
            cat.put("Active_status", jpinfo.getInt("active_status"));
            cat.put("Feature_status", jpinfo.getString("Feature_status"));
            cat.put("Business_place", jpinfo.getInt("Business_place"));
            cat.put("Place_link", jpinfo.getString("Place_link"));
            cat.put("Place_desc", jpinfo.getString("Place_desc"));

            dbModel.add_Single_place_data(cat);     // saving places data

            ContentValues cat3 = new ContentValues();
            cat3.put("Place_id", jpinfo.getString("Place_id"));
            cat3.put("Place_rating", jpinfo.getString("Ratings"));
            dbModel.add_Single_place_rating(cat3);


            // Save photo ID and photo locations
            ContentValues cat2 = new ContentValues();
            // Photo ids and locations are matched by position in their two comma-separated lists.
            String[] pid = jpinfo.getString("photos_id").split(",");
            String[] plocation = jpinfo.getString("photos").split(",");
            for (int i = 0; i < pid.length; i++) {
                cat2.put("Photo_id", pid[i]);
                cat2.put("Place_id", jpinfo.getInt("Place_id"));
                cat2.put("Photo_location", plocation[i]);
                cat2.put("User_id", jpinfo.getString("User_id"));
                // inserting photos data
                dbModel.add_Single_place_photo(cat2);
            }

            // for categories places
            ContentValues cat4 = new ContentValues();
            // Each category id becomes its own place-category link row.
            String[] catid = jpinfo.getString("categories").split(",");
            for (int i = 0; i < catid.length; i++) {
                cat4.put("Place_id", jpinfo.getInt("Place_id"));
                cat4.put("Category_id", catid[i]);
                // add category id into places category relational db
                dbModel.add_place_CategoryId(cat4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background Async Task to load all places by making HTTP Request
     */
    public class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        ProgressDialog pDialog;

        /**
         * isLoading is set here only for the dialog-backed first load; later loads come from the
         * scroll listener, which sets isLoading itself before calling execute.
         */
        @Override
        protected void onPreExecute() {
            if (dialogVisible) {
                // change flag
                isLoading = true;
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage(getResources().getString(R.string.pleasewait));
                pDialog.setIndeterminate(false);
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                pDialog.setCancelable(false);
                pDialog.show();
            }
            super.onPreExecute();
        }

        /**
         * getting All Places from url
         */
        @Override
        protected JSONArray doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The page number is appended to the URL as the query value; the POST body carries no
            // parameters.
            JSONObject json = jsonParser.makeHttpRequest(
                    URL_PLACES_DATA + page, "POST", params);

            // Checking for SUCCESS TAG
            if (json != null) {
                try {
                    // places found
                    // Getting Array of Places
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        JAPlaces = json.getJSONArray("Places_Data");
                        // return JSONArray containing all places
                        return JAPlaces;
                    }
                } catch (Exception e) {
                    // Null covers a missing response, a Success value other than 1 and missing
                    // keys alike; onPostExecute treats them all as no data.
                    return null;
                }
            }
            return null;
        }


        /**
         * Runs on the UI thread. A place id unknown to the database (Check_Place_Id returns -1) is
         * inserted in full; for a known one the place row is rewritten only when date_updated
         * differs from the stored date, while photos, categories and rating are updated every
         * time. Afterwards the current page is read back from the database, so the list always
         * shows database content, not the raw response.
         */
        @Override
        protected void onPostExecute(JSONArray result) {
            // Downloaded All Data
            if (result != null) {
                // saving data on db
                try {
                    Log.e("TAG", "Save " + result.length() + " data on database");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jobj = result.getJSONObject(i);
                        Log.d("Active Status", "" + jobj.getString("active_status"));
                        int cnt = dbModel.Check_Place_Id(jobj.getString("Place_id"));
                        if (cnt == -1) {
                            save_places_db(jobj);
                        } else {
                            Log.d("Place already exist", "Place_id" + jobj.getString("Place_id"));
                            String updatedate = jobj.getString("date_updated");
                            String olddate = dbModel.getDate(jobj.getString("Place_id"));
                            // Plain string comparison: any textual difference in the dates
                            // triggers the rewrite, not only a later time.
                            if (!olddate.equals(updatedate)) {
                                dbModel.updatePlaceData(jobj.getString("Place_name"),
                                        jobj.getString("Place_latitude"), jobj.getString("Place_longitude"),
                                        jobj.getString("Place_address"), jobj.getString("Place_city"),
                                        jobj.getString("Place_state"), jobj.getString("Place_country"),
                                        jobj.getString("date_added"), jobj.getString("date_updated"),
                                        jobj.getString("active_status"), jobj.getString("Place_id"), jobj.getString("Feature_status")
                                        , jobj.getString("Business_place"), jobj.getString("Place_link"), jobj.getString("User_id"),
                                        jobj.getString("Place_desc"));

                            }
                            dbModel.updatePlacePhotos(jobj.getString("photos_id"), jobj.getString("photos"),
                                    jobj.getString("Place_id"), jobj.getString("User_id"));

                            dbModel.updateCategoresID(jobj.getString("Place_id"),
                                    jobj.getString("categories"));
                            dbModel.updatePlaceRating(jobj.getString("Place_id"), jobj.getString("Ratings"));

                        }


                    }
                } catch (JSONException e) {
                    // A JSON error ends the loop, but places handled before it stay saved and are
                    // still shown by the fetch below.
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
                }

                // Runs even after a JSON error, so rows already saved still reach the list.
                FetchPlacesData();
                if (dialogVisible) {
                    // dismiss dialog
                    pDialog.dismiss();
                    // Changing value of flag
                    dialogVisible = false;
                }

            } else {
                // Don't have getData, So dismiss dialog only
                if (dialogVisible) {
                    // dismiss dialog
                    pDialog.dismiss();
                    // Changing value of flag
                    dialogVisible = false;
                    // The first load brought nothing from the server, so the empty-state layout
                    // replaces the list.
                    listview.setVisibility(View.GONE);
                    no_place_found_layout.setVisibility(View.VISIBLE);
                } else {
                    // On later pages with no server data, null entries are taken out of itemsData
                    // and the adapter is told of each removal.
                    if (itemsData.size() > 0) {
                        for (int p = 0; p < itemsData.size(); p++) {
                            if (itemsData.get(p) == null) {
                                itemsData.remove(p);
                                mAdapter.notifyItemRemoved(itemsData.size());
                            }
                        }
                    }
                }

            }


            super.onPostExecute(result);
        }

    }

    /**
     * Reads the current page through Fetch_10_Places and keeps a row only when selectActiveStatus,
     * queried separately by its Place_id, returns 1. Each kept row becomes an ItemData whose
     * address joins address, city, state and country with ", " and whose distance is 0.0. Page 1
     * replaces itemsData and calls setAdapter; any other page goes through resetAdapter. When the
     * database returns null, the list and adapter are left unchanged.
     */
    public void FetchPlacesData() {
        Log.e("TAG", "FetchPlaceData() get data on Page : " + page);
        pval = new ArrayList<ContentValues>();
        pval = dbModel.Fetch_10_Places(page);
        ArrayList<ItemData> arrayListTemp = new ArrayList<>();
        if (pval != null) {
            try {
                for (int i = 0; i < pval.size(); i++) {

                    Log.e("place id status", dbModel.selectActiveStatus((pval.get(i).getAsInteger("Place_id").toString()))
                            + "   " + pval.get(i).getAsInteger("Place_id"));

                    // Active status is looked up with its own query per place; only the value 1
                    // counts as active.
                    if (dbModel.selectActiveStatus((pval.get(i).getAsInteger("Place_id").toString())) == 1) {
// saving to list to fill listview
                        arrayListTemp.add(new ItemData(pval.get(i).getAsInteger("Place_id"),
                                pval.get(i).getAsString("Place_name"),
                                pval.get(i).getAsString("Place_address") + ", " + pval.get(i).getAsString("Place_city") + ", " + pval.get(i).getAsString("Place_state") + ", " + pval.get(i).getAsString("Place_country"),
                                pval.get(i).getAsString("Photo_location"),
                                pval.get(i).getAsString("Place_rating"),
                                pval.get(i).getAsString("Place_latitude"),
                                pval.get(i).getAsString("Place_longitude"), 0.0, pval.get(i).getAsInteger("Business_place")));

                        Log.e("Add" + i, "" + arrayListTemp.size());
                    }
                }
                Log.e("Add", "" + arrayListTemp.size());
                //setAdapter
                if (page == 1) {
                    // itemsData now refers to the new list, which setAdapter hands to a fresh
                    // adapter.
                    itemsData = arrayListTemp;
                    setAdapter();
                } else {
//                reSetAdapter
                    resetAdapter(arrayListTemp);
                }

            } catch (Exception e) {
                // Any exception while building items is logged and printed; the list keeps its
                // earlier content.
                Log.e("TAG", "Exception on FetchPlaceData() in itemData size : " + itemsData.size() + " catch " + e.toString());
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "Data not found on database so cant set data on listview : " + itemsData.size() + " FetchPlaceData() else block");
        }
    }

    /**
     * Builds a new adapter over itemsData and attaches an endless-scroll listener that loads later
     * pages; with no items it shows the empty-state layout instead. Clearing isLoading here lets
     * the first scroll to the end request page 2.
     */
    protected void setAdapter() {
        Log.e("TAG", "setAdapter() called : " + page);
        if (itemsData != null && itemsData.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            no_place_found_layout.setVisibility(View.GONE);
            mAdapter = new Adapter_Place_ListView(this, getActivity(),
                    itemsData, listview);
            listview.setAdapter(mAdapter);
            isLoading = false;
            // Online with no request pending, the next page comes from the server. Offline with
            // none pending, the page advances and is read from the database at once.
            listview.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int pageNumber, int totalItemsCount) {
                    // isLoading is set before the load starts so further scroll events are ignored
                    // until resetAdapter clears it.
                    if (ManagerClass.isNetworkConnected() && !isLoading) {
                        page = page + 1;
                        isLoading = true;
                        new GetPlacesData().execute();
                    } else if (!isLoading) {
                        isLoading = true;
                        page = page + 1;
                        FetchPlacesData();
                    }

                }
            });
        } else {
            listview.setVisibility(View.GONE);
            no_place_found_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a later page to itemsData and notifies the adapter of the inserted range, starting
     * at getItemCount() minus the new count: with 10 items shown and 8 added, and the adapter
     * counting itemsData, the count is 18 and the range starts at 18 - 8 = 10 with 8 items.
     * isLoading is cleared only when rows arrived, while setLoaded is called in either case.
     */
    protected void resetAdapter(ArrayList<ItemData> arrTemp) {
        Log.e("TAG", "reSetAdapter() called : " + page);
        if (arrTemp != null && arrTemp.size() > 0) {
            itemsData.addAll(arrTemp);
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - arrTemp.size(), arrTemp.size());
            isLoading = false;
        }

        mAdapter.setLoaded();
    }
}
