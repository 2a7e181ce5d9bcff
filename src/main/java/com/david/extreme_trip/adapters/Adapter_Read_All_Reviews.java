/*
 * Lists reviews for a place. Each row shows the reviewer's name, the review text, a numeric rating
 * on a randomly tinted background and a rounded profile picture. getView reuses rows through a
 * viewholder tag and loads each picture from a fixed user-image path with an ImageLoader built on
 * the application context.
 */
package com.david.extreme_trip.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.extreme_trip.Activity_Read_All_Reviews;
import com.david.extreme_trip.R;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class Adapter_Read_All_Reviews extends BaseAdapter {

    Activity con;
    ArrayList<Activity_Read_All_Reviews.reviews_items> ritems;
    LayoutInflater mInflater;

    public ImageLoader imageLoader;

    public Adapter_Read_All_Reviews(Activity a, ArrayList<Activity_Read_All_Reviews.reviews_items> ritems) {
        con = a;
        this.ritems = ritems;
        mInflater = (LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);

        // The loader gets the application context rather than the activity, and its own "Profile
        // pictures" name.
        imageLoader = new ImageLoader(con.getApplicationContext(), "Profile pictures");
    }

    @Override
    public int getCount() {
        return ritems.size();

    }

    @Override
    public Object getItem(int position) {
        return ritems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder vh;
        // A row is inflated only when none is recycled; reused rows get their views from the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.reviews_listview_row, null);
            vh = new viewholder();
            vh.userimg = (RoundedImageView) convertView.findViewById(R.id.review_image);
            vh.username = (TextView) convertView.findViewById(R.id.reviewName);
            vh.placeRating = (TextView) convertView.findViewById(R.id.txtPlaceRating);
            vh.reviewsdetails = (TextView) convertView.findViewById(R.id.reviewDetails);
            convertView.setTag(vh);
        } else {
            vh = (viewholder) convertView.getTag();
        }

        vh.username.setText(ritems.get(position).username);
        vh.reviewsdetails.setText(ritems.get(position).reviews);

        // Parsing and then printing normalises the text, so "4" shows as "4.0" and "4.50" as
        // "4.5".
        vh.placeRating.setText(String.valueOf(Float.parseFloat(ritems.get(position).placeRating)));

        // A new Random on every call picks a fresh colour with alpha 120 each time a row is bound,
        // so a review's tint changes when it scrolls back into view.
        Random rnd = new Random();
        int color = Color.argb(120, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

        vh.placeRating.setBackgroundColor(color);

        ImageView img = vh.userimg;

        String uimage = ritems.get(position).userimage;



        String ImagePath = "http://places-host.example/demo/directory/images/user/" + uimage;


        // Spaces in the picture file name become %20 before loading.
        imageLoader.DisplayImage(ImagePath.replaceAll(" ", "%20"), img);

        return convertView;
    }

    class viewholder {

        RoundedImageView userimg;

        TextView username;
        TextView placeRating;
        TextView reviewsdetails;


    }

}
