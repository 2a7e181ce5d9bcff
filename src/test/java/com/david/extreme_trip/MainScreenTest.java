/*
 * Drives the signed-in home screen through its side drawer under Robolectric, checking the
 * near-by, category, recently added and event lists and their paging, then the language, share,
 * rate, feedback and logout rows and the back button. Every test starts from home(), which seeds
 * the local database with a user and two favourite categories before building
 * Activity_FirstScreen, then clicks drawer rows by flat position with drawer(). List contents are
 * read back through loaded(), which waits for a non-empty adapter, and texts(), which collects the
 * shown row labels; the backend, app and waiting helpers come from AppTestBase.
 */
package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.drawersfiles.Fragment_home1;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MainScreenTest extends AppTestBase {

    /** Alice signed in with Surfing and Skateboarding as favourites, stored as sign-in and ChooseCategories store them. */
    private Activity_FirstScreen home() {
        // The database is reached as a singleton for app, so these rows are what the activity
        // reads when it is built below.
        DBModel db = DBModel.getInstance(app);
        ContentValues user = new ContentValues();
        user.put("User_id", "1");
        user.put("User_fullname", "Alice Walker");
        user.put("User_email", "alice@example.com");
        user.put("User_password", "alice123");
        user.put("User_imagepath", "user_1.png");
        db.addUserData(user);
        ArrayList<Activity_ChooseCategories.category_items> fav = new ArrayList<>();
        fav.add(new Activity_ChooseCategories.category_items(2, "Surfing", "surfing.png"));
        fav.add(new Activity_ChooseCategories.category_items(1, "Skateboarding", "skateboarding.png"));
        // Each favourite also goes into the full category list, and the favourites keep this
        // order, so Surfing becomes the first child of the Categories group.
        for (Activity_ChooseCategories.category_items c : fav) {
            db.addAllCategories(c.cat_id, c.name, c.image_icon);
        }
        db.addFavouriteCategories(fav);
        // setup() runs the activity through create, start and resume, and idle() then lets queued
        // main-thread work finish before any test looks at it.
        Activity_FirstScreen activity = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        idle();
        return activity;
    }

    /** Clicks the drawer's row at that position (groups, and the category names when expanded). */
    private static void drawer(Activity_FirstScreen activity, int flatPosition) {
        ExpandableListView list = activity.findViewById(R.id.drawer_list);
        // The flat position counts group rows plus the child rows of an expanded group: with all
        // groups closed 0 is Home, 3 Recently added and 9 Logout, while after opening Categories
        // at 1, position 2 is its first favourite. The same value is passed as the row id.
        list.performItemClick(null, flatPosition, flatPosition);
        idle();
    }

    /**
     * Walks the tree depth first, parent before children, collecting every TextView with that id
     * in child order; in a RecyclerView only rows attached as children are visited, so off-screen
     * rows never appear.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static RecyclerView loaded(Activity_FirstScreen activity, int id) {
        // Polls until the list exists, has an adapter and that adapter holds at least one item,
        // since a lookup right after a drawer click could still see an empty list.
        waitFor("list " + id, () -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // The adapter can report items before rows are laid out, so the looper is idled and the
        // list looked up again before it is returned.
        idle();
        return activity.findViewById(id);
    }

    /** JOB 8 */
    @Test
    public void homeShowsNearByPlacesEventsAndTheirMap() {
        Activity_FirstScreen activity = home();
        // RECENTLY ADDED STORES FAR PLACES TOO; HOME LISTS ONLY THE NEAR ONES
        drawer(activity, 3);
        loaded(activity, R.id.list_recentlyPlace);
        drawer(activity, 0);
        RecyclerView near = loaded(activity, R.id.lvNearByPlace);
        RecyclerView events = loaded(activity, R.id.recyclerViewUsers);
        // Only one place passes the near-by filter, while the events list shows three names in
        // adapter order.
        assertEquals(Arrays.asList("Praia do Norte"), texts(near, R.id.cardHomePlaceName));
        assertTrue(((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getMenu().findItem(R.id.pin_map).isVisible());
        assertEquals(Arrays.asList("Vallée Blanche descent", "Venice skate jam", "Big wave morning"), texts(events, R.id.eventRowName));

        // The pin-map item only records its intent, so the map screen is built by hand from that
        // intent.
        shadowOf(activity).clickMenuItem(R.id.pin_map);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity_Show_Near_By_Place_Map map = Robolectric.buildActivity(Activity_Show_Near_By_Place_Map.class, intent).setup().get();
        idle();
        List<Marker> markers = map.googleMap.getMarkers();
        // Two markers: the first sits at the test's LATITUDE, the second carries the near place's
        // name prefixed with a left-to-right mark.
        assertEquals(2, markers.size());
        assertEquals(LATITUDE, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals("\u200EPraia do Norte", markers.get(1).getTitle());
    }

    /** JOB 9 */
    @Test
    public void favouriteCategoryListsItsPlaces() {
        Activity_FirstScreen activity = home();
        // Position 1 expands Categories, so position 2 becomes its first child, Surfing, whose
        // screen then shows its title and two places.
        drawer(activity, 1);
        ExpandableListView list = activity.findViewById(R.id.drawer_list);
        assertEquals("Surfing", list.getExpandableListAdapter().getChild(1, 0));
        drawer(activity, 2);
        RecyclerView places = loaded(activity, R.id.list_categoryWisePlace);
        assertEquals("Surfing", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        assertEquals(Arrays.asList("Carcavelos Beach", "Praia do Norte"), texts(places, R.id.cardHomePlaceName));
    }

    /** JOB 10 */
    @Test
    public void recentlyAddedLoadsMoreOnScroll() {
        Activity_FirstScreen activity = home();
        drawer(activity, 3);
        RecyclerView places = loaded(activity, R.id.list_recentlyPlace);
        assertEquals(10, places.getAdapter().getItemCount());
        assertEquals("Rossio Skate Spot", texts(places, R.id.cardHomePlaceName).get(0));
        // inserts() is attached just before scrolling, so it records only the second page's
        // insertion, expected as "10+2": two rows added after the first ten, twelve in all.
        List<String> inserts = inserts(places);
        places.scrollBy(0, 100000);
        waitFor("page 2", () -> places.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("10+2"), inserts);
    }

    /** JOBS 8 AND 9: A SECOND PAGE OF NEAR PLACES AND OF A CATEGORY'S PLACES */
    @Test
    public void nearByAndCategoryPlacesLoadMoreOnScroll() throws InterruptedException {
        // After addPlaces(11) the assertions expect a near list of 10+2 rows and a Surfing list of
        // 10+3 rows.
        addPlaces(11);
        Activity_FirstScreen activity = home();
        RecyclerView near = loaded(activity, R.id.lvNearByPlace);
        List<String> nearInserts = inserts(near);
        near.scrollBy(0, 100000);
        waitFor("near page 2", () -> near.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("10+2"), nearInserts);
        // A FIX AT THE SAME POINT KEEPS THE SCROLLED LIST; ONE ELSEWHERE SHOWS THAT POINT'S PAGE 1 ALONE
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        idle();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this latch opens only
        // after every AsyncTask queued before it, such as a reload started by the fix; idle() then
        // delivers their results before the count is checked.
        CountDownLatch earlierTasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasks::countDown);
        earlierTasks.await();
        idle();
        assertEquals(12, near.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Location tarifa = new Location(LocationManager.GPS_PROVIDER);
        tarifa.setLatitude(36.0143);
        tarifa.setLongitude(-5.6044);
        // The fix is stamped with the current elapsed time, which already includes the two-minute
        // advance.
        tarifa.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(tarifa);
        // The wait ends once Tarifa's page 1, a single place, has replaced the twelve scrolled
        // rows.
        waitFor("Tarifa's near places", () -> texts(near, R.id.cardHomePlaceName).equals(Arrays.asList("Playa de Los Lances")));
        // LEFT, HOME NO LONGER LISTENS
        drawer(activity, 1);
        drawer(activity, 2);
        RecyclerView places = loaded(activity, R.id.list_categoryWisePlace);
        // Once home is replaced, no listener stays registered with the location manager.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        List<String> categoryInserts = inserts(places);
        places.scrollBy(0, 100000);
        waitFor("category page 2", () -> places.getAdapter().getItemCount() == 13);
        assertEquals(Arrays.asList("10+3"), categoryInserts);
    }

    /** JOB 11 */
    @Test
    public void myEventsListsTheUsersEvents() {
        Activity_FirstScreen activity = home();
        drawer(activity, 4);
        RecyclerView events = loaded(activity, R.id.recyclerViewEvents);
        assertEquals(Arrays.asList("Venice skate jam", "Big wave morning", "Autumn swell watch"), texts(events, R.id.eventName));
    }

    /** JOB 11: A SECOND PAGE OF EVENTS, ASKED FOR ONCE WHILE IT LOADS */
    @Test
    public void myEventsLoadPageTwoOnce() {
        // Nine events for user 1 on top of the three already shown give twelve: a first page of
        // ten and a second of two.
        for (int i = 1; i <= 9; i++) {
            backend.store().call("extreme_trip_insert_new_events.php", Map.of("place_id", "1", "event_register_userid", "1", "event_name", "Session " + i));
        }
        Activity_FirstScreen activity = home();
        drawer(activity, 4);
        RecyclerView events = loaded(activity, R.id.recyclerViewEvents);
        List<String> inserts = inserts(events);
        // Both scrolls run while the lock is held, so the second lands while page two is still
        // loading; a repeated request would add a further insert entry.
        synchronized (backend.store()) {   // THE BACKEND ANSWERS ONCE THE LIST HAS SCROLLED TWICE
            events.scrollToPosition(9);
            idle();
            events.scrollToPosition(10);
            idle();
        }
        waitFor("page 2 once", () -> events.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("10+1", "10+2"), inserts);   // the spinner row, then the page in its place
    }

    /** JOB 12 */
    @Test
    public void languageChoiceRestartsTheAppInIt() {
        Activity_FirstScreen activity = home();
        drawer(activity, 5);
        // French is picked, then confirmed through the check-in item and its dialog; the positive
        // button saves the choice and restarts at Activity_MainActivity.
        activity.findViewById(R.id.french).performClick();
        shadowOf(activity).clickMenuItem(R.id.checkin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_MainActivity.class.getName(), restart.getComponent().getClassName());
        // The saved code for French is 3, the same code the loop below maps to "Accueil".
        assertEquals(3, app.getSharedPreferences("extreme_trip", 0).getInt("language_new", 0));

        // A new home screen built after the restart reads the saved language, so the drawer titles
        // come out in French.
        Activity_FirstScreen again = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        idle();
        ExpandableListView list = again.findViewById(R.id.drawer_list);
        assertEquals(Arrays.asList("Accueil", "Catégories", "Épingler un lieu", "Ajoutés récemment", "Événements", "Langue",
                "Partager", "Notez-nous", "Avis", "Déconnexion"), texts(list, R.id.drawer_group_title));
        // EVERY CODE OF Fragment_language IS APPLIED AS ITS LANGUAGE
        String[] home = {"Home", "Inicio", "Accueil", "Startseite", "Acasă", "בית"};
        Locale locale = Locale.getDefault();
        try {
            // Each code maps to home[code - 1], e.g. code 4 expects the fourth entry, so every
            // code must switch the app's strings before getString reads them.
            for (int code = 1; code <= 6; code++) {
                new FileUtils().changelanguage(code, app);
                assertEquals(home[code - 1], app.getString(R.string.drawer_home));
            }
        } finally {
            // Whatever default locale the loop leaves behind is replaced by the saved one, even
            // when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    /** JOBS 13 AND 14 */
    @Test
    public void shareAndRateOpenOtherApps() {
        Activity_FirstScreen activity = home();
        drawer(activity, 6);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.david.extreme_trip"));

        drawer(activity, 7);
        // Rate first starts the store app's market URI; without activity checking Robolectric
        // records the start whether or not anything handles it.
        assertEquals("market://details?id=com.david.extreme_trip", shadowOf(activity).getNextStartedActivity().getDataString());
        // WITHOUT A STORE APP THE WEB PAGE OPENS
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.david.extreme_trip"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        drawer(activity, 7);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** JOB 15, AND AN EMPTY MESSAGE */
    @Test
    public void feedbackIsSentAndHomeComesBack() {
        Activity_FirstScreen activity = home();
        drawer(activity, 8);
        // Counted before the empty send, so a stored blank message would show as a change.
        int before = backend.store().feedback().size();
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(before, backend.store().feedback().size());

        ((EditText) activity.findViewById(R.id.feedback_message)).setText("Great app");
        activity.findViewById(R.id.feedback_send).performClick();
        // The sent toast appears only after the backend call completes, so the test polls for it.
        waitFor("feedback sent", () -> app.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        List<org.json.JSONObject> all = backend.store().feedback();
        assertEquals("Great app", all.get(all.size() - 1).optString("Feedback"));
        idle();
        // After sending, the container holds the home fragment again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_home1);
    }

    /** JOB 16 */
    @Test
    public void logoutClearsTheUserAndShowsTheStartScreen() {
        Activity_FirstScreen activity = home();
        drawer(activity, 9);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        DBModel db = DBModel.getInstance(app);
        assertEquals(1000, db.check_already_login_count());
        // Logout empties the favourite and full category tables as well.
        assertTrue(db.fetch_favourite_categories_names().isEmpty());
        assertTrue(db.fetch_all_categories_names().isEmpty());
    }

    /** JOB 19 (System.exit IS STOPPED BY A SECURITY MANAGER, JAVA 17) */
    @Test
    public void backTwiceLeavesTheApp() {
        Activity_FirstScreen activity = home();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(Gravity.START);
        idle();
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(app.getString(R.string.PleaseclickBACKagaintoexit), ShadowToast.getTextOfLatestToast());
        // AFTER 3 SECONDS THE FIRST PRESS IS FORGOTTEN
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Resetting the toast record ensures the next assertion sees a new toast, not the earlier
        // one.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.PleaseclickBACKagaintoexit), ShadowToast.getTextOfLatestToast());

        SecurityManager previous = System.getSecurityManager();
        // checkPermission is a no-op so every other check passes, including the one
        // setSecurityManager(previous) needs in finally; checkExit throws, turning System.exit
        // into an exception carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press follows the previous one within the window, so it calls System.exit(0),
            // caught below as "exit 0".
            activity.onBackPressed();
            fail("the second press should end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** JOBS 8-11: WITHOUT A NETWORK THE LISTS READ THE DATABASE; NEAR-BY KEEPS THE NEAR PLACES */
    @Test
    public void listsReadTheDatabaseOffline() {
        Activity_FirstScreen activity = home();
        drawer(activity, 3);
        RecyclerView recentOnline = loaded(activity, R.id.list_recentlyPlace);
        // Scrolling to page two while online brings all twelve places into the local database
        // before the network is removed.
        recentOnline.scrollBy(0, 100000);
        waitFor("all places stored", () -> recentOnline.getAdapter().getItemCount() == 12);

        // A null active network makes the app treat itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer(activity, 0);
        assertEquals(Arrays.asList("Praia do Norte"), texts(loaded(activity, R.id.lvNearByPlace), R.id.cardHomePlaceName));
        drawer(activity, 3);
        RecyclerView recent = loaded(activity, R.id.list_recentlyPlace);
        assertEquals("Rossio Skate Spot", texts(recent, R.id.cardHomePlaceName).get(0));
        recent.scrollBy(0, 100000);
        waitFor("page 2 from the database", () -> recent.getAdapter().getItemCount() == 12);
        drawer(activity, 4);
        // Events show the no-internet text instead of a list.
        assertEquals(app.getString(R.string.msg_internet_not_available), ((TextView) activity.findViewById(R.id.noPlaceFound)).getText().toString());
        drawer(activity, 1);
        drawer(activity, 2);
        // The category screen reports with a toast that it cannot connect.
        assertEquals(app.getString(R.string.cantestablish), ShadowToast.getTextOfLatestToast());
    }
}
