/*
 * Binds a list of ContentValues rows to place cards in a RecyclerView, where each row supplies a
 * photo file name and a place name. The adapter keeps the caller's list itself, not a copy, so
 * later edits to that list appear once the caller notifies the adapter. A tap on a card starts the
 * place details activity for a result. It passes the row's Place_id under the extra key placeid
 * and uses the row's layout position as the request code.
 */
package com.david.extreme_trip.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.extreme_trip.Activity_View_Place_Deatails;
import com.david.extreme_trip.R;
import com.david.extreme_trip.fileUtils.ImageLoader;

import java.util.ArrayList;

public class Adapter_Card_Place_Detail extends RecyclerView.Adapter {

    /**
     * Rows are read by key: Place_id when a card is clicked, and Photo_location and Place_name
     * when it is bound.
     */
    private ArrayList<ContentValues> mItems;
    private Activity mContext;

    /**
     * One loader serves every row; it is built with PlacePhotos as its second argument and is
     * given each row's thumbnail URL.
     */
    ImageLoader imageloader;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cardPlaceImage;
        TextView cardPlaceName;

        public MyViewHolder(View convertView) {
            super(convertView);
            cardPlaceImage = (ImageView) convertView.findViewById(R.id.cardPlaceImage);
            cardPlaceName = (TextView) convertView.findViewById(R.id.cardPlaceName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext.getApplicationContext(), Activity_View_Place_Deatails.class);

                    // getLayoutPosition is the row's index in the current layout, so the id
                    // matches the card the user tapped; getAsString returns null when the key is
                    // absent.
                    String PlaceId = mItems.get(getLayoutPosition()).getAsString("Place_id");
                    intent.putExtra("placeid", PlaceId);
                    // The position becomes the request code, so onActivityResult receives the
                    // tapped card's index as its request code.
                    mContext.startActivityForResult(intent, getLayoutPosition());
                }
            });
        }
    }

    public Adapter_Card_Place_Detail(Activity context, ArrayList<ContentValues> valuesArray) {
        mContext = context;
        mItems = valuesArray;
        imageloader = new ImageLoader(mContext, "PlacePhotos");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_place_detail, viewGroup, false);
        RecyclerView.ViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof MyViewHolder) {
            try {
                ContentValues item = mItems.get(i);

                ImageView img = ((MyViewHolder) holder).cardPlaceImage;
                String image = item.getAsString("Photo_location");
                // The stored file name is appended after a t in the thumbnails folder; for
                // example, Photo_location "beach 1.jpg" becomes .../thumbnails/tbeach 1.jpg, and
                // the next line turns its space into %20.
                String imagePath = "http://travel-app.example/demo/directory/images/thumbnails/t" + image;
                imageloader.DisplayImage(imagePath.replaceAll(" ", "%20"), img);

                ((MyViewHolder) holder).cardPlaceName.setText((CharSequence) item.get("Place_name"));
            } catch (Exception ex) {
                // A failure on one row, such as a ClassCastException when Place_name is not a
                // CharSequence, is only logged, and the card keeps whatever its recycled views
                // last showed.
                ex.printStackTrace();
            }

        }

    }
}
