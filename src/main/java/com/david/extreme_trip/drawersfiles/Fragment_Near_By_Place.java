/*
 * Shows places near the device's position in a paged RecyclerView and keeps a local database copy
 * of them. onCreateView checks location services and Google Play services, reads the last known
 * fix and registers for updates; each new or moved fix in onLocationChanged resets page to 1 and
 * starts either the GetNearByPlacesData network task or the offline filter_data distance search.
 * The network task stores new places, updates known ones, then shows the active ones through
 * setAdapter for page 1 or resetAdapter for later pages. The scroll listener that setAdapter
 * installs raises page and loads more from the network or from FetchPlacesData, while the shared
 * isLoading flag keeps two loads from overlapping.
 */
package com.david.extreme_trip.drawersfiles;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.Activity_Show_Near_By_Place_Map;
import com.david.extreme_trip.R;
import com.david.extreme_trip.adapters.Adapter_Place_ListView;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.EndlessRecyclerViewScrollListener;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.ItemData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Near_By_Place extends Fragment implements LocationListener {

    public Fragment_Near_By_Place() {
    }

    /**
     * Current device coordinates, set by onLocationChanged and used for the request query, the
     * offline distance check and the map screen; they stay 0.0 until the first fix arrives.
     */
    double mLatitude = 0.0, mLongitude = 0.0;
    /**
     * Coordinates of the place being checked in filter_data, overwritten on each loop pass.
     */
    double lat2, long2;
    /**
     * Minimum time between location updates, in milliseconds; it is 0 until onLocationChanged
     * first runs and 120000 after that.
     */
    int miniseconds = 0;
    LocationManager lm = null;
    /**
     * True once a load has been started for the current coordinates; onLocationChanged clears it
     * when the position changes, so only new positions start a fresh page-1 load.
     */
    boolean flag = false;
    /**
     * True until the first network load finishes, so only that first request shows the blocking
     * progress dialog.
     */
    boolean dialogVisible = true;
    // temp JSONArray

    JSONArray JAPlaces = null;
    private String NEAR_BY_PLACES = "http://places-api.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_fetch_Places_latitudes&longitude.php";
    private static final String TAG_SUCCESS = "Success";

    DBModel dbModel;
    JSONParser jsonParser = new JSONParser();
    FileUtils fileUtils;

    TextView tvListEmpty;
    ArrayList<ItemData> itemsData;
    ArrayList<ContentValues> pval;
    /**
     * Guards paging: set before a load starts and cleared when a page is shown, so the scroll
     * listener does not start a second load while one is running.
     */
    public boolean isLoading = true;
    public LinearLayoutManager linearLayoutManager;
    ArrayList<Bitmap> placePhotos;
    public RecyclerView listview; // list View of Places.
    Location location;
    Adapter_Place_ListView mAdapter;
    /**
     * Current page number; onLocationChanged sets it to 1 and the scroll listener raises it by one
     * per extra page.
     */
    int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_near_by_place, container, false);

        setHasOptionsMenu(true);

        dbModel = DBModel.getInstance(getActivity());

        // The two flags report whether the location sources are enabled; the dialog is shown only
        // when both are off.
        boolean[] location_status = ManagerClass.check_location_status(lm, getActivity());

        if (!location_status[0] && !location_status[1]) {
            // Show alert dialog on to make location enabled
            show_location_dialog();
        }

        fileUtils = new FileUtils(getActivity(), "PlacePhotos");
        placePhotos = new ArrayList<>();
        // The list starts with the bundled loading image.
        placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));

        listview = (RecyclerView) view.findViewById(R.id.lvNearByPlace);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);
        tvListEmpty = (TextView) view.findViewById(R.id.tvListEmptyNearBy);

        itemsData = new ArrayList<>();
        // Location is read only when Play services report SUCCESS; otherwise the error dialog is
        // shown and no location updates are registered.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getBaseContext());
        if (status != ConnectionResult.SUCCESS){
            int requestCode=10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            dialog.show();

        }else{
            LocationManager locationManager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            // Passing true limits the choice to enabled providers, so a null result means no
            // usable provider is on.
            String provider=locationManager.getBestProvider(criteria, true);
            if(provider != null){
                if(getActivity().checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED){
                    // Without either location permission, the fragment requests both and returns
                    // at once, so no updates are registered and nothing loads from this call.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return view;
                }
                // Using the cached fix first lets the list load before any new update arrives;
                // onLocationChanged also sets miniseconds to 120000, so the registration below
                // then asks for updates every two minutes instead of 0.
                location = locationManager.getLastKnownLocation(provider);
                if(location !=null){
                    onLocationChanged(location);
                }
                // Updates are requested with no minimum distance, so movement alone does not hold
                // back a callback.
                locationManager.requestLocationUpdates(provider, miniseconds, 0, this);

            }else{
                tvListEmpty.setText("Switch on Location services");
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroyView();
    }

    /*** Show dialog to switch on GPS. * */
    public void show_location_dialog() {
        // Choosing Cancel finishes the whole host activity, not just this fragment.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
        dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
        dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /** Fetch the 10 Places of the current page from the database.
     * @use : For showing 10 Places Data on List. */
    public void FetchPlacesData() {
        // Offline paging path: the scroll listener calls this when there is no network, and it
        // reads the current page from the local database.
        Log.e("TAG", "FetchPlaceData() get data on Page : " + page);
        pval = new ArrayList<>();
        pval = dbModel.Fetch_10_Places(page);

        ArrayList<ItemData> arrayListTemp = new ArrayList<>();

        if (pval != null) {
            try {

                for (int i = 0; i < pval.size(); i++) {
                    Log.e("place id status", dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) + "   " + pval.get(i).getAsInteger("Place_id"));
                    // Each row's active status is looked up again by Place_id, and only rows with
                    // status 1 are listed; distance is passed as 0.0 because this path does not
                    // compute it.
                    if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {
                        arrayListTemp.add(new ItemData(pval.get(i).getAsInteger("Place_id"),
                                pval.get(i).getAsString("Place_name"),
                                pval.get(i).getAsString("Place_address") + ", " +
                                        pval.get(i).getAsString("Place_city") + ", " +
                                        pval.get(i).getAsString("Place_state") + ", " +
                                        pval.get(i).getAsString("Place_country"),
                                pval.get(i).getAsString("Photo_location"),
                                pval.get(i).getAsString("Place_rating"),
                                pval.get(i).getAsString("Place_latitude"),
                                pval.get(i).getAsString("Place_longitude"), 0.0,
                                pval.get(i).getAsInteger("Business_place")));

                        Log.e("Add" + i, "" + arrayListTemp.size());
                    }
                }

                Log.e("Add", "" + arrayListTemp.size());
                // Page 1 replaces the list and builds a new adapter; later pages are appended to
                // the existing adapter.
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

    /** This method initiates Adapter on ListView to Show Places Data. */
    protected void setAdapter() {
        Log.e("TAG", "setAdapter() called : " + page);

        // A null or empty list shows the empty-text view instead, and isLoading stays as it was,
        // so scrolling cannot start further loads.
        if (itemsData != null && itemsData.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            tvListEmpty.setVisibility(View.GONE);
            mAdapter = new Adapter_Place_ListView(this, getActivity(), itemsData, listview);
            listview.setAdapter(mAdapter);
            isLoading = false;

            // Old listeners are removed first so repeated page-1 loads do not stack several scroll
            // listeners that would each raise page.
            listview.clearOnScrollListeners();
            listview.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int pageNumber, int totalItemsCount) {
                    // With network, the next page comes from the server; without it, from the
                    // database, and in both cases page is raised before the load reads it.
                    if (ManagerClass.isNetworkConnected() && !isLoading) {
                        isLoading = true;
                        page = page + 1;
                        new GetNearByPlacesData().execute();
                    } else if (!isLoading) {
                        isLoading = true;
                        page = page + 1;
                        FetchPlacesData();
                    }

                }
            });
        } else {
            listview.setVisibility(View.GONE);
            tvListEmpty.setVisibility(View.VISIBLE);
        }
        // Rebuilds the menu so onPrepareOptionsMenu can show or hide the map item to match the new
        // visibility.
        getActivity().invalidateOptionsMenu();
    }

    /**This method is used to Reset Adapter to show More 10 Data into ListView.*/
    protected void resetAdapter(ArrayList<ItemData> arrTemp) {
        Log.e("TAG", "reSetAdapter() called : " + page);
        // isLoading is cleared only when the page brought items, so an empty page stops all
        // further loading.
        if (arrTemp != null && arrTemp.size() > 0) {
            itemsData.addAll(arrTemp);
            // The start index is worked out after the append; if the adapter reports 30 items once
            // 10 are added, items 20 through 29 are announced as inserted.
            mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - arrTemp.size(), arrTemp.size());
            Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
            Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
            isLoading = false;
        }
        mAdapter.setLoaded();
    }

    /** This method Save all Places Data into Database. */
    public void save_places_db(JSONObject jpinfo) {
        try {
            /** Save Place Data in the database. **/
            ContentValues cat = new ContentValues();
            // Place_id, User_id, Active_status and Business_place are stored as ints, while the
            // rating and photo rows below take Place_id and User_id as strings.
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
            cat.put("Active_status", jpinfo.getInt("active_status"));
            cat.put("Feature_status", jpinfo.getString("Feature_status"));
            cat.put("Business_place", jpinfo.getInt("Business_place"));
            cat.put("Place_link", jpinfo.getString("Place_link"));
            cat.put("Place_desc", jpinfo.getString("Place_desc"));

            dbModel.add_Single_place_data(cat);

            /** Save Place Rating in the database. **/
            ContentValues cat3 = new ContentValues();
            cat3.put("Place_id", jpinfo.getString("Place_id"));
            cat3.put("Place_rating", jpinfo.getString("Ratings"));

            dbModel.add_Single_place_rating(cat3);

            /** Save Place Photos details in the database. **/
            ContentValues cat2 = new ContentValues();
            // photos_id and photos are comma-separated parallel lists matched by index, so photo i
            // pairs with location i; the one ContentValues object is reused and overwritten before
            // each insert.
            String[] pid = jpinfo.getString("photos_id").split(",");
            String[] plocation = jpinfo.getString("photos").split(",");
            for (int i = 0; i < pid.length; i++) {
                cat2.put("Photo_id", pid[i]);
                cat2.put("Place_id", jpinfo.getInt("Place_id"));
                cat2.put("Photo_location",plocation[i] );
                cat2.put("User_id", jpinfo.getString("User_id"));
                dbModel.add_Single_place_photo(cat2);
            }

            /** Save Place CategoryId details in the database. **/
            ContentValues cat4 = new ContentValues();
            // Writes one category link row for each comma-separated category id, again reusing one
            // ContentValues object.
            String[] catid = jpinfo.getString("categories").split(",");
            for (int i = 0; i < catid.length; i++) {
                cat4.put("Place_id", jpinfo.getInt("Place_id"));
                cat4.put("Category_id", catid[i]);
                dbModel.add_place_CategoryId(cat4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** This method used to get near by places from current location withIn the 25km from current location. */
    public class GetNearByPlacesData extends AsyncTask<String, JSONObject, JSONArray> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            // Only the first request shows the non-cancelable dialog and sets isLoading; the
            // scroll listener has already set isLoading before later requests.
            if (dialogVisible) {
                isLoading = true;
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

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // The coordinates, the fixed distance of 25 and the page go in the URL query, and the
            // parameter list sent with the POST is empty.
            JSONObject json = jsonParser.makeHttpRequest(NEAR_BY_PLACES + "?Place_latitude=" + mLatitude + "&Place_longitude=" + mLongitude + "&distance=25&page=" + page, "POST", params);
            if (json != null) {
                try {
                    // A Success value other than 1, a missing Places_Data key or a null response
                    // all return null, and onPostExecute treats every one of them as no data.
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        JAPlaces = json.getJSONArray("Places_Data");
                        return JAPlaces;
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (result != null) {
                ArrayList<ItemData> nearPlaces = new ArrayList<>();
                try {
                    Log.e("TAG", "Save " + result.length() + " data on database");
                    for (int i = 0; i < result.length(); i++) {

                        JSONObject jobj = result.getJSONObject(i);
                        Log.d("Active Status", "" + jobj.getString("active_status"));
                        // A result of -1 means the id is not yet stored, so the full record is
                        // inserted.
                        if (dbModel.Check_Place_Id(jobj.getString("Place_id")) == -1) {
                            save_places_db(jobj); // store all data in db.
                        } else {
                            Log.d("Place already exist", "Place_id" + jobj.getString("Place_id"));

                            String updatedate = jobj.getString("date_updated");
                            String olddate = dbModel.getDate(jobj.getString("Place_id"));
                            // Core place fields are rewritten only when the stored update date
                            // differs from the server's, but photos, categories and rating below
                            // are refreshed for every known place.
                            if (!olddate.equals(updatedate)) {
                                dbModel.updatePlaceData(jobj.getString("Place_name"), jobj.getString("Place_latitude"), jobj.getString("Place_longitude"),
                                        jobj.getString("Place_address"), jobj.getString("Place_city"), jobj.getString("Place_state"),
                                        jobj.getString("Place_country"), jobj.getString("date_added"), jobj.getString("date_updated"), jobj.getString("active_status"),
                                        jobj.getString("Place_id"), jobj.getString("Feature_status"), jobj.getString("Business_place"), jobj.getString("Place_link"),
                                        jobj.getString("User_id"), jobj.getString("Place_desc"));
                            }
                            dbModel.updatePlacePhotos(jobj.getString("photos_id"), jobj.getString("photos"), jobj.getString("Place_id"), jobj.getString("User_id"));
                            dbModel.updateCategoresID(jobj.getString("Place_id"), jobj.getString("categories"));
                            dbModel.updatePlaceRating(jobj.getString("Place_id"), jobj.getString("Ratings"));
                        }
                        // Only places with active_status 1 are shown, whether they were just
                        // inserted or updated; the photos string goes to ItemData as received and
                        // distance is 0.0.
                        if (jobj.getInt("active_status") == 1) {
                            nearPlaces.add(new ItemData(jobj.getInt("Place_id"), jobj.getString("Place_name"),
                                    jobj.getString("Place_address") + ", " + jobj.getString("Place_city") + ", " +
                                            jobj.getString("Place_state") + ", " + jobj.getString("Place_country"),
                                    jobj.getString("photos"), jobj.getString("Ratings"), jobj.getString("Place_latitude"),
                                    jobj.getString("Place_longitude"), 0.0, jobj.getInt("Business_place")));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error ends the loop early, but the places collected before it are
                    // still shown below.
                    Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
                }

                // The list shows the near places of the page the backend returned.
                if (page == 1) {
                    itemsData = nearPlaces;
                    setAdapter();
                } else {
                    resetAdapter(nearPlaces);
                }
                // The dialog is dismissed once and dialogVisible is cleared, so later pages load
                // with no dialog.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                }
            } else {
                // A failed first request hides the list and shows the empty text; a failed later
                // request only removes null entries from itemsData and tells the adapter.
                if (dialogVisible) {
                    pDialog.dismiss();
                    dialogVisible = false;
                    listview.setVisibility(View.GONE);
                    tvListEmpty.setVisibility(View.VISIBLE);
                } else {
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

            // isLoading is not cleared on failure, so after a failed later page the scroll
            // listener starts no more loads.
            super.onPostExecute(result);
        }
    }

    /**
     * Offline search: reads every stored place, works out its distance from the current
     * coordinates, and lists the active ones closer than 25 km along with that distance.
     */
    public void filter_data() {

        /*get data from the Places table in database.*/
        pval = new ArrayList<>();
        itemsData = new ArrayList<>();
        double distance;

        pval = dbModel.Fetch_All_Places();

        if (pval != null) {

            try {
                for (int i = 0; i < pval.size(); i++) {
                    // get latitude and longitudes.
                    lat2 = Double.parseDouble(pval.get(i).getAsString("Place_latitude"));
                    long2 = Double.parseDouble(pval.get(i).getAsString("Place_longitude"));
                    Log.d("data", "" + pval.get(i).getAsString("Place_name"));
                    Log.d("LatLong", lat2 + "  " + long2);

                    // find the distance between current location and places in database.
                    distance = distance(mLatitude, mLongitude, lat2, long2);
                    // distance returns statute miles, so 1.60934 turns them into kilometres; a
                    // place one degree of latitude away is about 69.09 miles, or about 111.2 km.
                    distance = distance * 1.60934; // km conversion
                    Log.d("Diatance", "" + distance);

                    // put data in listview which has distance less than 25 km.
                    if (distance < 25) {
                        if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {
                            itemsData.add(new ItemData(
                                    pval.get(i).getAsInteger("Place_id"),
                                    pval.get(i).getAsString("Place_name"),
                                    pval.get(i).getAsString("Place_address") + ", " +
                                            pval.get(i).getAsString("Place_city") + ", " +
                                            pval.get(i).getAsString("Place_state") + ", " +
                                            pval.get(i).getAsString("Place_country"),
                                    pval.get(i).getAsString("Photo_location"),
                                    pval.get(i).getAsString("Place_rating"),
                                    pval.get(i).getAsString("Place_latitude"),
                                    pval.get(i).getAsString("Place_longitude"), distance,
                                    pval.get(i).getAsInteger("Business_place")));

                            Log.d("Add  " + i, "" + itemsData.size());
                        }
                    }
                }
                Log.d("Add", "" + itemsData.size());

                if (page == 1) {
                    // setAdapter shows the list or, if no place passed both checks, the empty
                    // text.
                    setAdapter();
                } else {
                    resetAdapter(itemsData);
                }
            } catch (Exception e) {
                Log.d("Add", itemsData.size() + " catch " + e);
                e.printStackTrace();
            }
        } else {
            Log.d("Add", itemsData.size() + " else block");
            // A null result from the database shows the empty text and a short toast.
            listview.setVisibility(View.GONE);
            tvListEmpty.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "No Places Registered", Toast.LENGTH_SHORT).show();
        }
    }

    /* Option Menu call*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        if (item.getItemId() == R.id.pin_map) {
            Bundle bundleMapData = new Bundle();
            // Sends the current list and coordinates to the map screen, so the map shows the same
            // places the list holds.
            bundleMapData.putSerializable("allPlacePin", itemsData);
            bundleMapData.putDouble("latCurrent", mLatitude);
            bundleMapData.putDouble("longCurrent", mLongitude);
            Intent in = new Intent(getActivity(), Activity_Show_Near_By_Place_Map.class);
            in.putExtras(bundleMapData);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }

    /*** Clear MenuOptions and change by in passing id of Menu **/
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The menu is cleared and inflated again on each prepare, so it always holds just the
        // map-view menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.change_to_mapview, menu);
        // To show and unshown MenuItem whrere it occured in oN PrepareOptionsMenu().
        if (tvListEmpty.isShown()) {
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Spherical law of cosines: it gives the central angle in radians, turns it into degrees, then
     * uses 60 nautical miles per degree and 1.1515 statute miles per nautical mile to return
     * statute miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    @Override
    public void onLocationChanged(Location location) {

        // flag stays true only if a load already ran and the coordinates have not changed, so the
        // first fix and every move start a new load from page 1.
        flag = flag && mLatitude == location.getLatitude() && mLongitude == location.getLongitude();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // Later registrations ask for updates every two minutes; the registration already in place
        // keeps whatever interval it was given.
        miniseconds = 120000;
        Log.d("Latitude and longitude", "" + mLatitude + " " + mLongitude);

        if (!flag) {
            flag = true;
            page = 1;
            Log.e("TAG", "******************** " + ManagerClass.isNetworkConnected() + " ********************");
            // With network, the server is queried; without it, nearby places are found from the
            // local database.
            if (ManagerClass.isNetworkConnected()) {
                new GetNearByPlacesData().execute();
            } else {
                filter_data();
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
