/*
 * Fills a RecyclerView from a JSONArray of places. An optional header view takes position 0, and
 * every later row is an inflated place card. Each card shows the place name, "state, country", and
 * a photo. The photo is loaded from a URL built from the first name in the "photos" field. Because
 * of the header, positions and JSON indices differ by one whenever a header is set.
 */
package com.david.extreme_trip.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.fileUtils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private JSONArray itemsData;
	public ImageLoader imageLoader;
	  View mHeaderView;
	  private static final int VIEW_TYPE_HEADER = 0;
	  private static final int VIEW_TYPE_ITEM = 1;
	  View itemLayoutView;
	  static Context con;

	  public MyAdapter(JSONArray itemsData, View headerView, Context c)
	  {
	    this.itemsData = itemsData;
	    this.mHeaderView = headerView;
	    // Creates one loader per adapter, working in the "PlacePhotos" folder; every bound row
	    // shares it.
	    imageLoader=new ImageLoader(c,"PlacePhotos");
	    con=c;
	  }

	  @Override
	  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	  {

	    // create a new view
	    if (viewType == VIEW_TYPE_HEADER && mHeaderView != null) {
	      // The same header View instance is handed back each time, so it is never inflated here.
	      return new HeaderViewHolder(mHeaderView);
	    }
	    // A null parent keeps layout params from the card XML from being applied against the
	    // RecyclerView. When no header is set, position 0 also comes here and gets a card.
	    itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_place_details, null);

	    // create ViewHolder
	    return new ItemViewHolder(itemLayoutView);
	  }

	  /**
	   * Position 0 is always reported as the header type, even with no header view;
	   * onCreateViewHolder then falls back to a card.
	   */
	  @Override
	  public int getItemViewType(int position)
	  {
	    if (position == 0)
	      return VIEW_TYPE_HEADER;
	    return VIEW_TYPE_ITEM;
	  }

	  @Override
	  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
	  {
	    // assign values if the object is our ItemViewHolder object
		  JSONObject jobj = null;
		  String ImagePath=null;
	    // Header holders need no binding.
	    if (viewHolder instanceof ItemViewHolder)
	    {
	    	try{
	    	if (mHeaderView != null){
	    		// This shifts by one past the header, so adapter position 3 reads JSON index 2.
	    		jobj=itemsData.getJSONObject(position -1);
	    	}
	    	else{
	    		jobj=itemsData.getJSONObject(position);}
	    	
	    	((ItemViewHolder) viewHolder).txtViewPlaceName.setText( jobj.getString("Place_name"));
	    	((ItemViewHolder) viewHolder).txtViewPlaceCategory.setText(jobj.getString("Place_state")+", "+ jobj.getString("Place_country"));
	    	// Expected to be a comma-separated list of file names; only the first is used.
	    	String photos=jobj.getString("photos");
	    	String[] images;
	    	 
			images=photos.split(",");
			// strip the extension of the first photo name
			if (images[0].contains(".jpg")||(images[0].contains(".png"))) {
				images[0] = images[0].substring(0, images[0].length() - 4);
			}
			   // This check is separate from the one above, so "hill.jpeg" (which has no ".jpg")
			   // loses five characters and becomes "hill".
			   if (images[0].contains(".jpeg")) {
					images[0] = images[0].substring(0, images[0].length() - 5);
				}
			// Whatever the original extension was, ".jpg" is always appended, so "beach.png" is
			// requested as ".../place/beach.jpg".
			ImagePath = "http://travel-guide.example/demo/directory/images/place/" +images[0]+".jpg";
			
			ImageView image=((ItemViewHolder) viewHolder).imgViewPlaceImageUrl;
			 // Spaces are the only characters encoded, so "old town" becomes "old%20town".
			 imageLoader.DisplayImage(ImagePath.replaceAll(" ", "%20"), image);
	    }catch(Exception e){
	    	
	    	((ItemViewHolder) viewHolder).imgViewPlaceImageUrl.setImageResource(R.drawable.ic_launcher);
	    	} }
	  }

	  @Override
	  public int getItemCount()
	  {
	    // Counts one extra row for the header when it is present, matching the position shift in
	    // onBindViewHolder.
	    return (mHeaderView == null ? itemsData.length() : itemsData.length()+1);
	  }

	  /**
	   * Looks up the card's three views once, when the holder is created, so binding does not
	   * repeat findViewById.
	   */
	  static class ItemViewHolder extends RecyclerView.ViewHolder
	  {
	    TextView txtViewPlaceName;
	    TextView txtViewPlaceCategory;
	    ImageView imgViewPlaceImageUrl;


	    public ItemViewHolder(View view)
	    {
	      super(view);
	      this.txtViewPlaceName = (TextView) view.findViewById(R.id.cardHomePlaceName);
	      this.txtViewPlaceCategory = (TextView) view.findViewById(R.id.cardHomePlaceCategoryName);
	      this.imgViewPlaceImageUrl = (ImageView) view.findViewById(R.id.cardHomePlaceImage);
	    }
	  }

	  static class HeaderViewHolder extends RecyclerView.ViewHolder
	  {
	    public HeaderViewHolder(View itemView)
	    {
	      super(itemView);
	    }
	  }
}
