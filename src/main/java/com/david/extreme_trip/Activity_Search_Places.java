/*
 * Shows places that lie between two points passed in by the launching screen, filtered by the
 * category chosen in a spinner. onCreate reads the midpoint and both endpoints, then measures the
 * endpoint distance in miles. Under 1000 miles it downloads nearby places with GetNearByPlacesData
 * when a network is up, otherwise it filters what the local database already holds. The download
 * saves or refreshes each place in DBModel, and filter_data then rebuilds itemsData from the
 * database and hands it to the RecyclerView adapter. The same itemsData list is later passed to
 * the map screen.
 */
package com.david.extreme_trip;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.david.extreme_trip.adapters.Adapter_Place_ListView;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.ItemData;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Search_Places extends AppCompatActivity {
	public RecyclerView listview;
	/**
	 * Rows most recently read from the database; fetch_data and FetchPlacesData each replace it
	 * before reading.
	 */
	ArrayList<ContentValues> pval;
	double lati2, long2;
	/**
	 * dist1 is the distance in miles between the two endpoints and serves as the search radius.
	 * mLatitude and mLongitude hold the midpoint and stay 0.0 when no extras arrive.
	 */
	double dist1, mLatitude = 0.0, mLongitude = 0.0, firstPlaceLat, firstPlaceLong, SecondPlaceLat, SecondPlaceLong;
	TextView tvListEmpty;
	DBModel dbModel;
	//Location
	Location location;
	Toolbar toolbar;
	boolean flag = false;
	// Manage Spinner Category
	Spinner categorySpin;
	/**
	 * Category names for the spinner, with "All" always at index 0.
	 */
	ArrayList<String> categoryName;
	//Placeholder Photo
	FileUtils fileUtils;
	ArrayList<Bitmap> placePhotos;
	//Adapter
	ArrayAdapter<String> adp;
	//Load more
	ArrayList<ItemData> itemsData;
	/**
	 * Built in setAdapter; resetAdapter needs it to be non-null.
	 */
	Adapter_Place_ListView mAdapter;
	Button showmap;
	LinearLayout linNoDataFound;
	//Load more using activity identifier :
	int page = 1;
	/**
	 * True until the first result is handled, so the progress dialog is shown and dismissed only
	 * once.
	 */
	boolean dialogVisible = true;

	/*Extreme_trip Url*/
	JSONArray JAPlaces = null;
	private String NEAR_BY_PLACES = "http://places-api.example/demo/directory/@dm!n/Extreme_trip_mobile/extreme_trip_fetch_Places_latitudes&longitude.php";
	/**
	 * JSON key whose integer value 1 marks a successful response.
	 */
	private static final String TAG_SUCCESS = "Success";
	JSONParser jsonParser = new JSONParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_places);
		dbModel = DBModel.getInstance(getApplicationContext());
		toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar1);

		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

		//Get Image of Place if not found
		fileUtils = new FileUtils(this, "PlacePhotos");
		placePhotos = new ArrayList<Bitmap>();
		placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));

		// fetch all category names
		categoryName = dbModel.fetch_all_categories_names();

		// The list is sorted before "All" is inserted, so "All" stays first whatever the sort
		// order is.
		Collections.sort(categoryName, ManagerClass.acesending_sort_cate_names);
		categoryName.add(0, "All");

		categorySpin = (Spinner) findViewById(R.id.spinnerCategories);
		// spinner listener
		categorySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				filter_data();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		adp = new ArrayAdapter<String>(Activity_Search_Places.this, android.R.layout.simple_dropdown_item_1line, categoryName);
		categorySpin.setAdapter(adp);
		listview = (RecyclerView) findViewById(R.id.lvSearchPlaces);
		// use a linear layout manager
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		listview.setLayoutManager(mLayoutManager);

		linNoDataFound = (LinearLayout) findViewById(R.id.linNoDataFound);
		linNoDataFound.setVisibility(View.GONE);
		tvListEmpty = (TextView) findViewById(R.id.tvListEmptySearchPlaces);

		showmap = (Button) findViewById(R.id.showmap);

		itemsData = new ArrayList<ItemData>();

		showmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start_naext_activity();
			}
		});

		// Without extras every coordinate stays 0.0. distance(0,0,0,0) then returns 0, which is
		// under 1000, so the download still runs, with a radius of 0.
		Bundle bundlelatlong = getIntent().getExtras();
		if (bundlelatlong != null) {
			mLatitude = bundlelatlong.getDouble("midLat");
			mLongitude = bundlelatlong.getDouble("midLong");

			firstPlaceLat = bundlelatlong.getDouble("FirstPlaceLatitude");
			firstPlaceLong = bundlelatlong.getDouble("FirstPlaceLongitude");

			SecondPlaceLat = bundlelatlong.getDouble("SecondPlaceLatitude");
			SecondPlaceLong = bundlelatlong.getDouble("SecondPlaceLongitude");

		}// end of if bundle checking ..

		dist1 = distance(firstPlaceLat, firstPlaceLong, SecondPlaceLat, SecondPlaceLong);
		Log.d("dist b/w 1 to 2 place", dist1 + "");
		// dist1 is in miles, so endpoints 1000 miles or more apart skip loading and only show the
		// distance message.
		if (dist1 < 1000) {
			if (ManagerClass.isNetworkConnected()) {
				new GetNearByPlacesData().execute();
			} else {
				filter_data();
			}
		} else {
			categorySpin.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			linNoDataFound.setVisibility(View.VISIBLE);
			tvListEmpty.setText(R.string.distance_between_two_place_exceeded);
		}
	}

	/**
	 * Downloads places around the midpoint off the main thread and merges them into the local
	 * database on the main thread. doInBackground returns the "Places_Data" array only when
	 * "Success" is 1. A null response, any other value or any exception yields null, which
	 * onPostExecute treats as no data.
	 */
	public class GetNearByPlacesData extends AsyncTask<String, JSONObject, JSONArray> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			if (dialogVisible) {
				pDialog = new ProgressDialog(Activity_Search_Places.this);
				pDialog.setMessage(getResources().getString(R.string.pleasewait));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(String... args) {
			// Left empty; every value travels in the query string.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Coordinates, radius in kilometres, page and a page size of 100 travel in the query
			// string; the POST body stays empty.
			JSONObject json = jsonParser.makeHttpRequest(NEAR_BY_PLACES + "?Place_latitude=" + mLatitude + "&Place_longitude=" + mLongitude + "&distance=" + dist1 * 1.60934 + "&page=" + page + "&limit=" + 100, "POST", params);
			if (json != null) {
				try {
					int success = json.getInt(TAG_SUCCESS);
					if (success == 1) {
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
			// Each downloaded place is inserted when Check_Place_Id returns -1 for its id.
			// Otherwise the main row is rewritten only if the stored date differs from
			// date_updated, while photos, categories and rating are refreshed every time.
			if (result != null) {
				try {
					Log.e("TAG", "Save " + result.length() + " data on database");
					for (int i = 0; i < result.length(); i++) {
						JSONObject jobj = result.getJSONObject(i);
						if (dbModel.Check_Place_Id(jobj.getString("Place_id")) == -1) {
							save_places_db(jobj);
						} else {
							Log.d("Place already exist", "Place_id" + jobj.getString("Place_id"));
							String updatedate = jobj.getString("date_updated");
							String olddate = dbModel.getDate(jobj.getString("Place_id"));
							if (!olddate.equals(updatedate)) {
								// The literal text "null" for active_status is stored as "1", so
								// such places count as active.
								dbModel.updatePlaceData(jobj.getString("Place_name"), jobj.getString("Place_latitude"), jobj.getString("Place_longitude"), jobj.getString("Place_address"), jobj.getString("Place_city"), jobj.getString("Place_state"), jobj.getString("Place_country"), jobj.getString("date_added"), jobj.getString("date_updated"), jobj.getString("active_status").equals("null") ? "1" : jobj.getString("active_status"), jobj.getString("Place_id"), jobj.getString("Feature_status"), jobj.getString("Business_place"), jobj.getString("Place_link"), jobj.getString("User_id"), jobj.getString("Place_desc"));
							}
							dbModel.updatePlacePhotos(jobj.getString("photos_id"), jobj.getString("photos"), jobj.getString("Place_id"), jobj.getString("User_id"));
							dbModel.updateCategoresID(jobj.getString("Place_id"), jobj.getString("categories"));
							dbModel.updatePlaceRating(jobj.getString("Place_id"), jobj.getString("Ratings"));
						}
					}
				} catch (JSONException e) {
					Log.e("TAG", "Error in onPostExecute() in getPlaceData() : " + e.toString());
				}
				filter_data();
				// The dialog exists only when dialogVisible was true in onPreExecute, so both
				// checks must use the same flag.
				if (dialogVisible) {
					pDialog.dismiss();
					dialogVisible = false;
				}

			} else {
				// On the first empty result the list is swapped for the no-data panel. On later
				// empty results any null entries in itemsData are removed and the adapter is
				// notified.
				if (dialogVisible) {
					pDialog.dismiss();
					dialogVisible = false;
					listview.setVisibility(View.GONE);
					linNoDataFound.setVisibility(View.VISIBLE);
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
			super.onPostExecute(result);
		}
	}

	// save places in database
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
			// A "null" text value becomes 1; any other value must parse as an int.
			cat.put("Active_status", !jpinfo.getString("active_status").equals("null") ? jpinfo.getInt("active_status") : 1);

			cat.put("Feature_status", jpinfo.getString("Feature_status"));
			cat.put("Business_place", jpinfo.getInt("Business_place"));
			cat.put("Place_link", jpinfo.getString("Place_link"));
			cat.put("Place_desc", jpinfo.getString("Place_desc"));
			dbModel.add_Single_place_data(cat);

			// Add Ratings
			ContentValues cat3 = new ContentValues();
			cat3.put("Place_id", jpinfo.getString("Place_id"));
			cat3.put("Place_rating", jpinfo.getString("Ratings"));
			dbModel.add_Single_place_rating(cat3);

			// Add photos
			ContentValues cat2 = new ContentValues();

			// Ids and paths are paired by position. For example, photos_id "4,7" with photos
			// "a.jpg,b.jpg" gives the rows (4, a.jpg) and (7, b.jpg).
			String[] pid = jpinfo.getString("photos_id").split(",");
			String[] plocation = jpinfo.getString("photos").split(",");
			for (int i = 0; i < pid.length; i++) {
				cat2.put("Photo_id", pid[i]);
				cat2.put("Place_id", jpinfo.getInt("Place_id"));
				cat2.put("Photo_location", plocation[i]);
				cat2.put("User_id", jpinfo.getString("User_id"));
				dbModel.add_Single_place_photo(cat2);
			}

			// Category Id add in db
			ContentValues cat4 = new ContentValues();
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

	//get from database according to page value
	public void FetchPlacesData() {
		Log.e("TAG", "FetchPlaceData() get data on Page : " + page);
		pval=new ArrayList<ContentValues>();
		pval = dbModel.Fetch_10_Places(page);
		ArrayList<ItemData> arrayListTemp = new ArrayList<ItemData>();
		if (pval != null) {
			try {
				for (int i = 0; i < pval.size(); i++) {
					Log.e("place id status", dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) + "   " + pval.get(i).getAsInteger("Place_id"));

					if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {
						ItemData itd=new ItemData(pval.get(i).getAsInteger("Place_id"), pval.get(i).getAsString("Place_name"), pval.get(i).getAsString("Place_address") + ", " + pval.get(i).getAsString("Place_city") + ", " + pval.get(i).getAsString("Place_state") + ", " + pval.get(i).getAsString("Place_country"),
								pval.get(i).getAsString("Photo_location"), pval.get(i).getAsString("Place_rating"), pval.get(i).getAsString("Place_latitude"), pval.get(i).getAsString("Place_longitude"), 0, pval.get(i).getAsInteger("Business_place"));
						arrayListTemp.add(itd);
						Log.e("Add" + i, arrayListTemp.size() + "");
					}
				}
				Log.e("Add", arrayListTemp.size() + "");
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

	/**
	 * Shows the list with a fresh adapter when itemsData has entries, otherwise shows the no-data
	 * panel. A fresh adapter replaces any earlier one, so scroll state is not kept.
	 */
	protected void setAdapter() {


		Log.e("TAG", "setAdapter() called : " + page);

		if (itemsData != null && itemsData.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			linNoDataFound.setVisibility(View.GONE);
			mAdapter = new Adapter_Place_ListView(null,Activity_Search_Places.this, itemsData, listview);
			listview.setAdapter(mAdapter);
			Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
		} else {
			listview.setVisibility(View.GONE);
			linNoDataFound.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Removes null entries from itemsData, appends arrTemp and advances page only when arrTemp had
	 * rows. It then calls mAdapter.setLoaded() in every case, so mAdapter must already exist.
	 */
	protected void resetAdapter( ArrayList<ItemData> arrTemp) {
		Log.e("TAG", "reSetAdapter() called : " + page);


	for (int p = 0; p < itemsData.size(); p++) {
			if (itemsData.get(p) == null) {
				itemsData.remove(p);
				mAdapter.notifyItemRemoved(itemsData.size());
			}

		}
		if (arrTemp != null && arrTemp.size() > 0) {

			itemsData.addAll(arrTemp);
			mAdapter.notifyItemInserted(itemsData.size());
			Log.e("TAG", "ReSet Adapter final seted List Size : " + itemsData.size());
			Log.e("TAG", "page : " + page + "+1 = " + (page + 1));
			page ++;
		}
		mAdapter.setLoaded();

	}

	/**
	 * Replaces pval with every stored place, ignoring page.
	 */
	public void fetch_data() {
		pval = new ArrayList<ContentValues>();
		pval = dbModel.Fetch_All_Places();
	}

	// filter place according to category and distance
	public void filter_data() {
		fetch_data();
		itemsData = new ArrayList<ItemData>();
		if (pval != null) {
			try {
				for (int i = 0; i < pval.size(); i++) {
					// A coordinate that fails to parse throws, which skips the rest of the loop
					// and the adapter update below.
					lati2 = Double.parseDouble(pval.get(i).getAsString("Place_latitude"));
					long2 = Double.parseDouble(pval.get(i).getAsString("Place_longitude"));
					Log.d("data", pval.get(i).getAsString("Place_id") + "   " + pval.get(i).getAsInteger("Business_place"));
					Log.d("LatLongMidPoint", mLatitude + "  " + mLongitude);
					Log.d("LatLong", lati2 + "  " + long2);

					String strCategories = dbModel.getCategoryName(pval.get(i).getAsString("Place_id"));
					if (strCategories != null) {
						// contains() is a substring test on the category text returned for the
						// place, and "All" accepts every category.
						if (strCategories.contains(categorySpin.getSelectedItem().toString()) || categorySpin.getSelectedItem().toString().equals("All")) {

							// Multiplying by 1.60934 turns miles into kilometres, so 10 miles
							// becomes 16.09; dist1 is in the miles that distance() returns, so it
							// is turned into kilometres too before the two are compared.
							double dist = (distance(mLatitude, mLongitude, lati2, long2)) * 1.60934;
							Log.d("Dist from mid to every place", dist + "");
							// The kept area is a circle around the midpoint whose radius is the
							// full endpoint distance. For endpoints 10 miles apart, places up to
							// 16.09 km from the midpoint are kept.
							if (dist < dist1 * 1.60934) {

								if (dbModel.selectActiveStatus(pval.get(i).getAsInteger("Place_id").toString()) == 1) {

									itemsData.add(new ItemData(pval.get(i).getAsInteger("Place_id"), pval.get(i).getAsString("Place_name")
											, pval.get(i).getAsString("Place_address") + ", " + pval.get(i).getAsString("Place_city") + ", " + pval.get(i).getAsString("Place_state") + ", " + pval.get(i).getAsString("Place_country")
											, pval.get(i).getAsString("Photo_location"), pval.get(i).getAsString("Place_rating"), pval.get(i).getAsString("Place_latitude"), pval.get(i).getAsString("Place_longitude"), dist, pval.get(i).getAsInteger("Business_place")));

									Log.d("Add  " + i, itemsData.size() + "");
								}
							}
						}
					}
				}
				Log.d("Add", itemsData.size() + "");
				// Page 1 builds a new adapter from itemsData; any later page passes the rebuilt
				// list to resetAdapter.
				if (page == 1) {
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
			listview.setVisibility(View.GONE);
			linNoDataFound.setVisibility(View.VISIBLE);
		}
	}

	// Next Activity
	public void start_naext_activity() {
		// Create a Bundle
		Bundle bundleMapData = new Bundle();
		bundleMapData.putSerializable("allPlacePin", itemsData);
		bundleMapData.putDouble("latCurrent", mLatitude);
		bundleMapData.putDouble("longCurrent", mLongitude);
		bundleMapData.putDouble("distance", dist1);
		bundleMapData.putDouble("FirstPlaceLatitude", firstPlaceLat);
		bundleMapData.putDouble("FirstPlaceLongitude", firstPlaceLong);
		bundleMapData.putDouble("SecondPlaceLatitude", SecondPlaceLat);
		bundleMapData.putDouble("SecondPlaceLongitude", SecondPlaceLong);
		// Start the Map Activity
		Intent in = new Intent(getApplicationContext(), Activity_Show_Near_By_Place_Map.class);
		in.putExtras(bundleMapData);
		startActivity(in);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity. With no break, control falls through to the pin_map check,
		// which cannot match the same id.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
		}
		if (item.getItemId() == R.id.pin_map) {
			start_naext_activity();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so item 0 of change_to_mapview is always the map
		// entry whose visibility is toggled here.
		menu.clear();
		getMenuInflater().inflate(R.menu.change_to_mapview, menu);
		// isShown() is true only while the no-data panel and its ancestors are visible, which
		// hides the map entry whenever there is nothing to plot.
		if (linNoDataFound.isShown()) {

			menu.getItem(0).setVisible(false);
		} else {

			menu.getItem(0).setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Returns the great-circle distance in statute miles. The central angle in degrees times 60
	 * gives nautical miles (one per arc minute), and times 1.1515 gives miles. For example, two
	 * equator points 1 degree of longitude apart give an angle of 1 degree, so 60 × 1.1515 ≈ 69.09
	 * miles.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		// Spherical law of cosines: this is the cosine of the central angle between the two
		// points, and acos below turns it into that angle. Rounding can push it just above 1 for
		// the same point, where acos would give NaN, so it is held at 1.
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// Math.min keeps the argument at or below 1; values below -1 are not clamped.
		dist = Math.acos(Math.min(dist, 1));
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		return (dist);
	}

	/**
	 * Multiplies by π/180, so 180 degrees becomes π.
	 */
	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/**
	 * The inverse of deg2rad, so π becomes 180 degrees.
	 */
	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
}
