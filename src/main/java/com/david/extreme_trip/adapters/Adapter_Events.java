/*
 * Shows events in a RecyclerView with endless loading and a join or leave toggle on each card. A
 * null entry in the list is drawn as a progress row and every other entry as an event card. The
 * scroll listener set in the constructor calls onLoadMore, then stays silent until setLoaded
 * clears the loading flag. Tapping the join or leave text runs an AsyncTask that posts the event
 * id, the current user id and an action flag. On success that entry's joined-user string is
 * toggled, saved to the local database and the row is rebound. Tapping the card body opens the
 * event details screen for a result.
 */
package com.david.extreme_trip.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.Activity_Events_List;
import com.david.extreme_trip.Activity_Event_Details;
import com.david.extreme_trip.R;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.Config;
import com.david.extreme_trip.extra.OnLoadMoreListener;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.ImageLoader;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.recyclerview.EventsData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Events extends RecyclerView.Adapter {
    /**
     * The caller's own list; it may hold null entries, which getItemViewType turns into progress
     * rows.
     */
    ArrayList<EventsData> list;
    RecyclerView recyclerView;
    /**
     * mConActivity and mActivity hold the same object; the constructor casts it, so the context
     * passed in must be an Activity or a ClassCastException is thrown.
     */
    Context mConActivity;
    Activity mActivity;
    DBModel dbModel;

    public ImageLoader imageLoader;
    /**
     * The current user's id as text, read once in the constructor. It is compared with entries of
     * the joined-users list and parsed to an int to compare with the event creator's id.
     */
    String currUserId;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment onLoadMore is called until setLoaded runs, so further scrolling does
     * not request another page.
     */
    private boolean loading;
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * View types returned by getItemViewType: VIEW_ITEM for real events, VIEW_PROG for null
     * placeholders.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    /**
     * Created in each task's onPreExecute and dismissed on every branch of onPostExecute.
     */
    private ProgressDialog pDialog;
    private String URL_EVENT_JOIN_DATA = "http://travel-app.example/demo/directory/%40dm%21n/Travel_app_mobile/travel_app_fetch_events_by_add_remove_user.php";
    JSONParser jsonParser = new JSONParser();
    /**
     * Key of the integer status in the server reply; the value 1 counts as success.
     */
    private static final String TAG_SUCCESS = "Success";

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView eventsImg;
        public TextView eventsName;
        public TextView eventsDate;
        public LinearLayout homeEventsDetails;
        public TextView btnJoinLeave;

        public MyViewHolder(View itemView) {
            super(itemView);
            eventsImg = (RoundedImageView) itemView.findViewById(R.id.eventImg);
            eventsName = (TextView) itemView.findViewById(R.id.eventName);
            eventsDate = (TextView) itemView.findViewById(R.id.eventDate);
            homeEventsDetails = (LinearLayout) itemView.findViewById(R.id.homeEventsDetails);
            homeEventsDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it reflects inserts or
                    // removals since the row was bound.
                    int pos = getAdapterPosition();
                    Intent intent = new Intent(mConActivity, Activity_Event_Details.class);
                    // The EventsData object itself goes in as an extra, which putExtra accepts
                    // only for Serializable or Parcelable types.
                    intent.putExtra("eventDetail", list.get(pos));
                    intent.putExtra("eventViewPosition", pos);
                    intent.putExtra("Place_event_id", String.valueOf(list.get(pos).getEvent_id()));
                    // The request code is the fixed VIEW_EVENT_REQUEST_CODE, so the row position
                    // travels as the eventViewPosition extra instead.
                    mActivity.startActivityForResult(intent, Activity_Events_List.VIEW_EVENT_REQUEST_CODE);
                }
            });
            btnJoinLeave = (TextView) itemView.findViewById(R.id.btnJoinLeave);
            btnJoinLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = getAdapterPosition();
                        // The creator cannot leave their own event, so a match only shows a toast.
                        // parseInt throws NumberFormatException for a non-numeric id, and the
                        // catch below logs it.
                        if (list.get(pos).getEvent_register_userid() != Integer.parseInt(currUserId)) {
                            // The joined users are stored as one string and converted to a list
                            // here. If the current id is present the task leaves (false); if
                            // absent it joins (true).
                            ArrayList<String> userList = Config.convertStringToList(list.get(pos).getEvent_joined_users());
                            if (userList.contains(currUserId)) {
                                new InsertEventInvolverment(pos, false).execute();
                            } else {
                                new InsertEventInvolverment(pos, true).execute();
                            }

                        } else {
                            Toast.makeText(mConActivity, "This event created by you so can't leaved this event.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                }
            });
        }
    }

    // Put arraylist to constructor
    public Adapter_Events(Context context, ArrayList<EventsData> obj, RecyclerView lv) {
        mConActivity = context;
        mActivity = (Activity) context;
        list = obj;
        this.recyclerView = lv;
        // The database model is fetched once and reused for reading the user id and for saving
        // join changes.
        dbModel = DBModel.getInstance(context);
        imageLoader = new ImageLoader(mConActivity.getApplicationContext(), "PlacePhotos");
        // Concatenating with an empty string turns whatever selectCurrentUserId returns into its
        // String form.
        currUserId = dbModel.selectCurrentUserId() + "";
        // Load-more works only with a LinearLayoutManager or a subclass such as GridLayoutManager;
        // with any other manager no listener is set and onLoadMore is never called.
        if (lv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lv.getLayoutManager();
            // setOnScrollListener keeps a single listener, replacing any set earlier on this
            // RecyclerView.
            lv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // findFirstVisibleItemPosition plus the child count gives the index just past
                    // the last visible row. For example, with 10 items, first visible 4 and 6
                    // children, 10 <= 10 fires. It only fires with at least 10 items, and not
                    // again until the caller's setLoaded.
                    if (!loading && totalItemCount <= (firstVisibleItem + visibleItemCount) && onLoadMoreListener != null && (totalItemCount >= 10)) {

                        // The flag is set before the callback, so a scroll event raised during
                        // onLoadMore cannot trigger a second load.
                        loading = true;
                        onLoadMoreListener.onLoadMore();

                    }

                }
            });
        }

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_events, viewGroup, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, which are drawn as progress rows.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * An overload, not the RecyclerView method: it replaces one entry's joined-user string and
     * rebinds only that row.
     */
    public void notifyDataSetChanged(int pos, String involvedUsers) {
        list.get(pos).setEvent_joined_users(involvedUsers);
        notifyItemChanged(pos);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            try {
                ((MyViewHolder) holder).eventsName.setText(list.get(position).getEvent_name());
                ((MyViewHolder) holder).eventsDate.setText(list.get(position).getEvent_start_time());

                // The label and colour come from membership: leave when the current id is in the
                // joined list, join otherwise.
                ArrayList<String> joinedUsers = Config.convertStringToList(list.get(position).getEvent_joined_users());
                if (joinedUsers.contains(currUserId)) {
                    ((MyViewHolder) holder).btnJoinLeave.setTextColor(ContextCompat.getColor(mConActivity, R.color.leaveColor));
                    ((MyViewHolder) holder).btnJoinLeave.setText("leave");
                } else {
                    ((MyViewHolder) holder).btnJoinLeave.setTextColor(ContextCompat.getColor(mConActivity, R.color.joinColor));
                    ((MyViewHolder) holder).btnJoinLeave.setText("join");
                }

                ImageView img = ((MyViewHolder) holder).eventsImg;
                // split drops trailing empty strings, so the length is 0 only for a string of
                // commas such as ",,". An empty string gives one empty name, and a null photo
                // string throws and is caught below.
                String[] images = list.get(position).getPhotos().split(",");
                if (images.length > 0) {
                    // Only the first photo is used, trimmed and given the t prefix; for example,
                    // "a.jpg, b.jpg" yields .../thumbnails/ta.jpg.
                    String ImagePath = "http://travel-app.example/demo/directory/images/thumbnails/t" + images[0].trim();
                    Log.d("TAG", "ImageURi Path : " + ImagePath);
                    imageLoader.DisplayImage(ImagePath.replaceAll(" ", "%20"), img);
                } else {
                    img.setImageDrawable(ContextCompat.getDrawable(mConActivity, R.drawable.ic_launcher));
                }

            } catch (Exception ex) {
                // A failure while binding this row is only logged, and the recycled views keep
                // their earlier content.
                ex.printStackTrace();
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * The caller must call this after new items are in place, or loading stays true and onLoadMore
     * is never called again.
     */
    public void setLoaded() {
        Log.e("TAG", "setLoaded() called");
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /*
    * Event involvement
    */
    class InsertEventInvolverment extends AsyncTask<String, Object, JSONObject> {

        /**
         * The list index captured when the button was tapped; both doInBackground and
         * onPostExecute read the entry at this index.
         */
        int pos;
        boolean isJoin;

        public InsertEventInvolverment(int pos, boolean isJoin) {
            this.pos = pos;
            this.isJoin = isJoin;
        }


        @Override
        protected void onPreExecute() {

            // A non-cancelable dialog blocks the screen while the request runs.
            pDialog = new ProgressDialog(mConActivity);
            pDialog.setMessage(mConActivity.getResources().getString(R.string.Joiningevent));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();


            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The action parameter is 1 for join and 0 for leave.
            params.add(new BasicNameValuePair("event_id", list.get(pos).getEvent_id() + ""));
            params.add(new BasicNameValuePair("user_id", currUserId + ""));
            int flag = isJoin ? 1 : 0;
            params.add(new BasicNameValuePair("action", flag + ""));
            // A null result is handled in onPostExecute as a failed request.
            JSONObject json = jsonParser.makeHttpRequest(URL_EVENT_JOIN_DATA, "POST",
                    params);
            Log.d("Create Response", String.valueOf(json));
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jpinfo) {

            if (jpinfo != null) {
                try {
                    // getInt throws JSONException if Success is missing or not numeric, which the
                    // catch handles.
                    int success = jpinfo.getInt(TAG_SUCCESS);

                    // On success the membership is toggled from the list's current contents, not
                    // from isJoin. It is then stored in the database and the row is rebound. joined
                    // records the direction for the message.
                    if (success == 1) {
                        /* Update joined user Id's */
                        ArrayList<String> userList = Config.convertStringToList(list.get(pos).getEvent_joined_users());
                        // joined only chooses the toast: 1 when the id was just added, 0 when it
                        // was removed.
                        int joined = 0;
                        if (userList.contains(currUserId)) {
                            userList.remove(currUserId);

                            joined = 0;

                        } else {
                            userList.add(currUserId);
                            joined = 1;
                        }
                        list.get(pos).setEvent_joined_users(Config.convertListToString(userList));
                        // The new string is also saved under this event id in the local database,
                        // so the change outlasts the in-memory list.
                        dbModel.update_Join_Leave_Users(list.get(pos).getEvent_id(), list.get(pos).getEvent_joined_users());
                        notifyItemChanged(pos);

                        pDialog.dismiss();
                        if (joined == 1) {
                            Toast.makeText(mConActivity, "You are Joined Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mConActivity, "You are Leaved Successfully", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        pDialog.dismiss();
                        // The server's message field is shown; if it is missing, getString throws
                        // and the catch shows the exception text instead.
                        Toast.makeText(mConActivity, jpinfo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(mConActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // No reply at all, so the list and database are left unchanged.
                pDialog.dismiss();
                Toast.makeText(mConActivity, "Error in registering Event, Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
