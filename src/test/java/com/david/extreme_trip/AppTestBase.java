package com.david.extreme_trip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What every test of the app needs: the backend stand-in running on its seed, a device with the app's
 * permissions granted and location on at Nazaré (near the seeded places), a fresh database, and a
 * way to wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected static final double LATITUDE = 39.6012;
    protected static final double LONGITUDE = -9.0701;

    protected BackendServer backend;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        backend = BackendServer.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        // THE APP KEEPS THESE PER PROCESS; EACH TEST IS A NEW PROCESS FOR IT
        resetStatic(DBModel.class, "_model");
        resetStatic(ManagerClass.class, "appContext");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocationOn(true);
    }

    /** What login (job 2) leaves in the app's database: the user as the backend answered it. */
    protected void signIn(JSONObject user) throws JSONException {
        ContentValues cv = new ContentValues();
        for (String key : new String[]{"User_id", "User_fullname", "User_name", "User_email", "User_password",
                "User_imagepath", "User_source", "User_gender", "User_dob", "date_added", "date_updated", "Paid", "date_paid"}) {
            cv.put(key, user.getString(key));
        }
        DBModel.getInstance(app).addUserData(cv);
    }

    /** What choosing categories (job 5) leaves too: every category of the backend stored. */
    protected void storeAllCategories() throws JSONException {
        JSONArray cats = backend.store().call("extreme_trip_categories_Select.php", new HashMap<>()).getJSONArray("CategoriesData");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            DBModel.getInstance(app).addAllCategories(c.getInt("Category_id"), c.getString("Category_name"), c.getString("Category_image"));
        }
    }

    /** Places Alice (user 1) added as Surfing spots at Nazaré, as the pin form sends them. */
    protected void addPlaces(int count) {
        for (int i = 1; i <= count; i++) {
            backend.store().call("extreme_trip_places_insert.php", Map.of("Place_name", "Nazaré spot " + i, "User_id", "1",
                    "Place_latitude", String.valueOf(LATITUDE), "Place_longitude", String.valueOf(LONGITUDE), "Category_name", "Surfing"));
        }
    }

    /** "start+count" of each insert the list's adapter announces from now on. */
    protected static List<String> inserts(RecyclerView list) {
        List<String> inserts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start + "+" + count);
            }
        });
        return inserts;
    }

    protected void setLocationOn(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (on) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = new Location(provider);
                location.setLatitude(LATITUDE);
                location.setLongitude(LONGITUDE);
                location.setTime(System.currentTimeMillis());
                shadowOf(lm).setLastKnownLocation(provider, location);
            }
        }
    }

    /** Runs the main looper until the condition holds (the app's background work ends on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
