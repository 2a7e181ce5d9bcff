/*
 * Supplies place thumbnails, one per string in imagList, and builds each URL by adding the name to
 * a fixed thumbnail path before an ImageLoader fetches it. The txtmore string switches between two
 * modes. The sentinel "less than five" loads every thumbnail, while any other value turns the
 * fifth cell into a text label that shows txtmore. getView recycles rows through a ViewHolder
 * stored as the view's tag.
 */
package com.david.extreme_trip.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.fileUtils.ImageLoader;

import java.util.ArrayList;

public class Adapter_Place_Photo_fordisplay extends BaseAdapter {

    LayoutInflater mInflater;
    private Context mContext;
    ArrayList<String> imagList;
    String txtmore;

    ImageLoader imageLoader;

    public Adapter_Place_Photo_fordisplay(Context context, ArrayList<String> imagList, String txtmore) {
        this.mContext = context;
        this.imagList = imagList;
        this.txtmore = txtmore;

        imageLoader = new ImageLoader(context, "PlacePhotos");
    }

    @Override
    public int getCount() {

        return imagList.size();
    }

    @Override
    public Object getItem(int position) {

        return imagList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift whenever imagList changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A view is inflated only when none is recycled, and the holder set as its tag lets later
        // reuse skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.items_square_image_place_display, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.squareImage);
            holder.txtmore = (TextView) convertView.findViewById(R.id.txtmore);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageView img = holder.imageView;

        // String.valueOf turns a null entry into "null", so the path then ends in "tnull".
        String imagePath = "http://places-host.example/demo/directory/images/thumbnails/t" + String.valueOf(imagList.get(position));


        // In label mode, positions 0 to 3 load thumbnails and position 4 clears its image and
        // shows txtmore. Positions past 4 are left as the recycled view was.
        if (!txtmore.equals("less than five")) {
            if (position < 4) {
                // Hiding txtmore undoes the label that a view recycled from position 4 may still
                // show.
                holder.imageView.setBackgroundColor(Color.TRANSPARENT);
                holder.txtmore.setVisibility(View.GONE);
                imageLoader.DisplayImage(imagePath.replace(" ", "%20"), img);
            }
            if (position == 4) {
                holder.imageView.setImageResource(0);
                holder.txtmore.setVisibility(View.VISIBLE);
                holder.txtmore.setText(txtmore);
            }
        } else {
            // With the sentinel, every position loads its thumbnail and no label is shown.
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            holder.txtmore.setVisibility(View.GONE);
            imageLoader.DisplayImage(imagePath.replace(" ", "%20"), img);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView txtmore;
    }

}
