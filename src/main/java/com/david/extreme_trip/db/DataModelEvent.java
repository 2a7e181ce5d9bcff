/*
 * Plain data holder for one event record and the user tied to it, with a getter and a setter per
 * field and no other logic. Every value, including times, flags and user details, is kept as a
 * String exactly as set, and nulls are accepted.
 */
package com.david.extreme_trip.db;

/**
 * The fields are package-private, so classes in the same db package can read or write them without
 * going through the setters.
 */
public class DataModelEvent {
    /**
     * Times, the active flag and the joined-users value are stored as raw strings; no parsing or
     * format check happens in this class.
     */
    String event_id, event_name, event_desc, event_register_userid, place_id, photos,
            photos_id, event_start_time, event_end_time, event_joined_users, event_is_active;
    /**
     * These user fields have capitalised names, so their setters take lower-case parameters and
     * assign without this.
     */
    String User_id, User_name, User_email, User_fullname, User_imagepath;

    public String getUser_imagepath() {
        return User_imagepath;
    }

    public void setUser_imagepath(String user_imagepath) {
        User_imagepath = user_imagepath;
    }

    public String getUser_email() {
        return User_email;
    }

    public void setUser_email(String user_email) {
        User_email = user_email;
    }

    public String getUser_name() {
        return User_name;
    }

    public void setUser_name(String user_name) {
        User_name = user_name;
    }

    public String getUser_fullname() {
        return User_fullname;
    }

    public void setUser_fullname(String user_fullname) {
        User_fullname = user_fullname;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        User_id = user_id;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getPhotos_id() {
        return photos_id;
    }

    public void setPhotos_id(String photos_id) {
        this.photos_id = photos_id;
    }


    public String getEvent_is_active() {
        return event_is_active;
    }

    public void setEvent_is_active(String event_is_active) {
        this.event_is_active = event_is_active;
    }

    public String getEvent_joined_users() {
        return event_joined_users;
    }

    public void setEvent_joined_users(String event_joined_users) {
        this.event_joined_users = event_joined_users;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }


    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_register_userid() {
        return event_register_userid;
    }

    public void setEvent_register_userid(String event_register_userid) {
        this.event_register_userid = event_register_userid;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

}
