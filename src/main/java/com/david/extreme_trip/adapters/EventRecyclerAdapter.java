package com.david.extreme_trip.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.db.DataModelEvent;
import com.david.extreme_trip.fileUtils.ImageLoader;

import java.util.ArrayList;

/**
 * Events of the home screen. A row shows whatever the event holds: name and start time always,
 * description, end time, creator and first photo when they are set (null ones are hidden).
 */
public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.EventHolder> {
    Context mContext;
    ArrayList<DataModelEvent> list;
    ImageLoader imageLoader;

    public static class EventHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView name, desc, time, creator;

        public EventHolder(View v) {
            super(v);
            photo = (ImageView) v.findViewById(R.id.eventRowImg);
            name = (TextView) v.findViewById(R.id.eventRowName);
            desc = (TextView) v.findViewById(R.id.eventRowDesc);
            time = (TextView) v.findViewById(R.id.eventRowTime);
            creator = (TextView) v.findViewById(R.id.eventRowCreator);
        }
    }

    public EventRecyclerAdapter(Context context, ArrayList<DataModelEvent> list) {
        mContext = context;
        this.list = list;
        imageLoader = new ImageLoader(context.getApplicationContext(), "PlacePhotos");
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        DataModelEvent event = list.get(position);
        holder.name.setText(event.getEvent_name());
        String end = event.getEvent_end_time();
        holder.time.setText(TextUtils.isEmpty(end) ? event.getEvent_start_time()
                : mContext.getString(R.string.event_time_range, event.getEvent_start_time(), end));
        setOrHide(holder.desc, event.getEvent_desc());
        setOrHide(holder.creator, TextUtils.isEmpty(event.getUser_fullname()) ? null
                : mContext.getString(R.string.event_created_by, event.getUser_fullname()));
        // First photo's thumbnail, as the other event list does; the app icon when there is none
        String photos = event.getPhotos();
        if (!TextUtils.isEmpty(photos) && photos.split(",").length > 0) {
            String path = "http://travel-app.example/demo/directory/images/thumbnails/t" + photos.split(",")[0].trim();
            imageLoader.DisplayImage(path.replaceAll(" ", "%20"), holder.photo);
        } else {
            holder.photo.setImageResource(R.drawable.ic_launcher);
        }
    }

    private static void setOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
