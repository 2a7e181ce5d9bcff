/*
 * Shows the places of one category in a paged list that loads more rows as the user scrolls.
 * onCreateView reads the category name from the arguments and starts GetPlacesData. That task
 * looks up the category id in the local database, posts a page request and hands the returned
 * array to onPostExecute on the UI thread. There, active places become list rows, and each place
 * not yet stored is written to the database through save_places_db. Page 1 builds the adapter and
 * scroll listener in setAdapter; later pages are appended by resetAdapter, with the shared page
 * counter and isLoading flag gating further requests.
 */
package com.david.extreme_trip.drawersfiles;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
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
import android.widget.Toast;

import com.david.extreme_trip.Activity_FirstScreen;
import com.david.extreme_trip.R;
import com.david.extreme_trip.adapters.Adapter_search_category;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.EndlessRecyclerViewScrollListener;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;
import com.david.extreme_trip.recyclerview.ItemData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_category extends Fragment {
	/**
	 * Rows shown by the adapter. It is replaced wholesale for page 1 and appended to for later
	 * pages, so its size is the index where a new page's rows start.
	 */
	ArrayList<ItemData> itemsData = new ArrayList<ItemData>();
	ArrayList<ContentValues> pval;
	boolean flag = false;
	/**
	 * True until the first response is handled. While it is true, a task shows and then dismisses
	 * a progress dialog, so only the first load blocks the screen and later pages load silently.
	 */
	boolean dialogVisible = true;
	public RecyclerView listview;
	Adapter_search_category mAdapter;

	TextView categoryName, tvListEmpty;
	
	JSONArray JAPlaces = null;
	JSONParser jsonParser = new JSONParser();
	URLConnector urlconn = new URLConnector();
	DBModel dbModel;
	FileUtils fileUtils;
	RelativeLayout no_place_found_layout;

	private static final String TAG_SUCCESS = "Success";
	private String URL_CATEGORY_PLACES_DATA = "http://travel-directory.example/mobile/fetch_places_category_filter.php";

	String searchText;

	/**
	 * One-based page number sent with each request. It is reset to 1 on each view creation and
	 * advanced by the scroll listener before each further request.
	 */
	int page;
	ArrayList<Bitmap> placePhotos;
	Button showmap;

	private LinearLayoutManager mLayoutManager;

	// Progress Dialog
	private ProgressDialog pDialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		dbModel = DBModel.getInstance(getActivity());
		fileUtils = new FileUtils(getActivity(), "PlacePhotos");

		placePhotos = new ArrayList<Bitmap>();
		placePhotos.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.loading_image));

		View view = inflater.inflate(R.layout.fragment_category, container,
				false);
		// The category name comes from the "editext" argument; it is both the heading text and the
		// key GetPlacesData uses to find the category id.
		searchText = getArguments().getString("editext");
		listview = (RecyclerView) view
				.findViewById(R.id.list_categoryWisePlace);

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(getActivity());
		listview.setLayoutManager(mLayoutManager);

		categoryName = (TextView) view.findViewById(R.id.category);
		tvListEmpty = (TextView) view.findViewById(R.id.tvListEmpty);
		tvListEmpty.setText(R.string.No_Places_Registered);
		no_place_found_layout = (RelativeLayout) view
				.findViewById(R.id.noplace_found_layout);
		no_place_found_layout.setVisibility(View.GONE);

		showmap = (Button) view.findViewById(R.id.showmap);
		showmap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity_FirstScreen) getActivity()).load_pin_tab();
			}
		});

		categoryName.setText(searchText);

		page = 1;

		if (!flag) {

			Log.e("TAG", "******************** " + isNetworkConnected()
					+ " ********************");

			// Without a network no task starts, so neither the adapter nor the empty-state layout
			// is set up and the list stays blank.
			if (isNetworkConnected()) {
				new GetPlacesData().execute();
			} else {
				Toast.makeText(getActivity(), R.string.cantestablish,
						Toast.LENGTH_SHORT).show();
			}
		}

		return view;
	}

	private boolean isNetworkConnected() {
		boolean isConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; the resulting
			// NullPointerException is caught below, so that case reports false instead of
			// crashing.
			isConnected = cm.getActiveNetworkInfo().isConnected();
		} catch (Exception excepConnected) {
			Log.e("TAG",
					"Error in checking network connection : "
							+ excepConnected.toString());
		}

		return isConnected;
	}

	public void setAdapter() {
	
		Log.e("TAG", "setAdapter() called : " + page);
		// The first page may arrive after the user cancelled the dialog and left this screen.
		if (getActivity() == null) {
			return;
		}
		// An empty or absent first page shows the no-places layout instead; no scroll listener is
		// attached then, so no further pages are requested.
		if (itemsData != null && itemsData.size() > 0) {

			listview.setVisibility(View.VISIBLE);

			no_place_found_layout.setVisibility(View.GONE);

			mAdapter = new Adapter_search_category(this,
					getActivity(), itemsData, listview);

			listview.setAdapter(mAdapter);
			// Cleared because the first page is done; the listener below sets it again before each
			// next-page request.
			isLoading = false;

			listview.addOnScrollListener(new EndlessRecyclerViewScrollListener(
					mLayoutManager) {
				@Override
				public void onLoadMore(int pageNumber, int totalItemsCount) {

					// The listener may fire repeatedly while a page is still loading, and
					// isLoading skips those calls. For example, page goes from 1 to 2 on the first
					// trigger and GetPlacesData then requests page=2; the toast appears only when
					// idle and offline.
					if (isNetworkConnected() && !isLoading) {
						isLoading = true;
						page = page + 1;
						new GetPlacesData().execute();
					} else if (!isLoading) {
						Toast.makeText(getActivity(), R.string.cantestablish,
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {

			listview.setVisibility(View.GONE);

			no_place_found_layout.setVisibility(View.VISIBLE);

			Toast.makeText(getActivity(), "No Places Registered",
					Toast.LENGTH_SHORT).show();
		}
	}

	
	protected void resetAdapter(ArrayList<ItemData> arrTemp) {
		if (arrTemp != null && arrTemp.size() > 0) {
			itemsData.addAll(arrTemp);
			// Notifies only the new tail: with 10 rows present and 5 arriving, the list grows to
			// 15 and the range starting at 10 with count 5 is inserted.
			mAdapter.notifyItemRangeInserted(itemsData.size() - arrTemp.size(), arrTemp.size());
			Log.e("TAG", "ReSet Adapter final seted List Size : "+itemsData.size());
			Log.e("TAG", "page : "+page+"+1 = "+(page+1));
			// isLoading is cleared only when the page had rows, so after an empty page it stays
			// set and the scroll listener stops requesting more.
			isLoading = false;
		}
	
		// Runs even when arrTemp is empty or null, so mAdapter must already exist; setAdapter
		// creates it only after a non-empty first page.
		mAdapter.setLoaded();
	}

	/**
	 * Set while a next-page request is pending; it is shared by onPreExecute, the scroll listener,
	 * setAdapter and resetAdapter.
	 */
	public boolean isLoading = false;

	
	/**
	 * Copies one place object into the local places table, then adds one photo row per entry of
	 * the comma-separated photos_id and photos strings, paired by index. A missing key, or a
	 * photos list shorter than the ids, throws and is swallowed by the catch. That can leave the
	 * place row stored with only some of its photos.
	 */
	public void save_places_db(JSONObject jpinfo) {
		try {

			ContentValues cat = new ContentValues();

			cat.put("Place_id", jpinfo.getInt("Place_id"));
			cat.put("Place_name", jpinfo.getString("Place_name"));
			cat.put("Place_latitude", jpinfo.getString("Place_latitude"));
			cat.put("Place_longitude", jpinfo.getString("Place_longitude"));
			cat.put("User_id", jpinfo.getString("User_id"));
			cat.put("Place_address", jpinfo.getString("Place_address"));
			cat.put("Place_city", jpinfo.getString("Place_city"));
			cat.put("Place_state", jpinfo.getString("Place_state"));
			cat.put("Place_country", jpinfo.getString("Place_country"));
			cat.put("date_added", jpinfo.getString("date_added"));
			cat.put("date_updated", jpinfo.getString("date_updated"));
			cat.put("Active_status", jpinfo.getInt("active_status"));

			dbModel.add_Single_place_data(cat);

			ContentValues photoValues = new ContentValues();

			String[] pid = jpinfo.getString("photos_id").split(",");
			String[] plocation = jpinfo.getString("photos").split(",");

			for (int i = 0; i < pid.length; i++) {
				// The same ContentValues is reused; each put overwrites the previous photo's
				// values before the next insert.
				photoValues.put("Photo_id", pid[i]);
				photoValues.put("Place_id", jpinfo.getInt("Place_id"));
				photoValues.put("Photo_location", plocation[i]);
				photoValues.put("User_id", jpinfo.getString("User_id"));
				dbModel.add_Single_place_photo(photoValues);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background Async Task to load the places of a category by making HTTP Request
	 * */
	class GetPlacesData extends AsyncTask<String, JSONObject, JSONArray> {

		// Progress Dialog
		ProgressDialog pDialog;

		int catid;

		public GetPlacesData() {

			// Runs on the UI thread when the task is created, so the id reflects searchText at
			// that moment.
			catid = dbModel.selectCategoryId(searchText);
		}

		@Override
		protected void onPreExecute() {
			// Showing progress dialog before making http request
			
				if (dialogVisible) {

					isLoading = true;
					pDialog = new ProgressDialog(getActivity());
					pDialog.setMessage(getResources().getString(
							R.string.pleasewait));
					pDialog.setIndeterminate(false);
					pDialog.setCancelable(true);
					pDialog.show();

				}
				super.onPreExecute();
			}
		

		protected JSONArray doInBackground(String... args) {
			JSONObject json = null;
			String catId = String.valueOf(catid);

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			json = jsonParser.makeHttpRequest(URL_CATEGORY_PLACES_DATA
					+ "?page=" + page + "&Category_id=" + catId, "POST", params);
			if (json != null) {
				try {
					int success = json.getInt(TAG_SUCCESS);
					// Any Success value other than 1, a missing key or a JSON error yields null,
					// which onPostExecute handles as a failed load.
					if (success == 1) {
						// Getting Array of Places
						JAPlaces = json.getJSONArray("Places_Data");
						Log.e("TAG", "json Array size : "
								+ JAPlaces.length());

						return JAPlaces;
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		protected void onPostExecute(JSONArray result) {
			ArrayList<ItemData> arrayListTemp = new ArrayList<ItemData>();

			if (result != null) {
				try {
					for (int i = 0; i < result.length(); i++) {
						JSONObject jobj = result.getJSONObject(i);
						Log.d("Active Status", jobj.getString("active_status")
								+ "");
						// active_status is read as a string and parsed, so only rows whose status
						// parses to 1 are listed; inactive places are still saved below.
						if (Integer.parseInt(jobj
								.getString("active_status")) == 1) {
							arrayListTemp.add(new ItemData(jobj
									.getInt("Place_id"), jobj
									.getString("Place_name"), jobj
									.getString("Place_city")
									+ ", "
									+ jobj.getString("Place_country"), jobj
									.getString("photos"), jobj
									.getString("Ratings"), jobj
									.getString("Place_latitude"), jobj
									.getString("Place_longitude"), 0.0,
									jobj.getInt("Business_place")));

						}
						// A result of -1 from Check_Place_Id is taken to mean the place is not
						// stored yet, so known places are only logged.
						if (dbModel
								.Check_Place_Id(jobj.getString("Place_id")) == -1) {
						
						save_places_db(jobj);
					} else {
						Log.d("Place already exist", "Place_id"
								+ jobj.getString("Place_id"));
					}
					}
					
					// Page 1 replaces the list and builds the adapter; any later page is appended
					// to the existing adapter.
					if(page == 1){
						
						itemsData = arrayListTemp;
						setAdapter();
					}
					else
					{
						resetAdapter(arrayListTemp);
					}

					// Dismissed once after the first response; from then on, later tasks skip the
					// dialog entirely.
					if (dialogVisible) {
						pDialog.dismiss();
						dialogVisible = false;
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();

					if (dialogVisible) {
						pDialog.dismiss();
						dialogVisible = false;
					}

				}

			} 
			else {

				// A failed first load hides the list and shows the no-places layout.
				if (dialogVisible) {
					pDialog.dismiss();
					dialogVisible = false;

					listview.setVisibility(View.GONE);

					no_place_found_layout.setVisibility(View.VISIBLE);
					

				} else {
					// For a failed later page, null entries are removed. notifyItemRemoved is
					// given the list size after removal, which is the position a trailing null row
					// occupied.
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
}
