/*
 * Lets the user choose favourite categories from a list loaded from a server, then stores the
 * choice and opens the first screen. onCreate sets up the toolbar, the list with its footer and an
 * adapter over the empty catitems, and starts FetchAllCategory only when the network is available.
 * The task POSTs to the endpoint and hands back the category array only when success is 1;
 * onPostExecute fills the local table and catitems, sorts them by name and rebuilds the adapter.
 * Row clicks keep marked_ids and favcatitems in step, and changeActionBarTitle mirrors their count
 * in the toolbar and bottom bar.
 */
package com.david.extreme_trip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.adapters.Adapter_Category_List;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ChooseCategories extends AppCompatActivity {
	
	/**
	 * The request carries an empty parameter list, so this endpoint is all that selects the data.
	 */
	private String URL_FETCH_ALL_CATEGORY="http://app-backend.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_categories_Select.php";
  	URLConnector urlconn=new URLConnector();
  	private ProgressDialog pDialog;
	  
  	/**
  	 * Written by the background thread and holds the array from the last fetch that reported
  	 * success 1.
  	 */
  	JSONArray JACategories = null;
  	JSONParser jsonParser = new JSONParser();
  	private static final String TAG_SUCCESS = "success";
  	private static final String TAG_CATEGORY= "CategoriesData";
  	
  	ProgressBar progressBar;

	ListView cat_list;
	Adapter_Category_List adapter;
	DBModel dbModel;
	View bottomView;
	Animation top_bottom, bottom_top;

	/**
	 * Holds cat_id values as strings and is the list handed to each adapter built here, alongside
	 * catitems.
	 */
	ArrayList<String> marked_ids;
	/**
	 * favcatitems holds the same objects as catitems, so its indexOf and remove match by
	 * reference, because category_items does not override equals.
	 */
	ArrayList<category_items> catitems, favcatitems;
	
	List<String> categories;
	TextView next_activity;
	TextView totalMarked;
	
	TypedArray categories_img;
	CheckBox checkBox;
	Toolbar toolbar; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_category);
		dbModel = DBModel.getInstance(getApplicationContext());
		toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.choose_cate);
		toolbar.setTitleTextColor(Color.WHITE);
		// set actionbar as support and appear on toolbar
		setSupportActionBar((toolbar));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
		
		bottom_top = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_top);
		top_bottom = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.top_bottom);
		
		bottomView = findViewById(R.id.view123);
        cat_list=(ListView)findViewById(R.id.categorylistview);
		catitems=new ArrayList<category_items>();
		View footerView = LayoutInflater.from(this).inflate(R.layout.recycler_header, null);
        // This inflated layout is added as a footer, so the list has one more row than catitems;
        // that row is not selectable.
        cat_list.addFooterView(footerView, null, false);
		marked_ids = new ArrayList<String>();
		favcatitems=new ArrayList<category_items>();
		next_activity =(TextView) findViewById(R.id.next_activity);
		next_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		 
				// Clearing before adding makes the stored favourites exactly the current picks;
				// with no picks the stored set ends up empty.
				dbModel.clear_fav_categories();
				dbModel.addFavouriteCategories(favcatitems);
				startActivity(new Intent(getApplicationContext(), Activity_FirstScreen.class));
				
			}
		});
		adapter = new Adapter_Category_List(Activity_ChooseCategories.this, catitems,marked_ids);
		cat_list.setAdapter(adapter);
		if (urlconn.isNetworkAvailable(this)) {
			
			new FetchAllCategory().execute();
 	
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
		}
		
		cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// performClick toggles the box first, so isChecked below reads the new state:
				// unchecked removes the category, checked adds it.
				checkBox = (CheckBox) view.findViewById(R.id.markasadd);
				checkBox.performClick();
				
				if(!checkBox.isChecked())
				{
					// There is no header view, so position indexes catitems directly; the footer
					// row is not selectable and so never reaches here.
					Log.d("name", ""+catitems.get(position).name);
					if(marked_ids.contains(String.valueOf(catitems.get(position).cat_id)))
					{
						marked_ids.remove(String.valueOf(catitems.get(position).cat_id));
						favcatitems.remove(favcatitems.indexOf(catitems.get(position)));
					}
				}
				else
				{
					Log.d("name", ""+catitems.get(position).name);
					// The contains check stops duplicates, so clicking category 3 twice while
					// checked still leaves a single "3".
					if(!marked_ids.contains(String.valueOf(catitems.get(position).cat_id)))
					{
						marked_ids.add(String.valueOf(catitems.get(position).cat_id));
						favcatitems.add(catitems.get(position));
					}
				}
				changeActionBarTitle();
			}
		});
    }
	
	
	
	
		// ActionBar Title Change with toggle button settings
		public void changeActionBarTitle() {

			// If Marked_id size equals 0 then default action bar like other activity
			if (marked_ids.size() == 0) {
				// With nothing marked, the toolbar returns to its plain title and back arrow and
				// the bottom bar is hidden.
				toolbar.setTitle(R.string.choose_cate);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
				bottomView.setVisibility(View.GONE);
				bottomView.startAnimation(top_bottom);

			}
			// when one or more item selected than action bar title and icon
			// change and selected no get appear like "1 Selected"
			else {

				// For example, two marked ids give a title of "2 " followed by the selected
				// string.
				toolbar.setTitle(marked_ids.size() + " "+getResources().getString(R.string.selected));
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
				// The animation plays only when the bar changes from hidden to visible, not on
				// every further pick.
				if (bottomView.getVisibility() != View.VISIBLE) {
					bottomView.setVisibility(View.VISIBLE);
					bottomView.startAnimation(bottom_top);
				}

			}
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			//respectively retrieving itemId selected from Menu 
			switch (item.getItemId()) {
			case android.R.id.home:
			//if marked_id size is greater than 0 then onbackpress means marked_id clear
				if (marked_ids.size() > 0) {
					marked_ids.clear();
					favcatitems.clear();
					dbModel.clear_fav_categories();
					changeActionBarTitle();
					adapter = new Adapter_Category_List(this, catitems,marked_ids);
					cat_list.setAdapter(adapter);

				} 
				//if marked_id size does'nt greater than 0 then onbackpress means Activity onbackpress
				else {
					onBackPressed();
				}

				break;

			}

			// After the break the call still falls through to the superclass handler.
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onBackPressed() {
			
			
			// Back sends the task to the background and then ends the process, so it leaves the
			// app instead of returning to an earlier screen.
			this.moveTaskToBack(true);  
	        System.exit(0);

			
		}
	
	class FetchAllCategory extends AsyncTask<String, JSONObject, JSONArray> {
		/**
		 * This field shadows the activity's pDialog, so the outer one is never shown or cancelled.
		 */
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(Activity_ChooseCategories.this);
			pDialog.setMessage((getResources().getString(R.string.pleasewait)));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// The dialog is shown only while the activity is not finishing.
			if (!isFinishing()) {
				pDialog.show();
	
			}
			
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(JSONObject... progress) {
			
			
			super.onProgressUpdate(progress);
		}

		@Override
		protected JSONArray doInBackground(String... args) {
			int success;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			JSONObject json = jsonParser.makeHttpRequest(URL_FETCH_ALL_CATEGORY,"POST", params);
			Log.d("All category ", "Fetch All Category" + json.toString());

			try {
				// A success other than 1, or a missing key that throws, ends in the null return,
				// which onPostExecute treats as a failed load.
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					
					Log.d("All category Store in Local Database ","Store All Category in Local Database");
					JACategories = json.getJSONArray(TAG_CATEGORY);
					return JACategories;
		             
				} 
				
				} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			
			// The dialog is cancelled first, whatever the result.
			pDialog.cancel();
			if(result != null)
			{
				
					try
					{
						// The local table is cleared before the loop so each successful fetch
						// rewrites it; a JSONException part way keeps the rows added so far and
						// skips the sort and the adapter rebuild.
						dbModel.clear_all_categories();
				for(int i = 0; i < result.length(); i++)
				{
					 JSONObject jobj = result.getJSONObject(i);
					catitems.add(new category_items(jobj.getInt("Category_id"),
							jobj.getString("Category_name"), jobj.getString("Category_image")));
				
					Log.d("catiitems received", ""+catitems);
		            dbModel.addAllCategories(jobj.getInt("Category_id"),
							jobj.getString("Category_name"), jobj.getString("Category_image"));
					
					Log.d("Category Insert SuccessFully", "Local Database");
					
				}
				
				
				
				// marked_ids stores ids rather than positions, so sorting catitems does not
				// disturb existing marks.
				Collections.sort(catitems, ManagerClass.acesending_sort_by_name);
				
				
		        cat_list.setVisibility(View.VISIBLE);
		        // A fresh adapter is built over the now filled and sorted list instead of reusing
		        // the one created in onCreate.
		        adapter = new Adapter_Category_List(Activity_ChooseCategories.this, catitems,marked_ids);
				cat_list.setAdapter(adapter);
					}
					catch(JSONException e2)
					{
						e2.printStackTrace();
					}	
				}
				else
				{
					cat_list.setVisibility(View.GONE);
			        Toast.makeText(getApplicationContext(), "Error in loading categories", Toast.LENGTH_SHORT).show();
					
				}
			
			super.onPostExecute(result);
		}

	
		
	}
	
	
	
	/**
	 * A plain holder for one category; with no equals override, two instances with the same cat_id
	 * are still distinct list entries.
	 */
	public static class category_items  {
		public int cat_id;
		public String name;
		public String image_icon;
		
		public category_items(int catId,String name,String imageicon)
		{
			this.cat_id = catId;
			this.name = name;
			this.image_icon= imageicon;
		}
		
	}
	
}
