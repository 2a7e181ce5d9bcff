-- Schema of the app's database "extreme-trip" (DBModel, a SQLiteAssetHelper at version 14).
-- scripts/resources.sh builds assets/databases/extreme-trip from this file.
-- DBModel reads some columns by position: keep the column order.
PRAGMA user_version = 14;

CREATE TABLE extreme_trip_user_table (
    User_id INTEGER, User_fullname TEXT, User_name TEXT, User_email TEXT, User_password TEXT,
    User_imagepath TEXT, User_source TEXT, User_gender TEXT, User_dob TEXT,
    date_added TEXT, date_updated TEXT, Paid INTEGER DEFAULT 0, date_paid TEXT);

CREATE TABLE extreme_trip_current_user (Current_id INTEGER, status TEXT);

CREATE TABLE extreme_trip_places (
    Place_id INTEGER, Place_name TEXT, Place_latitude TEXT, Place_longitude TEXT, User_id INTEGER,
    Place_address TEXT, Place_city TEXT, Place_state TEXT, Place_country TEXT,
    date_added TEXT, date_updated TEXT, Active_status INTEGER, Feature_status INTEGER,
    Business_place INTEGER, Place_link TEXT, Place_desc TEXT);

CREATE TABLE extreme_trip_places_photos (Photo_id INTEGER, Place_id INTEGER, Photo_location TEXT, User_id INTEGER);

CREATE TABLE extreme_trip_places_rating (Place_id INTEGER, Place_rating TEXT);

CREATE TABLE extreme_trip_places_reviews (Review_id INTEGER, Place_id INTEGER, Place_review TEXT, Place_rating TEXT, User_id INTEGER);

CREATE TABLE extreme_trip_place_category_mapping (Place_id INTEGER, Category_id INTEGER);

CREATE TABLE extreme_trip_user_activity_logs (User_id INTEGER, Place_id INTEGER, Photo_id INTEGER, Review_id INTEGER);

CREATE TABLE extreme_trip_categories (Category_id INTEGER, Category_name TEXT, Category_image TEXT);

CREATE TABLE extreme_trip_favourite_categories (Category_id INTEGER, Category_name TEXT, Category_image TEXT);

CREATE TABLE extreme_trip_place_events (
    place_id INTEGER, event_id INTEGER, event_register_userid INTEGER, event_name TEXT, event_desc TEXT,
    event_start_time TEXT, event_end_time TEXT, event_joined_users TEXT, event_is_active INTEGER,
    User_id INTEGER, User_fullname TEXT, User_name TEXT, User_email TEXT, User_imagepath TEXT, date_updated TEXT);

CREATE TABLE extreme_trip_place_events_photo (place_id INTEGER, event_id INTEGER, photos_id TEXT, photos TEXT);
