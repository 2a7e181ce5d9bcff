package com.david.extreme_trip.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.db.DataModelEvent;

import java.util.ArrayList;

/**
 * Events of the home screen. Fragment_Event fills in only the name and start time, and a row
 * shows those two beside the app icon.
 */
public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.EventHolder> {
    ArrayList<DataModelEvent> list;

    public static class EventHolder extends RecyclerView.ViewHolder {
        TextView name, time;

        public EventHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.eventRowName);
            time = (TextView) v.findViewById(R.id.eventRowTime);
        }
    }

    public EventRecyclerAdapter(Context context, ArrayList<DataModelEvent> list) {
        this.list = list;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        DataModelEvent event = list.get(position);
        holder.name.setText(event.getEvent_name());
        holder.time.setText(event.getEvent_start_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
