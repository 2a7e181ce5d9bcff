/*
 * Shows search or category results as RecyclerView place cards, and turns each null entry in the
 * ItemData list into a spinner row instead. getItemViewType decides the row kind and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder sets the name, the address, a
 * rating cut to three characters and the first thumbnail, then sets a click that opens
 * Activity_View_Place_Deatails. A caller can also store an OnLoadMoreListener and clear the
 * loading flag through setLoaded.
 */
package com.david.extreme_trip.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.david.extreme_trip.Activity_View_Place_Deatails;
import com.david.extreme_trip.R;
import com.david.extreme_trip.extra.OnLoadMoreListener;
import com.david.extreme_trip.fileUtils.ImageLoader;
import com.david.extreme_trip.recyclerview.ItemData;

import java.util.ArrayList;

public class Adapter_search_category extends RecyclerView.Adapter {

    Fragment fragemnt;
    Activity mConActivity;
    ArrayList<ItemData> list;

    public ImageLoader imageLoader;

    RecyclerView recyclerView;

    /**
     * The list is kept by reference, so items the caller appends or removes appear once the
     * adapter is notified. The ImageLoader is built on the application context.
     */
    public Adapter_search_category(Fragment frag, Activity context, ArrayList<ItemData> list, RecyclerView lv) {
        this.fragemnt = frag;
        this.mConActivity = context;
        this.list = list;
        this.recyclerView = lv;
        imageLoader = new ImageLoader(mConActivity.getApplicationContext(), "PlacePhotos");
    }

    @Override
    public int getItemCount() {
        // Spinner placeholders count as rows, so the total includes null entries.
        return list.size();
    }

    // Null entries in the list are shown as progress rows.
    @Override
    public int getItemViewType(int position) {
        return (list.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            // Any exception while binding is printed and the card keeps the fields already set.
            // A null ratings field or one Float.parseFloat rejects shows "0.0" instead.
            try {

                ((MyViewHolder) holder).txtViewPlaceName.setText(list.get(position).getplaceName());
                ((MyViewHolder) holder).txtViewPlaceAddress.setText(list.get(position).getplaceAddress());

                ImageView img = ((MyViewHolder) holder).imgViewPlaceImageUrl;
                Log.d("TAG", "Position : " + position);

                // A null ratings field prints as "null" through String.valueOf, so it and the
                // literal text "null" both show 0.0.
                if (!String.valueOf(list.get(position).ratings).equals("null")) {

                    String rating = list.get(position).ratings;
                    // Only the first three characters are parsed: "3.875" becomes "3.8", while
                    // "10.0" becomes "10." and shows 10.0. Text that Float.parseFloat rejects,
                    // such as "n/a", shows 0.0.
                    if (rating.length() > 3) {
                        rating = rating.substring(0, 3);
                    }

                    try {
                        ((MyViewHolder) holder).cardHomePlaceRating.setText("" + (Float.parseFloat(rating)));
                    } catch (NumberFormatException e) {
                        ((MyViewHolder) holder).cardHomePlaceRating.setText("0.0");
                    }
                } else {
                    ((MyViewHolder) holder).cardHomePlaceRating.setText("0.0");
                }

                // Only the first name in the comma-separated image field is used. Splitting an
                // empty string still yields one element, so images[0] is always present.
                String[] images = list.get(position).getplaceImageUrl().split(",");
                String ImagePath = "http://places-host.example/demo/directory/images/thumbnails/t" + images[0];
                Log.d("TAG", "ImageURi Path : " + ImagePath);
                // Spaces become %20, so "old fort.jpg" is requested as "told%20fort.jpg".
                imageLoader.DisplayImage(ImagePath.replaceAll(" ", "%20"), img);

                ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("TAG","Clicked on : "+ position + " : " + list.get(position).getplaceName());
                        // The place id goes over as a String extra named "placeid". The bound
                        // position is the request code, so the result comes back tagged with this
                        // row.
                        Intent intent = new Intent(mConActivity, Activity_View_Place_Deatails.class);
                        intent.putExtra("placeid", String.valueOf(list.get(position).Place_id));
                        mConActivity.startActivityForResult(intent, position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    private int lastVisibleItem, totalItemCount;
    private boolean loading;

    private int visibleThreshold;

    /**
     * The listener is only stored here; any caller that triggers it must call setLoaded once new
     * rows arrive.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        Log.e("TAG","setLoaded() called");
        loading = false;
    }

    /**
     * Card rows use type 1 and spinner rows type 0, and both getItemViewType and
     * onCreateViewHolder rely on these values.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private OnLoadMoreListener onLoadMoreListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // The parent is passed with attachToRoot false, so the card gets RecyclerView layout
            // params while the RecyclerView does the attaching.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_home_place_details, viewGroup, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;

    }

    /**
     * Holds the row used for a null entry; binding only switches its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Finds the card's image, name, address and rating views once per inflation, so each rebind
     * reuses them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgViewPlaceImageUrl;
        public TextView txtViewPlaceName;
        public TextView txtViewPlaceAddress;
        public TextView cardHomePlaceRating;


        public MyViewHolder(View itemView) {
            super(itemView);

            imgViewPlaceImageUrl = (ImageView) itemView.findViewById(R.id.cardHomePlaceImage);
            txtViewPlaceName = (TextView) itemView.findViewById(R.id.cardHomePlaceName);
            txtViewPlaceAddress = (TextView) itemView.findViewById(R.id.cardHomePlaceCategoryName);
            cardHomePlaceRating = (TextView) itemView.findViewById(R.id.cardHomePlaceRating);

        }


    }

    class viewholder {
        TextView txtViewPlaceName;
        TextView txtViewPlaceAddress;
        TextView cardHomePlaceRating;
        ImageView imgViewPlaceImageUrl;
    }

}
