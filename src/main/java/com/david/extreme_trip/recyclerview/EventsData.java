package com.david.extreme_trip.recyclerview;

import java.io.Serializable;

/**
 * One event as the event screens pass it around, also inside an Intent ("eventDetail"), hence
 * Serializable. The constructor takes the fields in the order of the event record: ids, texts,
 * times, joined users, active flag, photo lists and the creator's user fields; only the fields
 * the screens read are kept.
 */
public class EventsData implements Serializable {
    private static final long serialVersionUID = 1L;

    int event_id, event_register_userid;
    String event_name, event_desc, event_start_time, event_end_time;
    /**
     * Comma-joined user ids (see Config.convertStringToList / convertListToString).
     */
    String event_joined_users;
    /**
     * Comma-joined photo names.
     */
    String photos;
    /**
     * The creator's full name.
     */
    String User_fullname;

    // Empty event: every text null, every id 0
    public EventsData() {
    }

    public EventsData(int place_id, int event_id, int event_register_userid, String event_name,
                      String event_desc, String event_start_time, String event_end_time,
                      String event_joined_users, int event_is_active, String photos, String photos_id,
                      int User_id, String User_fullname, String User_name, String User_email,
                      String User_imagepath) {
        this.event_id = event_id;
        this.event_register_userid = event_register_userid;
        this.event_name = event_name;
        this.event_desc = event_desc;
        this.event_start_time = event_start_time;
        this.event_end_time = event_end_time;
        this.event_joined_users = event_joined_users;
        this.photos = photos;
        this.User_fullname = User_fullname;
    }

    public int getEvent_id() {
        return event_id;
    }

    public int getEvent_register_userid() {
        return event_register_userid;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public String getEvent_joined_users() {
        return event_joined_users;
    }

    public void setEvent_joined_users(String event_joined_users) {
        this.event_joined_users = event_joined_users;
    }

    public String getPhotos() {
        return photos;
    }

    public String getUser_fullname() {
        return User_fullname;
    }
}
