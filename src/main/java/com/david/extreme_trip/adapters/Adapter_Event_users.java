package com.david.extreme_trip.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.fileUtils.ImageLoader;
import com.david.extreme_trip.recyclerview.UsersDataModel;

import java.util.ArrayList;

/**
 * Users who joined an event: the user's picture from the user images path and full name.
 */
public class Adapter_Event_users extends RecyclerView.Adapter<Adapter_Event_users.UserHolder> {
    ArrayList<UsersDataModel> users;
    ImageLoader imageLoader;

    public static class UserHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView name;

        public UserHolder(View v) {
            super(v);
            picture = (ImageView) v.findViewById(R.id.eventUserImg);
            name = (TextView) v.findViewById(R.id.eventUserName);
        }
    }

    public Adapter_Event_users(Context context, ArrayList<UsersDataModel> users) {
        this.users = users;
        imageLoader = new ImageLoader(context.getApplicationContext(), "Profile pictures");
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        UsersDataModel user = users.get(position);
        holder.name.setText(user.getUser_fullname());
        String path = "http://places-host.example/demo/directory/images/user/" + user.getUser_imagepath();
        imageLoader.DisplayImage(path.replaceAll(" ", "%20"), holder.picture);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
