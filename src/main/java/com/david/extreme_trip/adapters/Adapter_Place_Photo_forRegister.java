package com.david.extreme_trip.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.david.extreme_trip.R;

import java.util.ArrayList;

/**
 * Photo grid of the place and event forms. It shows the caller's bitmap list as it is, the
 * add-photo placeholder included; the caller edits the list and calls notifyDataSetChanged.
 */
public class Adapter_Place_Photo_forRegister extends BaseAdapter {
    ArrayList<Bitmap> photos;
    LayoutInflater mInflater;

    public Adapter_Place_Photo_forRegister(ArrayList<Bitmap> photos, Context context) {
        this.photos = photos;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.row_register_photo, parent, false);
        ((ImageView) convertView.findViewById(R.id.registerPhotoImg)).setImageBitmap(photos.get(position));
        return convertView;
    }
}
