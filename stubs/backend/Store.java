// STAND-IN, NOT THE REAL BACKEND: THE IN-MEMORY DATA OF THE BACKEND STAND-IN (BackendServer) AND
// THE WORK OF EACH PHP SCRIPT THE APP CALLS. SEEDED FROM seed.json; NOTHING IS WRITTEN TO DISK.
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The backend's data and scripts. Every method that reaches the data from outside is synchronized. */
public final class Store {

    static final int PAGE_SIZE = 10;
    static final double DEFAULT_DISTANCE_KM = 25;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        int id, paid;
        String fullname, name, email, password, image, source, gender, dob, added, updated, datePaid;
    }

    static final class Category {
        int id;
        String name, image;
    }

    static final class Photo {
        int id;
        String location;
    }

    static final class Review {
        int id, placeId, userId;
        String text, rating, added;
    }

    static final class Place {
        int id, userId, active = 1, feature, business;
        String name, lat, lng, address, city, state, country, added, updated, link, desc;
        final List<Integer> categories = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
        final List<Review> reviews = new ArrayList<>();
    }

    static final class Event {
        int id, placeId, userId, active = 1;
        String name, desc, start, end, added;
        final List<String> joined = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
    }

    static final class Town {
        String name, state, country;
        double lat, lng;
    }

    final Map<Integer, User> users = new TreeMap<>();
    final Map<Integer, Category> categories = new TreeMap<>();
    final Map<Integer, Place> places = new TreeMap<>();
    final Map<Integer, Event> events = new TreeMap<>();
    final List<Town> towns = new ArrayList<>();
    /** User id → place ids, most recent first. */
    final Map<Integer, List<Integer>> favourites = new HashMap<>();
    final Map<Integer, List<Integer>> viewed = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    /** Image file name → bytes; null bytes: a seeded image, drawn when first asked for. */
    final Map<String, byte[]> images = new HashMap<>();

    private int nextUser = 1, nextCategory = 1, nextPlace = 1, nextPhoto = 1, nextReview = 1, nextEvent = 1;

    // ------------------------------------------------------------------ seed

    /** Builds a store from the seed file's text. */
    public static Store fromSeed(String seedJson) {
        try {
            Store s = new Store();
            s.seed(new JSONObject(seedJson));
            return s;
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json: " + e.getMessage(), e);
        }
    }

    private void seed(JSONObject seed) throws JSONException {
        JSONArray a = seed.optJSONArray("categories");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Category c = new Category();
            c.id = o.getInt("Category_id");
            c.name = o.getString("Category_name");
            c.image = o.getString("Category_image");
            categories.put(c.id, c);
            images.put(c.image, null);
            nextCategory = Math.max(nextCategory, c.id + 1);
        }
        a = seed.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getInt("User_id");
            u.fullname = o.optString("User_fullname");
            u.name = o.optString("User_name");
            u.email = o.getString("User_email");
            u.password = o.getString("User_password");
            u.image = o.optString("User_imagepath", "user_" + u.id + ".png");
            u.source = o.optString("User_source", "Direct");
            u.gender = o.optString("User_gender");
            u.dob = o.optString("User_dob");
            u.added = o.optString("date_added", now());
            u.updated = o.optString("date_updated", u.added);
            u.paid = o.optInt("Paid", 0);
            u.datePaid = o.optString("date_paid", "");
            users.put(u.id, u);
            images.put(u.image, null);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        a = seed.optJSONArray("places");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Place p = new Place();
            p.id = o.getInt("Place_id");
            p.name = o.getString("Place_name");
            p.lat = o.getString("Place_latitude");
            p.lng = o.getString("Place_longitude");
            p.userId = o.getInt("User_id");
            p.address = o.optString("Place_address");
            p.city = o.optString("Place_city");
            p.state = o.optString("Place_state");
            p.country = o.optString("Place_country");
            p.added = o.optString("date_added", now());
            p.updated = o.optString("date_updated", p.added);
            p.business = o.optInt("Business_place", 0);
            p.feature = o.optInt("Feature_status", 0);
            p.link = o.optString("Place_link");
            p.desc = o.optString("Place_desc");
            JSONArray names = o.optJSONArray("categories");
            for (int k = 0; names != null && k < names.length(); k++) {
                p.categories.add(categoryId(names.getString(k)));
            }
            seedPhotos(o.optJSONArray("photos"), p.photos);
            JSONArray reviews = o.optJSONArray("reviews");
            for (int k = 0; reviews != null && k < reviews.length(); k++) {
                JSONObject r = reviews.getJSONObject(k);
                addReview(p, r.getInt("User_id"), r.optString("Place_review"), r.optString("Place_rating", "0"), p.added);
            }
            places.put(p.id, p);
            nextPlace = Math.max(nextPlace, p.id + 1);
        }
        a = seed.optJSONArray("events");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Event e = new Event();
            e.id = o.getInt("event_id");
            e.placeId = o.getInt("place_id");
            e.userId = o.getInt("event_register_userid");
            e.name = o.getString("event_name");
            e.desc = o.optString("event_desc");
            e.start = o.optString("event_start_time");
            e.end = o.optString("event_end_time");
            e.active = o.optInt("event_is_active", 1);
            e.added = o.optString("date_added", now());
            e.joined.addAll(splitList(o.optString("event_joined_users", String.valueOf(e.userId))));
            seedPhotos(o.optJSONArray("photos"), e.photos);
            events.put(e.id, e);
            nextEvent = Math.max(nextEvent, e.id + 1);
        }
        a = seed.optJSONArray("towns");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Town t = new Town();
            t.name = o.getString("name");
            t.state = o.optString("state");
            t.country = o.optString("country");
            t.lat = o.getDouble("lat");
            t.lng = o.getDouble("lng");
            towns.add(t);
        }
        // THE GOOGLE SIGN-IN STAND-IN'S PICTURE (stubs/signin.properties), DRAWN WHEN ASKED FOR
        images.put("signin_picture.jpg", null);
    }

    private void seedPhotos(JSONArray names, List<Photo> into) throws JSONException {
        for (int k = 0; names != null && k < names.length(); k++) {
            into.add(photo(names.getString(k)));
            images.put(names.getString(k), null);
        }
    }

    // ------------------------------------------------------------------ dispatch

    /** Runs the script of that name; null for a script this backend does not have. */
    public synchronized JSONObject call(String script, Map<String, String> p) {
        try {
            switch (script) {
                case "user_insert.php": return userInsert(p);
                case "user_login.php": return userLogin(p);
                case "user_details_update.php": return userUpdate(p);
                case "extreme_trip_categories_Select.php": return categoriesSelect();
                case "extreme_trip_fetch_Places_new.php":
                case "app_fetch_Places_new.php": return placesNew(p);
                case "extreme_trip_fetch_Places_latitudes&longitude.php": return placesNear(p);
                case "fetch_places_category_filter.php": return placesOfCategory(p);
                case "extreme_trip_fetch_Places_user_registred.php": return placesOfUser(p);
                case "extreme_trip_fetch_Places_user_viewed.php": return placesViewed(p);
                case "extreme_trip_fetch_FavouritePlaces_list.php": return favouritesList(p);
                case "extreme_trip_places_insert.php": return placeInsert(p);
                case "add_new_photo.php": return addPhotos(p);
                case "extreme_trip_fetch_Place_details.php": return placeDetails(p);
                case "extreme_trip_fetch_Place_reviews.php": return placeReviews(p);
                case "extreme_trip_favourite_place.php": return favouritePlace(p);
                case "extreme_trip_report_photo.php": return reportPhoto(p);
                case "extreme_trip_send_feedback.php": return sendFeedback(p);
                case "fetch_events_by_placeid.php": return eventsOfPlace(p);
                case "fetch_events_by_userid.php": return eventsOfUser(p);
                case "extreme_trip_fetch_Events_new.php": return eventsNew(p);
                case "extreme_trip_fetch_events_get_user_event_id.php": return eventUsers(p);
                case "extreme_trip_insert_new_events.php": return eventInsert(p);
                case "travel_app_fetch_events_by_add_remove_user.php": return eventJoinLeave(p);
                default: return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ users

    private JSONObject userInsert(Map<String, String> p) throws JSONException {
        String email = text(p, "User_email");
        if (email.isEmpty() || text(p, "User_password").isEmpty()) {
            return fail("success", "Required field(s) missing");
        }
        if (userByEmail(email) != null) {
            return fail("success", "User already exist..!");
        }
        User u = new User();
        u.id = nextUser++;
        u.fullname = text(p, "User_fullname");
        u.name = text(p, "User_name");
        u.email = email;
        u.password = text(p, "User_password");
        u.source = text(p, "User_source");
        u.gender = text(p, "User_gender");
        u.dob = text(p, "User_dob");
        u.added = now();
        u.updated = u.added;
        u.paid = 0;
        u.datePaid = "";
        u.image = saveImage("user_" + u.id, p.get("User_image"));
        users.put(u.id, u);
        return ok("success").put("message", "User registered").put("User_info", new JSONArray().put(json(u)));
    }

    private JSONObject userLogin(Map<String, String> p) throws JSONException {
        User u = userByEmail(text(p, "User_email"));
        if (u == null) {
            return fail("success", "User does not exist");
        }
        if (!u.password.equals(text(p, "User_password"))) {
            return fail("success", "Incorrect password");
        }
        return ok("success").put("User_info", new JSONArray().put(json(u)));
    }

    private JSONObject userUpdate(Map<String, String> p) throws JSONException {
        User u = users.get(id(p, "User_id"));
        if (u == null) {
            return fail("success", "No user found");
        }
        if (p.containsKey("User_fullname")) u.fullname = text(p, "User_fullname");
        if (p.containsKey("User_gender")) u.gender = text(p, "User_gender");
        if (p.containsKey("User_dob")) u.dob = text(p, "User_dob");
        byte[] picture = decodeImage(p.get("User_image"));
        if (picture != null) {
            images.put(u.image, picture);   // the app keeps its copy under the same name
        }
        u.updated = now();
        return ok("success").put("message", "Profile updated").put("date_updated", u.updated);
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    JSONObject json(User u) throws JSONException {
        return new JSONObject()
                .put("User_id", u.id)
                .put("User_fullname", u.fullname)
                .put("User_name", u.name)
                .put("User_email", u.email)
                .put("User_password", u.password)
                .put("User_imagepath", u.image)
                .put("User_source", u.source)
                .put("User_gender", u.gender)
                .put("User_dob", u.dob)
                .put("date_added", u.added)
                .put("date_updated", u.updated)
                .put("Paid", u.paid)
                .put("date_paid", u.datePaid);
    }

    // ------------------------------------------------------------------ categories

    private JSONObject categoriesSelect() throws JSONException {
        JSONArray list = new JSONArray();
        for (Category c : categories.values()) {
            list.put(new JSONObject()
                    .put("Category_id", c.id)
                    .put("Category_name", c.name)
                    .put("Category_image", c.image));
        }
        return ok("success").put("CategoriesData", list);
    }

    /** The id of the category with that name; an unknown name becomes a new category. */
    private int categoryId(String name) {
        for (Category c : categories.values()) {
            if (c.name.equalsIgnoreCase(name.trim())) return c.id;
        }
        Category c = new Category();
        c.id = nextCategory++;
        c.name = name.trim();
        c.image = "category_" + c.id + ".png";
        categories.put(c.id, c);
        images.put(c.image, null);
        return c.id;
    }

    // ------------------------------------------------------------------ place lists

    private List<Place> newestFirst(List<Place> list) {
        list.sort(Comparator.comparing((Place x) -> x.added).thenComparingInt(x -> x.id).reversed());
        return list;
    }

    private List<Place> activePlaces() {
        List<Place> list = new ArrayList<>();
        for (Place x : places.values()) {
            if (x.active == 1) list.add(x);
        }
        return list;
    }

    private JSONObject placesNew(Map<String, String> p) throws JSONException {
        return placePage(newestFirst(activePlaces()), p);
    }

    private JSONObject placesNear(Map<String, String> p) throws JSONException {
        double lat = number(p.get("Place_latitude"), Double.NaN);
        double lng = number(p.get("Place_longitude"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return fail("Success", "Location missing");
        }
        double max = number(p.get("distance"), DEFAULT_DISTANCE_KM);
        Map<Place, Double> dist = new HashMap<>();
        List<Place> list = new ArrayList<>();
        for (Place x : activePlaces()) {
            double d = km(lat, lng, number(x.lat, 0), number(x.lng, 0));
            if (d <= max) {
                dist.put(x, d);
                list.add(x);
            }
        }
        list.sort(Comparator.comparingDouble(dist::get));
        return placePage(list, p);
    }

    private JSONObject placesOfCategory(Map<String, String> p) throws JSONException {
        int category = id(p, "Category_id");
        List<Place> list = new ArrayList<>();
        for (Place x : activePlaces()) {
            if (x.categories.contains(category)) list.add(x);
        }
        return placePage(newestFirst(list), p);
    }

    private JSONObject placesOfUser(Map<String, String> p) throws JSONException {
        int user = id(p, "UserId");
        List<Place> list = new ArrayList<>();
        for (Place x : places.values()) {
            if (x.userId == user) list.add(x);
        }
        return placePage(newestFirst(list), p);
    }

    private JSONObject placesViewed(Map<String, String> p) throws JSONException {
        int user = id(p, "UserId");
        return placePage(placesById(viewed.get(user)), p);
    }

    private JSONObject favouritesList(Map<String, String> p) throws JSONException {
        List<Place> list = placesById(favourites.get(id(p, "User_id")));
        if (list.isEmpty()) {
            return fail("Success", "No favourite places");
        }
        return ok("Success").put("Place_info", placeArray(list));
    }

    private List<Place> placesById(List<Integer> ids) {
        List<Place> list = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                if (places.containsKey(id)) list.add(places.get(id));
            }
        }
        return list;
    }

    /** One page of the list: page from 1, limit (or 10) a page; Success 0 when it is empty. */
    private JSONObject placePage(List<Place> list, Map<String, String> p) throws JSONException {
        List<Place> page = page(list, p);
        if (page.isEmpty()) {
            return fail("Success", list.isEmpty() ? "No place found" : "No more places");
        }
        return ok("Success").put("Places_Data", placeArray(page));
    }

    private JSONArray placeArray(List<Place> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (Place x : list) a.put(json(x));
        return a;
    }

    JSONObject json(Place x) throws JSONException {
        List<String> ids = new ArrayList<>(), locations = new ArrayList<>(), cats = new ArrayList<>();
        for (Photo ph : x.photos) {
            ids.add(String.valueOf(ph.id));
            locations.add(ph.location);
        }
        for (int c : x.categories) cats.add(String.valueOf(c));
        return new JSONObject()
                .put("Place_id", x.id)
                .put("Place_name", x.name)
                .put("Place_latitude", x.lat)
                .put("Place_longitude", x.lng)
                .put("User_id", x.userId)
                .put("Place_address", x.address)
                .put("Place_city", x.city)
                .put("Place_state", x.state)
                .put("Place_country", x.country)
                .put("date_added", x.added)
                .put("date_updated", x.updated)
                .put("active_status", x.active)
                .put("Feature_status", x.feature)
                .put("Business_place", x.business)
                .put("Place_link", x.link)
                .put("Place_desc", x.desc)
                .put("Ratings", rating(x))
                .put("photos_id", String.join(",", ids))
                .put("photos", String.join(",", locations))
                .put("categories", String.join(",", cats));
    }

    /** The average of the place's review ratings, e.g. "4.5"; "0" without reviews. */
    private static String rating(Place x) {
        double sum = 0;
        int n = 0;
        for (Review r : x.reviews) {
            double v = number(r.rating, Double.NaN);
            if (!Double.isNaN(v)) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n);
    }

    // ------------------------------------------------------------------ one place

    private JSONObject placeInsert(Map<String, String> p) throws JSONException {
        String name = text(p, "Place_name");
        double lat = number(p.get("Place_latitude"), Double.NaN);
        double lng = number(p.get("Place_longitude"), Double.NaN);
        if (name.isEmpty() || Double.isNaN(lat) || Double.isNaN(lng) || text(p, "User_id").isEmpty()) {
            return fail("success", "Required field(s) missing");
        }
        Place x = new Place();
        x.id = nextPlace++;
        x.name = name;
        x.lat = text(p, "Place_latitude");
        x.lng = text(p, "Place_longitude");
        x.userId = id(p, "User_id");
        x.address = text(p, "Place_address");
        x.city = text(p, "Place_city");
        x.state = text(p, "Place_state");
        x.country = text(p, "Place_country");
        x.added = now();
        x.updated = x.added;
        x.business = (int) number(p.get("Business_place"), 0);
        x.link = text(p, "Place_link");
        x.desc = text(p, "Place_desc");
        places.put(x.id, x);

        JSONArray categoryInfo = new JSONArray();
        for (String c : text(p, "Category_name").split("///")) {
            if (c.trim().isEmpty()) continue;
            int id = categoryId(c);
            if (!x.categories.contains(id)) {
                x.categories.add(id);
                categoryInfo.put(new JSONObject().put("success", 1).put("Place_id", x.id).put("Category_id", id));
            }
        }
        Review r = addReview(x, x.userId, text(p, "Place_review"), text(p, "Place_rating"), x.added);
        JSONArray photoInfo = savePhotos("place_", x.id, x.photos, p, 5);

        JSONObject info = new JSONObject()
                .put("Place_id", x.id)
                .put("User_id", x.userId)
                .put("date_added", x.added)
                .put("date_updated", x.updated)
                .put("Active_status", x.active)
                .put("Feature_status", x.feature)
                .put("Business_place", x.business)
                .put("Place_link", x.link);
        JSONObject review = new JSONObject()
                .put("Review_id", r.id)
                .put("Place_id", x.id)
                .put("Place_rating", r.rating)
                .put("User_id", r.userId);
        return ok("success").put("message", "Place added")
                .put("Place_info", new JSONArray().put(info))
                .put("Review_Info", review)
                .put("Category_Info", categoryInfo)
                .put("Photo_info", photoInfo);
    }

    private Review addReview(Place x, int userId, String text, String rating, String added) {
        Review r = new Review();
        r.id = nextReview++;
        r.placeId = x.id;
        r.userId = userId;
        r.text = text;
        r.rating = rating.isEmpty() ? "0" : rating;
        r.added = added;
        x.reviews.add(r);
        return r;
    }

    private JSONObject addPhotos(Map<String, String> p) throws JSONException {
        Place x = places.get(id(p, "Place_id"));
        if (x == null) {
            return fail("success", "No place found");
        }
        int before = x.photos.size();
        JSONArray photoInfo = savePhotos("place_", x.id, x.photos, p, 3);
        if (x.photos.size() == before) {
            return fail("success", "No photo received");
        }
        x.updated = now();
        return ok("success").put("message", "Photos added").put("Photo_info", photoInfo);
    }

    /**
     * Stores image1..imageN (Base64, "NO" for none) as photos of a place or an event, named
     * prefix + owner + "_" + photo id; one Photo_info entry per field, in the order sent.
     */
    private JSONArray savePhotos(String prefix, int ownerId, List<Photo> into,
                                 Map<String, String> p, int fields) throws JSONException {
        JSONArray info = new JSONArray();
        for (int i = 1; i <= fields; i++) {
            byte[] bytes = decodeImage(p.get("image" + i));
            if (bytes == null) {
                info.put(new JSONObject().put("success", 0).put("message", "No image"));
                continue;
            }
            Photo ph = photo(null);
            ph.location = prefix + ownerId + "_" + ph.id + extension(bytes);
            images.put(ph.location, bytes);
            into.add(ph);
            info.put(new JSONObject().put("success", 1).put("Photo_id", ph.id).put("Photo_location", ph.location));
        }
        return info;
    }

    private Photo photo(String location) {
        Photo ph = new Photo();
        ph.id = nextPhoto++;
        ph.location = location;
        return ph;
    }

    private JSONObject placeDetails(Map<String, String> p) throws JSONException {
        Place x = places.get(id(p, "Place_id"));
        if (x == null) {
            return fail("Success", "No place found");
        }
        return ok("Success").put("Places_Data", new JSONArray().put(json(x)));
    }

    private JSONObject placeReviews(Map<String, String> p) throws JSONException {
        Place x = places.get(id(p, "Place_id"));
        if (x == null) {
            return fail("Success", "No place found");
        }
        int user = id(p, "User_id");
        if (user > 0) {
            List<Integer> list = viewed.computeIfAbsent(user, k -> new ArrayList<>());
            list.remove(Integer.valueOf(x.id));
            list.add(0, x.id);
        }
        List<Review> reviews = new ArrayList<>(x.reviews);
        reviews.sort(Comparator.comparing((Review r) -> r.added).thenComparingInt(r -> r.id).reversed());
        JSONArray a = new JSONArray();
        for (Review r : reviews) {
            User u = users.get(r.userId);
            a.put(new JSONObject()
                    .put("Review_id", r.id)
                    .put("Place_id", r.placeId)
                    .put("Place_review", r.text)
                    .put("Place_rating", r.rating)
                    .put("User_id", r.userId)
                    .put("User_fullname", u == null ? "" : u.fullname)
                    .put("User_imagepath", u == null ? "" : u.image));
        }
        List<Integer> fav = favourites.get(user);
        return ok("Success")
                .put("is_favourite", fav != null && fav.contains(x.id) ? 1 : 0)
                .put("Reviews_Data", a);
    }

    private JSONObject favouritePlace(Map<String, String> p) throws JSONException {
        Place x = places.get(id(p, "Place_id"));
        if (x == null) {
            return fail("Success", "No place found");
        }
        List<Integer> list = favourites.computeIfAbsent(id(p, "User_id"), k -> new ArrayList<>());
        list.remove(Integer.valueOf(x.id));
        if ("1".equals(text(p, "action"))) {
            list.add(0, x.id);
        }
        return ok("Success");
    }

    private JSONObject reportPhoto(Map<String, String> p) throws JSONException {
        if (text(p, "Report_reason").isEmpty()) {
            return fail("success", "Please give a reason");
        }
        reports.add(new JSONObject()
                .put("id", text(p, "id"))
                .put("type", text(p, "type"))
                .put("photo_location", text(p, "photo_location"))
                .put("User_id", text(p, "User_id"))
                .put("Report_reason", text(p, "Report_reason"))
                .put("date_added", now()));
        return ok("success").put("message", "Report received");
    }

    private JSONObject sendFeedback(Map<String, String> p) throws JSONException {
        if (text(p, "Feedback").isEmpty()) {
            return fail("success", "Please write your feedback");
        }
        feedback.add(new JSONObject()
                .put("User_id", text(p, "User_id"))
                .put("Feedback", text(p, "Feedback"))
                .put("date_added", now()));
        return ok("success").put("message", "Thank you for your feedback");
    }

    // ------------------------------------------------------------------ events

    private List<Event> eventsNewestFirst() {
        List<Event> list = new ArrayList<>(events.values());
        list.sort(Comparator.comparing((Event e) -> e.added).thenComparingInt(e -> e.id).reversed());
        return list;
    }

    private JSONObject eventsOfPlace(Map<String, String> p) throws JSONException {
        int place = id(p, "place_id");
        List<Event> list = new ArrayList<>();
        for (Event e : eventsNewestFirst()) {
            if (e.placeId == place && e.active == 1) list.add(e);
        }
        return eventPage(list, p);
    }

    private JSONObject eventsOfUser(Map<String, String> p) throws JSONException {
        String user = String.valueOf(id(p, "User_id"));
        List<Event> list = new ArrayList<>();
        for (Event e : eventsNewestFirst()) {
            if (String.valueOf(e.userId).equals(user) || e.joined.contains(user)) list.add(e);
        }
        return eventPage(list, p);
    }

    private JSONObject eventsNew(Map<String, String> p) throws JSONException {
        List<Event> list = new ArrayList<>();
        for (Event e : eventsNewestFirst()) {
            if (e.active == 1) list.add(e);
        }
        JSONArray a = new JSONArray();
        for (Event e : page(list, p)) a.put(json(e));
        return ok("Success").put("Events_Data", a);
    }

    private JSONObject eventPage(List<Event> list, Map<String, String> p) throws JSONException {
        List<Event> page = page(list, p);
        if (page.isEmpty()) {
            return fail("Success", list.isEmpty() ? "No event found" : "No more events");
        }
        JSONArray a = new JSONArray();
        for (Event e : page) a.put(json(e));
        return ok("Success").put("Events_Data", a);
    }

    JSONObject json(Event e) throws JSONException {
        List<String> ids = new ArrayList<>(), locations = new ArrayList<>();
        for (Photo ph : e.photos) {
            ids.add(String.valueOf(ph.id));
            locations.add(ph.location);
        }
        User u = users.get(e.userId);
        return new JSONObject()
                .put("place_id", e.placeId)
                .put("event_id", e.id)
                .put("event_register_userid", e.userId)
                .put("event_name", e.name)
                .put("event_desc", e.desc)
                .put("event_start_time", e.start)
                .put("event_end_time", e.end)
                .put("event_joined_users", String.join(",", e.joined))
                .put("event_is_active", e.active)
                .put("photos_id", String.join(",", ids))
                .put("photos", String.join(",", locations))
                .put("User_id", e.userId)
                .put("User_fullname", u == null ? "" : u.fullname)
                .put("User_name", u == null ? "" : u.name)
                .put("User_email", u == null ? "" : u.email)
                .put("User_imagepath", u == null ? "" : u.image);
    }

    private JSONObject eventUsers(Map<String, String> p) throws JSONException {
        Event e = events.get(id(p, "event_id"));
        if (e == null) {
            return fail("Success", "No event found");
        }
        JSONArray a = new JSONArray();
        for (String id : e.joined) {
            User u = users.get((int) number(id, -1));
            if (u != null) a.put(json(u));
        }
        if (a.length() == 0) {
            return fail("Success", "No user joined");
        }
        return ok("Success").put("User_info", a);
    }

    private JSONObject eventInsert(Map<String, String> p) throws JSONException {
        Place x = places.get(id(p, "place_id"));
        if (x == null) {
            return fail("success", "No place found");
        }
        if (text(p, "event_name").isEmpty() || text(p, "event_register_userid").isEmpty()) {
            return fail("success", "Required field(s) missing");
        }
        Event e = new Event();
        e.id = nextEvent++;
        e.placeId = x.id;
        e.userId = id(p, "event_register_userid");
        e.name = text(p, "event_name");
        e.desc = text(p, "event_desc");
        e.start = text(p, "event_start_time");
        e.end = text(p, "event_end_time");
        e.active = (int) number(p.get("event_is_active"), 1);
        e.added = now();
        for (String u : splitList(text(p, "event_joined_users"))) {
            if (!e.joined.contains(u)) e.joined.add(u);
        }
        JSONArray info = savePhotos("event_", e.id, e.photos, p, 5);
        events.put(e.id, e);
        return ok("success").put("message", "Event added").put("event_id", e.id).put("Photo_info", info);
    }

    private JSONObject eventJoinLeave(Map<String, String> p) throws JSONException {
        Event e = events.get(id(p, "event_id"));
        if (e == null) {
            return fail("Success", "No event found");
        }
        String user = String.valueOf(id(p, "user_id"));
        if (id(p, "user_id") <= 0) {
            return fail("Success", "No user given");
        }
        if ("1".equals(text(p, "action"))) {
            if (e.joined.contains(user)) return fail("Success", "You have already joined this event");
            e.joined.add(user);
        } else {
            if (!e.joined.remove(user)) return fail("Success", "You have not joined this event");
        }
        return ok("Success").put("event_joined_users", String.join(",", e.joined));
    }

    // ------------------------------------------------------------------ geocoding

    /** Google's reverse-geocoding answer for the seed town nearest to latlng=LAT,LNG. */
    public synchronized JSONObject geocode(Map<String, String> p) {
        try {
            String[] ll = text(p, "latlng").split(",");
            double lat = ll.length == 2 ? number(ll[0], Double.NaN) : Double.NaN;
            double lng = ll.length == 2 ? number(ll[1], Double.NaN) : Double.NaN;
            Town best = null;
            double bestKm = Double.MAX_VALUE;
            for (Town t : towns) {
                double d = Double.isNaN(lat) || Double.isNaN(lng) ? Double.MAX_VALUE : km(lat, lng, t.lat, t.lng);
                if (d < bestKm) {
                    best = t;
                    bestKm = d;
                }
            }
            if (best == null) {
                return new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS");
            }
            // Only three components are given, and long_name and short_name are the same text.
            // Google's answer carries more components and short forms such as two-letter country
            // codes, so code reading short_name sees the full town, state or country name here.
            JSONArray parts = new JSONArray()
                    .put(component(best.name, "locality"))
                    .put(component(best.state, "administrative_area_level_1"))
                    .put(component(best.country, "country"));
            JSONObject result = new JSONObject()
                    .put("address_components", parts)
                    .put("formatted_address", best.name + ", " + best.state + ", " + best.country)
                    .put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", best.lat).put("lng", best.lng)));
            return new JSONObject().put("results", new JSONArray().put(result)).put("status", "OK");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject component(String name, String type) throws JSONException {
        return new JSONObject()
                .put("long_name", name)
                .put("short_name", name)
                .put("types", new JSONArray().put(type).put("political"));
    }

    // ------------------------------------------------------------------ read access for tests

    /** The photo reports received, oldest first (copies). */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The feedback received, oldest first (copies). */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The stored user with that email, as user_login answers it, or null. */
    public synchronized JSONObject user(String email) {
        try {
            User u = userByEmail(email);
            return u == null ? null : json(u);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes stored for an image name; null if unknown or not yet drawn. */
    synchronized byte[] image(String name) {
        return images.get(name);
    }

    synchronized boolean hasImage(String name) {
        return images.containsKey(name);
    }

    synchronized void putImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    // ------------------------------------------------------------------ helpers

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private static JSONObject ok(String key) throws JSONException {
        return new JSONObject().put(key, 1);
    }

    private static JSONObject fail(String key, String message) throws JSONException {
        return new JSONObject().put(key, 0).put("message", message);
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** An id parameter as an int; -1 when it is missing or not a number. */
    private static int id(Map<String, String> p, String key) {
        return (int) number(p.get(key), -1);
    }

    /** The number at the start of the text (so "12.5 km" is 12.5), or the fallback. */
    static double number(String s, double fallback) {
        if (s == null) return fallback;
        s = s.trim();
        int end = 0;
        while (end < s.length() && "+-.0123456789eE".indexOf(s.charAt(end)) >= 0) end++;
        try {
            return Double.parseDouble(s.substring(0, end));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<String> splitList(String s) {
        List<String> list = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty() && !list.contains(part.trim())) list.add(part.trim());
        }
        return list;
    }

    /** Page `page` (from 1) of the list, `limit` (default 10) a page. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int page = Math.max(1, (int) number(p.get("page"), 1));
        int size = (int) number(p.get("limit"), PAGE_SIZE);
        if (size < 1) size = PAGE_SIZE;
        long from = (long) (page - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Base64 image text as bytes; null for "NO", empty or undecodable text. */
    static byte[] decodeImage(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.isEmpty() || s.equalsIgnoreCase("NO")) return null;
        try {
            // A '+' that reached us unescaped was decoded to a space; line breaks are dropped.
            String clean = s.replace(' ', '+').replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            byte[] bytes = Base64.getDecoder().decode(clean);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Saves an uploaded picture under base + its extension; with no picture, a drawn one. */
    private String saveImage(String base, String base64) {
        byte[] bytes = decodeImage(base64);
        String name = base + (bytes == null ? ".png" : extension(bytes));
        images.put(name, bytes);
        return name;
    }

    static String extension(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? ".png" : ".jpg";
    }
}
