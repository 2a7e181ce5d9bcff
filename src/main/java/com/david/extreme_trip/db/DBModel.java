/*
 * Stores and reads the app's local data in a SQLite database that SQLiteAssetHelper ships in the
 * app's assets. That data covers users, the logged-in user marker, places with their photos,
 * ratings, reviews and category links, place events with photos, and category lists. One shared
 * instance from getInstance serves all callers. Most methods follow the same pattern: get the
 * helper's writable database, run one query or a few writes, copy rows into ContentValues,
 * EventsData or category_items, then close. Some methods call others that close the shared
 * connection, so a few callers reopen it afterwards. Lookups report absence with values such as 0,
 * -1, 1000, 5000, null or an empty result, so each caller must check the one its method uses.
 */
package com.david.extreme_trip.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.david.extreme_trip.Activity_ChooseCategories;
import com.david.extreme_trip.recyclerview.EventsData;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Extends SQLiteAssetHelper, which copies the database named DATABASE_NAME from the app's assets
 * on first open instead of creating tables in code, so every table named in these queries must
 * exist in that packaged file.
 */
public class DBModel extends SQLiteAssetHelper {

    // If you change the database _schema, you must increment the database _version.
    private static final int DATABASE_VERSION = 14;
    /**
     * Name handed to SQLiteAssetHelper both for the on-device database file and for finding its
     * packaged copy among the assets.
     */
    private static final String DATABASE_NAME = "extreme-trip";

    /**
     * Created lazily by getInstance and then returned to every later caller, so all methods share
     * one helper and the one database connection it caches.
     */
    private static DBModel _model = null;

    /**
     * Private, so instances come only from getInstance; the null factory argument makes SQLite use
     * its default Cursor class.
     */
    private DBModel(final Context _context) {
        super(_context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Returns the single helper, creating it on the first call; only that first call's Context
     * reaches the constructor, and later Context arguments are not used. setForcedUpgrade tells
     * SQLiteAssetHelper to replace an on-device database older than DATABASE_VERSION with the
     * packaged copy rather than migrating it, so rows stored in that older file do not carry over.
     */
    public static DBModel getInstance(final Context _context) {
        if (_model == null) {
            _model = new DBModel(_context);
        }
        // Runs on every call, including ones that reuse the existing instance.
        _model.setForcedUpgrade(DATABASE_VERSION);
        return _model;
    }

    /**
     * getWritableDatabase hands back the helper's cached database while it is open, so nested
     * calls share one connection; a db.close() anywhere closes it for every holder, and the next
     * openConnection opens it again. Package-private, so only classes in this package call it
     * directly.
     */
    SQLiteDatabase openConnection() {
        return this.getWritableDatabase();
    }

    /* This is used to chech the user details; returns 5000 when the user is not stored yet */
    public int check_already_register(ContentValues values) {
        // Replaced only when a row matches both User_id and User_email, with column 0 of that row,
        // which is the User_id column (check_already_login reads column 0 as User_id). Example:
        // values with User_id "42" and its stored email give 42, while a different email gives
        // 5000. The connection is not closed here, which lets addUserData keep writing through its
        // own db reference afterwards.
        int return_id = 5000;
        SQLiteDatabase db = openConnection();
        Cursor cursor = db.query(
                "extreme_trip_user_table",
                null,
                "User_id=? AND User_email=?",
                new String[]{values.getAsString("User_id"), values.getAsString("User_email")},
                null,
                null,
                null
        );
        // When several rows match, only the first one's id is returned.
        if (cursor.moveToFirst()) {
            return_id = cursor.getInt(0);
        }
        cursor.close();

        return return_id;
    }

    /* This is used to get the current user mail id */
    public String get_current_email() {
        // Resolves the current user through the current-user table, then reads column 3 of that
        // user's row, the User_email column as mapped in check_already_login. With no current user
        // selectCurrentUserId gives 0, so the result is the email of a user with id 0 if one
        // exists and the empty string otherwise.
        int currentid = selectCurrentUserId();
        // selectCurrentUserId closed the shared connection, so it is opened again before the user
        // query.
        SQLiteDatabase db = openConnection();
        Cursor cursor = db.query(
                "extreme_trip_user_table",
                null,
                "User_id=?",
                new String[]{String.valueOf(currentid)},
                null,
                null,
                null
        );
        String email = "";
        if (cursor.moveToFirst()) {
            email = cursor.getString(3);
        }
        cursor.close();
        db.close();

        return email;
    }

    /* This is used to insert the user details */
    public void addUserData(ContentValues values) {
        // Registers or re-registers a user: any stored row with the same User_id and User_email is
        // deleted before the insert, so repeating the same sign-up leaves one row rather than two,
        // and then the user becomes the only current user. The keys in values must be user-table
        // column names, since insert maps each key to a column.
        SQLiteDatabase db = openConnection();
        int User_id = 100;
        /* Replace any stored copy of this user, then mark them as the current user */
        int return_id = check_already_register(values);
        Log.d("Database", "Already exist or not check : " + return_id);
        // Check User details are already avaialbel in mobile
        if (return_id != 5000) { // exist
            // return_id is an int read from the database, so concatenating it into the WHERE
            // clause yields plain SQL such as "User_id=42".
            db.delete("extreme_trip_user_table", "User_id=" + return_id, null);
        }

        // Insert User Info
        db.insert("extreme_trip_user_table", null, values);

        // Update Current User Table
        Log.d("values of current_user", "" + String.valueOf(User_id));

        // Current_id takes the incoming User_id string; updateCurentUser empties
        // extreme_trip_current_user first, so afterwards the table holds just this row with status
        // "yes", which check_already_login_count then finds.
        ContentValues vals = new ContentValues();
        vals.put("Current_id", values.getAsString("User_id"));
        vals.put("status", "yes");
        updateCurentUser(vals);

        db.close();

    }

    public void updateUserProfile(String fullname, String gend, String dd, String uid, String update_date) {
        // The placeholders run fullname, gender, dob, date_updated, then the id, so the argument
        // array puts update_date before uid even though the parameter list has it last. A uid that
        // matches no row updates nothing and raises no error.
        SQLiteDatabase db = openConnection();

        String sql = "UPDATE extreme_trip_user_table SET User_fullname=?,User_gender=?,User_dob=?,date_updated=?  WHERE User_id=?";
        Log.d("Fullname ", sql);
        db.execSQL(sql, new Object[]{fullname, gend, dd, update_date, uid});
        db.close();
    }

    /* This is used to fetch the paid date */
    public String GetPaidDate() {
        // Reads date_paid for the user chosen by selectCurrentUserId; that call closes the shared
        // connection, which is why a fresh connection is taken next. The id is an int, so it is
        // concatenated straight into the SQL.
        int userid = selectCurrentUserId() ;
        SQLiteDatabase db = openConnection();

        int datepaid = 0;
        String sql = "SELECT date_paid FROM extreme_trip_user_table WHERE User_id = " + userid;
        Cursor cur = db.rawQuery(sql, null);

        if (cur.moveToFirst()) {
            // Only date_paid is selected, so its index is 0, the same as the starting value.
            datepaid = cur.getColumnIndex("date_paid");
        }

        String PaidDate = cur.getString(datepaid);

        cur.close();
        db.close();

        return PaidDate;
    }

    public void Update_Paid_Date(String pdate, int uid) {
        SQLiteDatabase db = openConnection();

        ContentValues value = new ContentValues();

        value.put("date_paid", pdate);
        value.put("User_id", uid);


        // pdate is bound as a parameter while uid, an int, is concatenated into the statement; a
        // uid matching no row leaves the table unchanged.
        String sql = "UPDATE extreme_trip_user_table SET date_paid = ? WHERE User_id = " + uid;
        db.execSQL(sql, new Object[]{pdate});
        db.close();
    }

    /* This is used to insert the current user id */
    public void addCurentUser(String uemail, String pwd) {
        // Logs a user in by email and password: column 0 of the first matching user row, its
        // User_id, becomes Current_id in a new current-user row with status "yes". Unlike
        // updateCurentUser, this appends without clearing the table, so earlier rows stay and
        // selectCurrentUserId returns the highest Current_id among them. With no match the row is
        // inserted with only the status value.
        SQLiteDatabase db = openConnection();
        ContentValues values = new ContentValues();

        Cursor cursor = db.query(
                "extreme_trip_user_table",
                null,
                "User_email=? AND User_password=?",
                new String[]{uemail, pwd},
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            values.put("Current_id", cursor.getString(0));
        }
        Log.d("AddCurrentUser", "" + values.getAsString("Current_id"));
        values.put("status", "yes");
        db.insert("extreme_trip_current_user", null, values);
        cursor.close();
        db.close();
    }

    /*This is used to insert only the place details without category */
    public void add_Single_place_data(ContentValues values) {
        // Inserts one place row exactly as given; the ContentValues keys must be the column names
        // of extreme_trip_places. The next three helpers do the same for photos, ratings and
        // place/category links.
        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_places", null, values);
        db.close();
    }

    /*This is used to insert only the place photos without category */
    public void add_Single_place_photo(ContentValues values) {
        // Adds one photo row as given; it is not tied to the place by any check here, so the
        // caller must put a valid Place_id in values.
        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_places_photos", null, values);
        db.close();
    }

    /*This is used to insert only the place rating without category */
    public void add_Single_place_rating(ContentValues values) {
        // Adds one rating row as given; use updatePlaceRating instead when a place may already
        // have a rating, since this one does not delete the old row.
        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_places_rating", null, values);
        db.close();
    }

    /* This is used to add a place / category mapping */
    public void add_place_CategoryId(ContentValues values) {
        // Adds one place/category link; nothing here looks for an existing identical link first.
        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_place_category_mapping", null, values);
        db.close();
    }

    /* This is used to insert the place details */
    public void addPlaceDetails(ContentValues values, ContentValues values1, ArrayList<ContentValues> values2,
                                ArrayList<ContentValues> values3) {
        // Writes a new place in this order: the place row, its review row, its category links, its
        // photos, then an activity-log row tying them together. values must contain User_id and
        // Place_id, because getAsInteger returns null for a missing key and unboxing that null
        // into an int throws NullPointerException right after the place row is inserted.
        SQLiteDatabase db = openConnection();

        //1.Insert place details
        db.insert("extreme_trip_places", null, values);
        int User_id = values.getAsInteger("User_id");
        int Place_id = values.getAsInteger("Place_id");

        // Insert place reviews
        db.insert("extreme_trip_places_reviews", null, values1);

        //3.Insert place category
        int i;
        // Each values2 entry is inserted unchanged, so it must already carry Place_id and
        // Category_id.
        for (i = 0; i < values2.size(); i++) {
            Log.d("mappings", values2.get(i).getAsString("Place_id"));
            Log.d("mappings", values2.get(i).getAsString("Category_id"));
            db.insert("extreme_trip_place_category_mapping", null, values2.get(i));
        }

        //4.Insert place Photos.
        for (i = 0; i < values3.size(); i++) {
            // Only Photo_id and Photo_location come from each values3 entry; Place_id and User_id
            // are set from the new place. Example: entries with Photo_id 9 and 10 for Place_id 3
            // by User_id 5 give rows (9, 3, location, 5) and (10, 3, location, 5).
            ContentValues valuesPhoto = new ContentValues();
            valuesPhoto.put("Photo_id", values3.get(i).getAsInteger("Photo_id"));
            valuesPhoto.put("Place_id", Place_id);
            valuesPhoto.put("Photo_location", values3.get(i).getAsString("Photo_location"));
            valuesPhoto.put("User_id", User_id);
            db.insert("extreme_trip_places_photos", null, valuesPhoto);
        }

        // Insert activity log
        int Photo_id = selectPhotoId();
        int Review_id = selectReviewId();

        // selectPhotoId and selectReviewId each closed the shared connection, so it has to be
        // reopened before the log insert can run.
        db = openConnection();
        ContentValues valueslogs = new ContentValues();
        valueslogs.put("User_id", User_id);
        valueslogs.put("Place_id", Place_id);
        valueslogs.put("Photo_id", Photo_id);
        valueslogs.put("Review_id", Review_id);
        db.insert("extreme_trip_user_activity_logs", null, valueslogs);
        close();
        db.close();
    }

    /* This is used to get the selected category id */
    public int selectCategoryId(String Category) {
        // Looks up a category by exact name match and returns 0 when no category has that name.
        SQLiteDatabase db = openConnection();
        int Category_id = 0;

        String sql = "SELECT Category_id FROM extreme_trip_categories WHERE Category_name=?";
        Cursor cur1 = db.rawQuery(sql, new String[]{String.valueOf(Category)});

        if (cur1.moveToFirst()) {
            // Category_id is still 0 here, so this reads column 0, the only selected column; the
            // same pattern appears in the select methods below.
            Category_id = cur1.getInt(Category_id);
        }
        cur1.close();
        db.close();
        return Category_id;
    }

    /* This is used to get the highest place_id */
    public int selectPlaceId() {
        // Returns the largest Place_id, or 0 when the table is empty, by ordering descending with
        // limit 1; it is the highest id, which need not be the most recently inserted row.
        SQLiteDatabase db = openConnection();
        int Place_id = 0;

        String sql = "SELECT Place_id FROM extreme_trip_places ORDER BY Place_id desc limit 1";
        Cursor cur1 = db.rawQuery(sql, null);

        if (cur1.moveToFirst()) {
            Place_id = cur1.getInt(Place_id);
        }
        cur1.close();
        db.close();
        return Place_id;
    }

    /* This is used to get the current user which we saaved earlier */
    public int selectCurrentUserId() {
        // Picks the highest Current_id in extreme_trip_current_user without looking at status.
        // After updateCurentUser there is one row; after repeated addCurentUser calls, rows with
        // ids 3 and 8 would give 8. Returns 0 when the table is empty.
        SQLiteDatabase db = openConnection();
        int Current_id = 0;
        String sql = "SELECT Current_id FROM extreme_trip_current_user ORDER BY Current_id desc limit 1";
        Cursor cur1 = db.rawQuery(sql, null);
        if (cur1.moveToFirst()) {
            Current_id = cur1.getInt(Current_id);
        }
        cur1.close();
        db.close();
        return Current_id;
    }

    /* This is used to get the last inserted photo id */
    public int selectPhotoId() {
        // Returns the largest Photo_id in the photo table, or 0 when it has no rows;
        // addPlaceDetails uses it for its activity log.
        SQLiteDatabase db = openConnection();
        int Photo_id = 0;

        String sql = "SELECT Photo_id FROM extreme_trip_places_photos ORDER BY Photo_id desc limit 1";
        Cursor cur1 = db.rawQuery(sql, null);
        if (cur1.moveToFirst()) {
            Photo_id = cur1.getInt(Photo_id);
        }
        cur1.close();
        db.close();
        return Photo_id;
    }

    /* This is used to get the last inserted review id */
    public int selectReviewId() {
        // Returns the largest Review_id, or 0 with no reviews; addPlaceDetails records it in its
        // activity log.
        SQLiteDatabase db = openConnection();
        int Review_id = 0;

        String sql = "SELECT Review_id FROM extreme_trip_places_reviews ORDER BY Review_id desc limit 1";
        Cursor cur1 = db.rawQuery(sql, null);
        if (cur1.moveToFirst()) {
            Review_id = cur1.getInt(Review_id);
        }
        cur1.close();
        db.close();
        return Review_id;
    }

    /* This is used to get the Active status for this place_id */
    public int selectActiveStatus(String Place_id) {
        // Returns the place's Active_status, or 0 when no place has that id.
        SQLiteDatabase db = openConnection();
        int Active_status = 0;

        String sql = "select Active_status FROM extreme_trip_places WHERE Place_id=?";
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(Place_id)});
        if (cur.moveToFirst()) {
            Active_status = cur.getInt(Active_status);
        }
        Log.d("Active Status", "" + Active_status);
        cur.close();
        db.close();
        return Active_status;
    }

    /* This is used to update the user details */
    public void updateUserData(ContentValues values) {
        // Replaces the whole user table with this one row: every stored user is deleted first, not
        // only the one being updated.
        SQLiteDatabase db = openConnection();

        db.delete("extreme_trip_user_table", null, null);
        db.insert("extreme_trip_user_table", null, values);
        db.close();
    }

    public void updatePassword(String pass, String uid) {
        // Sets User_password on the row whose User_id equals uid; an unknown uid changes nothing.
        SQLiteDatabase db = openConnection();

        ContentValues value = new ContentValues();

        value.put("User_name", uid);
        value.put("User_password", pass);
        String sql = "UPDATE extreme_trip_user_table SET User_password =?  WHERE User_id=?";
        db.execSQL(sql, new Object[]{pass, uid});
        db.close();
    }

    /* This is used to update the current user details */
    public void updateCurentUser(ContentValues values) {
        // Deletes every current-user row before inserting, so at most one current user remains;
        // addUserData depends on this to switch users.
        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_current_user", null, null);
        db.insert("extreme_trip_current_user", null, values);
        db.close();
    }

    /* This is used to count the users matching the email and password */
    public int getUserData_fromIDPWD(String id, String pwd) {
        // Counts user rows whose User_email equals the argument named id and whose password
        // matches; 0 means no such user, and a duplicated stored user would give 2.
        SQLiteDatabase db = openConnection();
        Cursor c = db.query(
                "extreme_trip_user_table",
                null,
                "User_email=? AND User_password=?",
                new String[]{id, pwd},
                null,
                null,
                null
        );
        int count = c.getCount();
        c.close();
        db.close();
        return count;
    }

    /* This is used to logout from the app */
    public void logout() {

        // Clears the user, current-user, favourite-category and category tables, while places,
        // photos, ratings, reviews and events stay. Afterwards check_already_login_count returns
        // 1000, because no row with status "yes" remains.
        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_user_table", null, null);
        db.delete("extreme_trip_current_user", null, null);
        db.delete("extreme_trip_favourite_categories", null, null);
        db.delete("extreme_trip_categories", null, null);
        db.close();

    }

    /*This is used to update the place details */
    public void updatePlaceDetails(final ContentValues val, final ArrayList<ContentValues> values2, final ArrayList<ContentValues> values3, final String place_id) {
        // Updates a place and replaces its category links and photos. The old links and photo rows
        // are deleted before the new ones go in, so an empty values2 or values3 leaves the place
        // with none.
        final SQLiteDatabase db = openConnection();

        // Update place details
        db.update("extreme_trip_places", val, "Place_id=?", new String[]{place_id});
        // delete place category
        db.delete("extreme_trip_place_category_mapping", "Place_id=?", new String[]{place_id});
        // delete photo
        db.delete("extreme_trip_places_photos", "Place_id=?", new String[]{place_id});
        int i;
        for (i = 0; i < values2.size(); i++) {
            Log.d("mappings", values2.get(i).getAsString("Place_id"));
            Log.d("mappings", values2.get(i).getAsString("Category_id"));
            db.insert("extreme_trip_place_category_mapping", null, values2.get(i));
        }

        //4.Insert place Photos.
        for (i = 0; i < values3.size(); i++) {
            final ContentValues valuesPhoto = new ContentValues();
            valuesPhoto.put("Photo_id", values3.get(i).getAsInteger("Photo_id"));
            // Place_id is stored as the string passed in, the same text the deletes above matched
            // on. User_id comes from val, and when val lacks it getAsInteger gives null, so these
            // photo rows get a null User_id.
            valuesPhoto.put("Place_id", place_id);
            valuesPhoto.put("Photo_location", values3.get(i).getAsString("Photo_location"));
            valuesPhoto.put("User_id", val.getAsInteger("User_id"));
            db.insert("extreme_trip_places_photos", null, valuesPhoto);
        }
        db.close();

    }

    /*This is used to delete only the fav cattegory list */
    public void clear_fav_categories() {
        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_favourite_categories", null, null);
        db.close();
    }

    /*This is used to delete only the all cattegory list */
    public void clear_all_categories() {
        SQLiteDatabase db = openConnection();
        db.delete("extreme_trip_categories", null, null);
        db.close();
    }

    /* Returns the logged-in user's id, or 1000 when nobody is logged in */
    public int check_already_login_count() {
        // Takes the first current-user row with status 'yes' and returns its Current_id, read by
        // column name; with no such row it returns 1000. Example: right after addUserData for
        // User_id "42" it returns 42.
        int val = 1000;
        SQLiteDatabase db = openConnection();
        String sql = "select * FROM extreme_trip_current_user WHERE status = 'yes'";
        Cursor cursor = db.rawQuery(sql, null);
        int size = cursor.getCount();
        if (size != 0) {
            if (cursor.moveToFirst()) {
                val = cursor.getInt(cursor.getColumnIndex("Current_id"));
            }
        }
        cursor.close();
        db.close();

        if (size == 0) {
            val = 1000;
        }

        return val;

    }

    /*This is used to chech the user already login or new user */
    public ContentValues check_already_login() {
        // Builds the logged-in user's profile from columns 0 to 8 of their user row, in the
        // table's column order. It returns null only when check_already_login_count gives 0. For
        // any other id, including 1000, it returns a ContentValues that stays empty when no user
        // row has that id.
        ContentValues values = null;
        int id = check_already_login_count();
        if (id != 0) {
            values = new ContentValues();
            SQLiteDatabase db = openConnection();
            Cursor cursor = db.query(
                    "extreme_trip_user_table",
                    null,
                    "User_id=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null
            );
            if (cursor.moveToFirst()) {
                values.put("User_id", cursor.getString(0));
                values.put("User_fullname", cursor.getString(1));
                values.put("User_name", cursor.getString(2));
                values.put("User_email", cursor.getString(3));
                values.put("User_password", cursor.getString(4));
                values.put("User_imagepath", cursor.getString(5));
                values.put("User_source", cursor.getString(6));
                values.put("User_gender", cursor.getString(7));
                values.put("User_dob", cursor.getString(8));
            }
            cursor.close();
            db.close();
        }

        return values;

    }

    /*This is used to get the list of places user already posted */
    public ArrayList<ContentValues> check_place_details(String userid) {
        // Lists places for which this user has photo rows, one entry per place. The filter is on
        // the photo table's User_id, and places without such a photo row do not appear, because
        // the query is an inner join on the photo table.
        ContentValues values = null;
        SQLiteDatabase db = openConnection();

        String sql = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.place_name, " +
                "GROUP_CONCAT(Photo_location) as photos FROM extreme_trip_places_photos, extreme_trip_places " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id " +
                "AND extreme_trip_places_photos.User_id=? GROUP BY extreme_trip_places_photos.Place_id";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        // Looping getCount times with moveToNext visits each grouped row exactly once, from the
        // first row on.
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                values = new ContentValues();
                values.put("Place_id", cursor.getString(0));
                values.put("Place_name", cursor.getString(1));
                String imagaes = cursor.getString(2);
                // GROUP_CONCAT joins the place's photo locations with commas, and only the first
                // is kept as Photo_location; for example "a.jpg,b.jpg" gives "a.jpg".
                String singleImages[] = imagaes.split(",");
                values.put("Photo_location", singleImages[0]);
                valuesList.add(values);
            }
        }
        cursor.close();
        db.close();
        Log.d("Places", "values :" + valuesList + " ");
        return valuesList;
    }


    /*This is used to get the list of active places posted by other users */
    public ArrayList<ContentValues> check_place_view_details(String userid) {
        // The same grouped query as check_place_details with the user filter inverted, so places
        // are found through photos added by other users. A place with photos from both the current
        // user and others still appears, and its thumbnail comes from the other users' photos
        // only.
        ContentValues values = null;
        SQLiteDatabase db = openConnection();

        String sql = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.place_name, " +
                "GROUP_CONCAT(Photo_location) as photos FROM extreme_trip_places_photos, extreme_trip_places " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id " +
                "AND extreme_trip_places_photos.User_id !=? GROUP BY extreme_trip_places_photos.Place_id";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                // Each row costs one extra query; inactive places, and ids missing from
                // extreme_trip_places, give a status other than 1 and are left out.
                if (selectActiveStatus(cursor.getString(0)) == 1) {
                    values = new ContentValues();
                    values.put("Place_id", cursor.getString(0));
                    values.put("Place_name", cursor.getString(1));
                    String imagaes = cursor.getString(2);
                    String singleImages[] = imagaes.split(",");
                    values.put("Photo_location", singleImages[0]);
                    valuesList.add(values);
                }
            }
        }
        cursor.close();
        db.close();
        Log.d("Places", "values :" + valuesList + " ");
        return valuesList;
    }


    /*This is used to get the list of all places posted by current user and other users */
    public ArrayList<ContentValues> Fetch_All_Places() {
        // Lists every place that has at least one photo row and a rating row, highest Place_id
        // first. Because the rating table is joined too, each photo would repeat once per rating
        // row; updatePlaceRating keeps a single rating per place, so each photo appears once.
        ContentValues values = null;
        SQLiteDatabase db = openConnection();

        String sql = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.Place_name, " +
                "extreme_trip_places.Place_address, extreme_trip_places.Place_city, " +
                "extreme_trip_places.Place_state, extreme_trip_places.Place_country, " +
                "extreme_trip_places.Place_latitude, extreme_trip_places.Place_longitude, " +
                "GROUP_CONCAT(Photo_location) as photos, extreme_trip_places_rating.Place_rating, " +
                "extreme_trip_places.Business_place FROM extreme_trip_places_photos, extreme_trip_places, " +
                "extreme_trip_places_rating WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id " +
                "AND extreme_trip_places.Place_id = extreme_trip_places_rating.Place_id " +
                "GROUP BY extreme_trip_places_photos.Place_id ORDER BY extreme_trip_places_photos.Place_id desc";

        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                values = new ContentValues();

                values.put("Place_id",
                        cursor.getString(0));
                values.put("Place_name",
                        cursor.getString(1));
                values.put("Place_address",
                        cursor.getString(2));
                values.put("Place_city",
                        cursor.getString(3));
                values.put("Place_state",
                        cursor.getString(4));
                values.put("Place_country",
                        cursor.getString(5));
                values.put("Place_latitude",
                        cursor.getString(6));
                values.put("Place_longitude",
                        cursor.getString(7));
                // Unlike the two methods above, Photo_location here keeps the full comma-joined
                // list, for example "a.jpg,b.jpg".
                values.put("Photo_location",
                        cursor.getString(8));
                values.put("Place_rating",
                        cursor.getString(9));
                values.put("Business_place",
                        cursor.getInt(10));
                valuesList.add(values);
            }
        }
        cursor.close();
        db.close();
        Log.d("All Places ", "values :" + valuesList + " ");
        return valuesList;
    }

    /* This is used to get one page (10 records) of places */
    public ArrayList<ContentValues> Fetch_10_Places(final int page) {
        ContentValues values = null;
        // Pages are 1-based and 10 rows long: page 1 gives offset 0, and page 3 gives (3 - 1) * 10
        // = 20, so "LIMIT 20, 10" returns the 21st to 30th places in the same order as
        // Fetch_All_Places.
        final int startFrom = (page - 1) * 10;
        final SQLiteDatabase db = openConnection();

        String sql = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.Place_name, " +
                "extreme_trip_places.Place_address, extreme_trip_places.Place_city, " +
                "extreme_trip_places.Place_state, extreme_trip_places.Place_country, " +
                "extreme_trip_places.Place_latitude, extreme_trip_places.Place_longitude, " +
                "GROUP_CONCAT(Photo_location) as photos, extreme_trip_places_rating.Place_rating, " +
                "extreme_trip_places.Business_place FROM extreme_trip_places_photos, extreme_trip_places, " +
                "extreme_trip_places_rating WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id " +
                "AND extreme_trip_places.Place_id = extreme_trip_places_rating.Place_id " +
                "GROUP BY extreme_trip_places_photos.Place_id ORDER BY extreme_trip_places_photos.Place_id DESC LIMIT " +
                startFrom + ", 10";

        // The same query without LIMIT, run only so the log line can report the total count beside
        // the page size; it is closed right after logging.
        String sqlTempDatasize = "SELECT extreme_trip_places_photos.Place_id, extreme_trip_places.Place_name, " +
                "extreme_trip_places.Place_address, extreme_trip_places.Place_city, " +
                "extreme_trip_places.Place_state, extreme_trip_places.Place_country, " +
                "extreme_trip_places.Place_latitude, extreme_trip_places.Place_longitude, " +
                "GROUP_CONCAT(Photo_location) as photos, extreme_trip_places_rating.Place_rating, " +
                "extreme_trip_places.Business_place FROM extreme_trip_places_photos, extreme_trip_places, " +
                "extreme_trip_places_rating WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id " +
                "AND extreme_trip_places.Place_id = extreme_trip_places_rating.Place_id " +
                "GROUP BY extreme_trip_places_photos.Place_id ORDER BY extreme_trip_places_photos.Place_id desc";

        final Cursor cursor = db.rawQuery(sql, null);
        final Cursor cursorLog = db.rawQuery(sqlTempDatasize, null);
        Log.e("TAG", "Total Data on this Table : " + cursorLog.getCount() + " and select : " + cursor.getCount());
        cursorLog.close();
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                values = new ContentValues();

                values.put("Place_id",
                        cursor.getString(0));
                values.put("Place_name",
                        cursor.getString(1));
                values.put("Place_address",
                        cursor.getString(2));
                values.put("Place_city",
                        cursor.getString(3));
                values.put("Place_state",
                        cursor.getString(4));
                values.put("Place_country",
                        cursor.getString(5));
                values.put("Place_latitude",
                        cursor.getString(6));
                values.put("Place_longitude",
                        cursor.getString(7));
                values.put("Photo_location",
                        cursor.getString(8));
                values.put("Place_rating",
                        cursor.getString(9));
                values.put("Business_place",
                        cursor.getInt(10));
                valuesList.add(values);
            }
        }
        cursor.close();
        db.close();
        Log.d("All Places ", "values :" + valuesList + " ");
        return valuesList;
    }


    /*This is used to update the place data */
    public void updatePlaceData(String pname, String plat, String plong, String paddress, String pcity, String pstate, String pcountry, String date_added, String update_date,
                                String active_status, String pid, String Feature_status, String Business_place, String Place_link, String user_id, String Place_desc) {
        // Overwrites every listed column of the place with id pid using the given strings. The
        // argument array follows the SQL's placeholder order rather than the parameter list:
        // Business_place comes before Feature_status, then user_id, Place_desc, Place_link and
        // finally pid. Reordering it to match the signature would write values into the wrong
        // columns.
        SQLiteDatabase db = openConnection();
        String sql = "UPDATE extreme_trip_places SET Place_name =?" +
                ", Place_latitude=?" +
                ",Place_longitude = ?" +
                ",Place_address = ?" +
                ",Place_city = ?" +
                ",Place_state = ?" +
                ",Place_country = ?" +
                ",date_added = ?" +
                ", date_updated=? " +
                ",Active_status=? " +
                ",Business_place=? " +
                ",Feature_status=? " +
                ",User_id=? " +
                ",Place_desc=? " +
                ",Place_link=? " +
                "WHERE Place_id=?";

        Log.d("update Date is ", sql);
        db.execSQL(sql, new Object[]{pname, plat, plong, paddress, pcity, pstate, pcountry, date_added, update_date,
                active_status, Business_place, Feature_status, user_id, Place_desc, Place_link, pid});

        db.close();
    }

    /*This is used to update the place rating */
    public void updatePlaceRating(final String pid, final String prating) {
        // Replaces rather than adds: any rating rows for the place are deleted and then exactly
        // one is inserted, which keeps Fetch_All_Places and Fetch_10_Places to one row per photo.
        SQLiteDatabase db = openConnection();

        db.delete("extreme_trip_places_rating", "Place_id=?", new String[]{pid});
        final ContentValues val = new ContentValues();
        val.put("Place_id", pid);
        val.put("Place_rating", prating);
        db.insert("extreme_trip_places_rating", null, val);

        db.close();
    }

    /*This is used to update the place photos */
    public void updatePlacePhotos(String photoid, String photoLocation, String place_id, String User_id) {
        // Replaces the place's photos from two parallel comma-separated lists, pairing ids and
        // locations by position. An empty photoid still yields one row, because splitting "" gives
        // one empty string.
        SQLiteDatabase db = openConnection();
        String spits[] = photoid.split(",");
        String spits_location[] = photoLocation.split(",");
        db.delete("extreme_trip_places_photos", "Place_id=?", new String[]{place_id});
        for (int i = 0; i < spits.length; i++) {
            ContentValues val = new ContentValues();
            val.put("Photo_id", spits[i]);
            val.put("Place_id", place_id);
            // When locations run short, the last location is reused. Example: ids "4,5,6" with
            // locations "a,b" give 4 with a, 5 with b, and 6 with b.
            if (spits_location.length > i)
            {
                val.put("Photo_location", spits_location[i]);
            }
            else
            {
                val.put("Photo_location", spits_location[spits_location.length-1]);
            }
            val.put("User_id", User_id);
            db.insert("extreme_trip_places_photos", null, val);
        }
        db.close();
    }

    /*This is used to update the place categories */
    public void updateCategoresID(final String place_id, final String catid) {
        final SQLiteDatabase db = openConnection();
        // Replaces the place's category links from a comma-separated id list: "2,5" gives the rows
        // (place_id, "2") and (place_id, "5"). Items are not trimmed, so "2, 5" stores " 5".
        final String spits[] = catid.split(",");
        db.delete("extreme_trip_place_category_mapping", "Place_id=?", new String[]{place_id});
        for (int i = 0; i < spits.length; i++) {
            ContentValues val = new ContentValues();
            val.put("Place_id", place_id);
            val.put("Category_id", spits[i]);
            db.insert("extreme_trip_place_category_mapping", null, val);
        }
        db.close();

    }

    /*This is used to get the last update date for this particular place id */
    public String getDate(final String pid) {
        // Returns the place's date_updated, or null when no place has that id.
        SQLiteDatabase db = openConnection();

        String sql = "SELECT date_updated FROM extreme_trip_places WHERE Place_id=?";
        Cursor cur1 = db.rawQuery(sql, new String[]{String.valueOf(pid)});
        int index = 0;
        if (cur1.moveToNext()) {
            index = cur1.getColumnIndex("date_updated");
        }
        // A single column is selected, so the index is 0 in either branch. No row gives null.
        String val = cur1.getCount() > 0 ? cur1.getString(index) : null;
        cur1.close();
        db.close();
        return val;

    }

    /*This is used to get all the selected category list for the place id */
    public String getCategoryName(final String Place_id) {
        // GROUP_CONCAT without GROUP BY always yields exactly one row, so moveToFirst succeeds.
        // When the place has no category links, that row's value is null and the method returns
        // null rather than the empty string it starts with. Linked names come back comma-joined in
        // one string.
        String cat = "";
        Log.d("SQL", "" + Place_id);

        SQLiteDatabase db = openConnection();

        String sql = "SELECT  GROUP_CONCAT(extreme_trip_categories.Category_name) as categories FROM " +
                "extreme_trip_place_category_mapping, extreme_trip_categories WHERE " +
                "extreme_trip_place_category_mapping.Category_id = extreme_trip_categories.Category_id AND " +
                "extreme_trip_place_category_mapping.Place_id = ?";

        Log.d("SQL", sql);
        Cursor cur1 = db.rawQuery(sql, new String[]{String.valueOf(Place_id)});
        if (cur1.moveToFirst()) {
            int index = cur1.getColumnIndex("categories");
            cat = cur1.getString(index);
        }

        cur1.close();
        db.close();
        return cat;
    }

    public ContentValues view_place_details(String placeid) {
        // Returns one place with its comma-joined photo list. Because the query uses GROUP BY, a
        // place with no photo rows yields no row at all, and the result is an empty ContentValues,
        // never null.
        ContentValues values = null;
        SQLiteDatabase db = openConnection();

        String sql = "SELECT extreme_trip_places_photos.Place_id,extreme_trip_places.Place_name," +
                "extreme_trip_places.Place_address,extreme_trip_places.Place_city," +
                "extreme_trip_places.Place_state,extreme_trip_places.Place_country," +
                "extreme_trip_places.Place_latitude,extreme_trip_places.Place_longitude," +
                "GROUP_CONCAT(Photo_location) as photos, extreme_trip_places.User_id, " +
                "extreme_trip_places.Place_link, extreme_trip_places.Business_place, " +
                "extreme_trip_places.Place_desc FROM extreme_trip_places_photos, extreme_trip_places " +
                "WHERE extreme_trip_places.Place_id = extreme_trip_places_photos.Place_id " +
                "AND extreme_trip_places_photos.Place_id =? GROUP BY extreme_trip_places_photos.Place_id";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(placeid)});
        values = new ContentValues();
        if (cursor.moveToNext()) {
            values.put("Place_id", cursor.getString(0));
            values.put("Place_name", cursor.getString(1));
            values.put("Place_address", cursor.getString(2));
            values.put("Place_city", cursor.getString(3));
            values.put("Place_state", cursor.getString(4));
            values.put("Place_country", cursor.getString(5));
            values.put("Place_latitude", cursor.getString(6));
            values.put("Place_longitude", cursor.getString(7));
            values.put("Photo_location", cursor.getString(8));
            // Column 9 is User_id and column 10 is Place_link, so these two are read out of key
            // order.
            values.put("Place_link", cursor.getString(10));
            values.put("User_id", cursor.getInt(9));
            values.put("Business_place", cursor.getInt(11));
            values.put("Place_desc", cursor.getString(12));
        }
        cursor.close();
        db.close();

        return values;
    }

    // Check Place id, -1 when not available
    public int Check_Place_Id(String pid) {
        // Returns the place's own id when it exists and -1 otherwise; Check_place_data_avail uses
        // this to decide whether to load details.
        SQLiteDatabase db = openConnection();
        int Place_id_check = -1;

        String sql = "SELECT Place_id FROM extreme_trip_places WHERE Place_id=?";
        Cursor cur1 = db.rawQuery(sql, new String[]{String.valueOf(pid)});

        if (cur1.moveToFirst()) {
            Place_id_check = cur1.getInt(0);
        }

        cur1.close();
        db.close();
        return Place_id_check;
    }

    // Check Place event id, -1 when not available
    public int Check_Place_event_Id(String pid) {
        // The same existence check for events by event_id; Check_place_event_data_avail relies on
        // the -1.
        SQLiteDatabase db = openConnection();
        int Place_event_id_check = -1;

        String sql = "SELECT event_id FROM extreme_trip_place_events WHERE event_id=?";
        Cursor cur1 = db.rawQuery(sql, new String[]{String.valueOf(pid)});

        if (cur1.moveToFirst()) {
            Place_event_id_check = cur1.getInt(0);
        }

        cur1.close();
        db.close();
        return Place_event_id_check;
    }

    public void update_Join_Leave_Users(int eventId, String users) {
        // Replaces the whole event_joined_users value with users, without merging it with the
        // stored value; eventId is an int concatenated into the SQL.
        SQLiteDatabase db = openConnection();

        String sql = "UPDATE extreme_trip_place_events SET event_joined_users=? WHERE event_id=" + eventId;
        Log.d("update Date is ", sql);
        db.execSQL(sql, new Object[]{users});

        db.close();
    }

    /* This is used to insert a single place event */
    public void add_Single_place_event_data(ContentValues values) {
        // Inserts one event row with the keys as column names; its photos go separately through
        // add_Single_place_events_photo or updateEventPhoto.
        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_place_events", null, values);
        db.close();
    }

    /*This is used to insert only the place events photos */
    public void add_Single_place_events_photo(ContentValues values) {
        SQLiteDatabase db = openConnection();
        db.insert("extreme_trip_place_events_photo", null, values);
        db.close();
    }

    // This is used to check the data are avail in database or not
    public EventsData Check_place_event_data_avail(String placeEventId) {
        // Returns a default-constructed EventsData when the event id is absent and the loaded one
        // otherwise, so callers always get an object, unlike Check_place_data_avail, which returns
        // null.
        int Place_id_check = -1;
        EventsData data = new EventsData();

        Place_id_check = Check_Place_event_Id(placeEventId);
        if (Place_id_check != -1) {
            //available
            data = view_place_event_details(placeEventId);
        }

        return data;
    }

    public EventsData view_place_event_details(String placeEventId) {
        // Reads one event with its photos. The query aggregates with GROUP_CONCAT and has no GROUP
        // BY, so photos and photos_id each list all of the event's photo rows joined by commas. A
        // failing rawQuery is logged and leaves cursor null, which yields a default EventsData.
        // Columns 2, 8 and 11 go through Integer.parseInt, so they must hold integers or a
        // NumberFormatException leaves the method.
        SQLiteDatabase db = openConnection();

        String sql = "SELECT extreme_trip_place_events_photo.place_id, extreme_trip_place_events.event_id, " +
                "extreme_trip_place_events.event_register_userid, extreme_trip_place_events.event_name, " +
                "extreme_trip_place_events.event_desc, extreme_trip_place_events.event_start_time, " +
                "extreme_trip_place_events.event_end_time, extreme_trip_place_events.event_joined_users, " +
                "extreme_trip_place_events.event_is_active, GROUP_CONCAT(photos) as photos, " +
                "GROUP_CONCAT(photos_id) as photos_id, extreme_trip_place_events.User_id, " +
                "extreme_trip_place_events.User_fullname, extreme_trip_place_events.User_name, " +
                "extreme_trip_place_events.User_email, extreme_trip_place_events.User_imagepath FROM " +
                "extreme_trip_place_events_photo, extreme_trip_place_events WHERE " +
                "extreme_trip_place_events.event_id = extreme_trip_place_events_photo.event_id AND " +
                "extreme_trip_place_events.event_id = ?";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(placeEventId)});
        } catch (Exception exc) {
            Log.e("TAG", "Error is: " + exc.toString());
        }

        EventsData dataModel = new EventsData();

        if (cursor != null) {
            // Without photo rows the aggregate still gives one row, of nulls, so it is skipped.
            if (cursor.moveToNext() && !cursor.isNull(1)) {

                // The arguments go to the EventsData constructor by position. place_id is taken
                // from the photo table (0 for a photo row without one), and photos and photos_id
                // are comma-joined lists.
                dataModel = new EventsData(cursor.getInt(0),
                        Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2)),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        Integer.parseInt(cursor.getString(8)),
                        cursor.getString(9),
                        cursor.getString(10),
                        Integer.parseInt(cursor.getString(11)),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15));

            }
            cursor.close();
        }

        db.close();

        return dataModel;
    }


    /*This is used to get the Active status for this event id */
    public int selectEventActiveStatus(int Event_id) {
        // Returns event_is_active for the event, or 0 when the event is missing; the id is an int
        // concatenated into the SQL.
        SQLiteDatabase db = openConnection();
        int Active_status = 0;

        String sql = "select event_is_active FROM extreme_trip_place_events WHERE event_id=" + Event_id;
        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            Active_status = cur.getInt(Active_status);
        }
        Log.d("Active Status", "" + Active_status);
        cur.close();
        db.close();
        return Active_status;
    }


    public void updateEventData(final String event_id, final String involvedUser, final int active_status)
    {
        // Sets event_is_active and replaces event_joined_users in one statement: active_status is
        // an int concatenated in, and the other two values are bound. Any exception is logged and
        // not rethrown.
        try {
            final SQLiteDatabase db = openConnection();
            String sql = "UPDATE extreme_trip_place_events SET event_is_active=" + active_status
                    + ", event_joined_users=? WHERE event_id=?";

            Log.d("update Date is ", sql);
            db.execSQL(sql, new Object[]{involvedUser, event_id});

            db.close();
        }
        catch (Exception e)
        {
            Log.e("TAG", "Error in update event data");
        }
    }

    /*This is used to add an event photo */
    public void updateEventPhoto(String place_event_id, String place_event_photo) {
        // Adds one photo row for the event, storing the same string as both photos_id and photos.
        // Earlier photo rows stay, so view_place_event_details lists this one alongside them.
        SQLiteDatabase db = openConnection();
        ContentValues val = new ContentValues();
        val.put("event_id", place_event_id);
        val.put("photos_id", place_event_photo);
        val.put("photos", place_event_photo);
        db.insert("extreme_trip_place_events_photo", null, val);
        db.close();
    }

    /*This is used to get the last update date for this particular event id */
    public String getEventsDate(String peid) {
        // Returns the event's date_updated, or null when no event has that id.
        SQLiteDatabase db = openConnection();

        String sql = "SELECT date_updated FROM extreme_trip_place_events WHERE event_id=?";
        Cursor cur1 = db.rawQuery(sql, new String[]{String.valueOf(peid)});
        int index = 0;
        if (cur1.moveToNext()) {
            index = cur1.getColumnIndex("date_updated");
        }
        // A single column is selected, so the index is 0 in either branch. No row gives null.
        String val = cur1.getCount() > 0 ? cur1.getString(index) : null;
        cur1.close();
        db.close();
        return val;
    }

    /*This is used to get one page (10 records) of active events for a place */
    public ArrayList<ContentValues> Fetch_10_Events(String placeid, int page) {
        // Returns one 10-row page of active events for a place, highest event_id first, with the
        // same paging as Fetch_10_Places (page 2 gives LIMIT 10, 10). Only events with at least
        // one photo row appear, since the photo table is inner-joined and grouped per event. An
        // exception, including a NumberFormatException from a parse, is logged, and the events
        // collected so far are returned.
        ContentValues values = null;
        ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
        final int startFrom = (page - 1) * 10;
        try {
            SQLiteDatabase db = openConnection();

            String sql = "SELECT extreme_trip_place_events_photo.place_id, extreme_trip_place_events.event_id, " +
                    "extreme_trip_place_events.event_register_userid, extreme_trip_place_events.event_name, " +
                    "extreme_trip_place_events.event_desc, extreme_trip_place_events.event_start_time, " +
                    "extreme_trip_place_events.event_end_time, extreme_trip_place_events.event_joined_users, " +
                    "extreme_trip_place_events.event_is_active, GROUP_CONCAT(photos) as photos, " +
                    "GROUP_CONCAT(photos_id) as photos_id, extreme_trip_place_events.User_id, " +
                    "extreme_trip_place_events.User_fullname, extreme_trip_place_events.User_name, " +
                    "extreme_trip_place_events.User_email, extreme_trip_place_events.User_imagepath FROM " +
                    "extreme_trip_place_events_photo, extreme_trip_place_events WHERE " +
                    "extreme_trip_place_events.event_id = extreme_trip_place_events_photo.event_id AND " +
                    "extreme_trip_place_events.place_id = ? AND extreme_trip_place_events.event_is_active = 1 " +
                    "GROUP BY extreme_trip_place_events.event_id ORDER BY extreme_trip_place_events_photo.event_id " +
                    "DESC LIMIT " + startFrom + ", 10";

            String sqlNew = "SELECT * FROM extreme_trip_place_events WHERE place_id = ?" +
                    " AND event_is_active = 1 GROUP BY event_id ORDER BY event_id ";

            Cursor cursorTest = db.rawQuery(sqlNew, new String[]{String.valueOf(placeid)});
            cursorTest.getCount();
            cursorTest.close();

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(placeid)});
            cursor.getCount();

            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.moveToNext()) {
                    values = new ContentValues();
                    // The event's place is the one asked for; a photo row may lack its place_id.
                    values.put("place_id", Integer.parseInt(placeid));
                    // event_id, event_register_userid, event_is_active and User_id are stored as
                    // Integers parsed from text, so each must be numeric.
                    values.put("event_id", Integer.parseInt(cursor.getString(1)));
                    values.put("event_register_userid", Integer.parseInt(cursor.getString(2)));

                    values.put("event_name", cursor.getString(3));
                    values.put("event_desc", cursor.getString(4));
                    values.put("event_start_time", cursor.getString(5));
                    values.put("event_end_time", cursor.getString(6));
                    values.put("event_joined_users", cursor.getString(7));
                    values.put("event_is_active", Integer.parseInt(cursor.getString(8)));
                    values.put("photos", cursor.getString(9));
                    values.put("photos_id", cursor.getString(10));
                    values.put("User_id", Integer.parseInt(cursor.getString(11)));
                    values.put("User_fullname", cursor.getString(12));
                    values.put("User_name", cursor.getString(13));
                    values.put("User_email", cursor.getString(14));
                    values.put("User_imagepath", cursor.getString(15));
                    valuesList.add(values);
                }
            }

            cursor.close();
            db.close();
            Log.d("All Places ", "values :" + valuesList + " ");
        }
        catch (Exception exc)
        {
            Log.e("TAG", "Error is : " + exc.toString());
        }
        return valuesList;
    }




    // This is used to check the data are avail in database or not
    public ContentValues Check_place_data_avail(String placeid) {
        // Returns view_place_details for an existing place and null when Check_Place_Id reports
        // -1, so callers must check for null.
        int Place_id_check = -1;
        ContentValues data = null;

        Place_id_check = Check_Place_Id(placeid);
        if (Place_id_check != -1) {
            //available
            data = view_place_details(placeid);
        }

        return data;
    }


    /*------------------------------------------------------
     * Functions For All Categories.
     ------------------------------------------------------*/

    // This is used to get the all the category list.
    public ArrayList<Activity_ChooseCategories.category_items> fetch_categories(Context con) {

        // Reads every category and passes columns 0, 1 and 2 to category_items by position, as id,
        // name and image.
        SQLiteDatabase db = openConnection();

        Cursor cursor = db.query(
                "extreme_trip_categories",
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<Activity_ChooseCategories.category_items> categories = new ArrayList<Activity_ChooseCategories.category_items>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                Activity_ChooseCategories.category_items item = new Activity_ChooseCategories.category_items(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2));
                categories.add(item);
            }
        }

        Log.d("fetch_categories", "" + categories.size());
        cursor.close();
        db.close();
        return categories;
    }

    /*------------------------------------------------------
     * Functions For Favourite Categories.
     ------------------------------------------------------*/

    // This is used to add favourite categories.
    public void addFavouriteCategories(ArrayList<Activity_ChooseCategories.category_items> catitems) {
        // Appends one row per item and keeps existing favourites, so replacing the list means
        // calling clear_fav_categories first.
        SQLiteDatabase db = openConnection();
        for (int i = 0; i < catitems.size(); i++) {
            ContentValues valuescategories = new ContentValues();
            valuescategories.put("Category_id", catitems.get(i).cat_id);
            valuescategories.put("Category_name", catitems.get(i).name);
            valuescategories.put("Category_image", catitems.get(i).image_icon);
            db.insert("extreme_trip_favourite_categories", null, valuescategories);
        }
        db.close();
    }

    // This is used to add a single category to the all categories table.
    public void addAllCategories(int catid, String catName, String catImg) {
        // Adds one category row; nothing checks whether that Category_id is already stored.
        SQLiteDatabase db = openConnection();
        ContentValues cv = new ContentValues();
        cv.put("Category_id", catid);
        cv.put("Category_name", catName);
        cv.put("Category_image", catImg);
        db.insert("extreme_trip_categories", null, cv);
        Log.d("Add Category Success", "Check in DB.");
        db.close();
    }

    // This is used to get the fav cattegory  list.
    public ArrayList<String> fetch_favourite_categories_names() {
        // Returns column 1 of each favourite row, the same column fetch_favourite_categories_items
        // passes as the name.
        SQLiteDatabase db = openConnection();
        Cursor cursor = db.query(
                "extreme_trip_favourite_categories",
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String> favcategories = new ArrayList<String>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                favcategories.add(cursor.getString(1));
            }
        }
        cursor.close();
        db.close();
        Log.d("favcategories", ":" + favcategories);
        return favcategories;
    }

    //This is used to fetch the favourite categories items
    public ArrayList<Activity_ChooseCategories.category_items> fetch_favourite_categories_items() {
        // Reads the favourites the same way fetch_categories reads all categories, mapping columns
        // 0, 1 and 2 by position.
        SQLiteDatabase db = openConnection();
        Cursor cursor = db.query(
                "extreme_trip_favourite_categories",
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<Activity_ChooseCategories.category_items> favcategories = new ArrayList<Activity_ChooseCategories.category_items>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                Activity_ChooseCategories.category_items cat = new Activity_ChooseCategories.category_items(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2));
                favcategories.add(cat);
            }
        }
        cursor.close();
        db.close();
        Log.d("favcategories", ":" + favcategories);
        return favcategories;
    }

    // This is used to get the names of all categories.
    public ArrayList<String> fetch_all_categories_names() {
        // Returns column 1 of every category row, the column fetch_categories passes as the name.
        SQLiteDatabase db = openConnection();
        Cursor cursor = db.query("extreme_trip_categories", null, null, null, null, null, null);
        ArrayList<String> CatName = new ArrayList<String>();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                CatName.add(cursor.getString(1));
            }
        }
        cursor.close();
        db.close();
        Log.d("All Categoriss is ", " : " + CatName);
        return CatName;
    }

    /*------------------------------------------------------
     * Functions For Favourite Categories End here.
     ------------------------------------------------------*/
}
