/*
 * Tests the profile opened from the home drawer header and also the edit-profile and
 * favourite-categories screens, signed in as alice with every category stored and the first
 * category marked favourite. Here `call` sends POST requests through the app's own JSONParser to
 * the API base, doing what the place screen would do, so that views and favourites exist before
 * the profile loads. Profile tests open the home activity, click the header, find Fragment_profile
 * in the container and read its three tab RecyclerViews by child-fragment index. Edit tests work
 * through dialogs with `click` and then check both the backend user and the local database.
 */
package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.drawersfiles.Fragment_profile;
import com.david.extreme_trip.network.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs 17-18: the profile (drawer header → Fragment_profile) and Activity_EditProfile. */
public class ProfileTest extends AppTestBase {

    /**
     * Base URL that each script name is appended to.
     */
    private static final String API = "http://travel-backend.example/api/";

    private DBModel db;

    @Before
    public void signInAlice() throws Exception {
        db = DBModel.getInstance(app);
        signIn(backend.store().user("alice@example.com"));
        storeAllCategories();
        // Only the first category is made favourite; it is copied into a new ArrayList, and fewer
        // than one stored category would throw here.
        db.addFavouriteCategories(new ArrayList<>(db.fetch_categories(app).subList(0, 1)));
    }

    /** What the place screen sends: opening a place records the view, the star marks a favourite. */
    private static void call(String script, String... namesValues) {
        // The pairs keep their order in the list, and an odd count throws at `namesValues[i + 1]`.
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < namesValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesValues[i], namesValues[i + 1]));
        }
        // Only a non-null JSON answer is required; its content is not checked.
        assertNotNull(new JSONParser().makeHttpRequest(API + script, "POST", params));
    }

    /**
     * An idle after building and another after the header click let the fragment transaction and
     * its loads run.
     */
    private Activity_FirstScreen openProfile() {
        Activity_FirstScreen home = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        idle();
        home.findViewById(R.id.drawer_header).performClick();
        idle();
        return home;
    }

    private static Fragment_profile profileOf(Activity_FirstScreen home) {
        // Throws ClassCastException if the container holds any fragment other than the profile.
        return (Fragment_profile) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView tab(Fragment_profile profile, int index) {
        // Child fragments are read by index: 0 holds added places, 1 viewed places and 2
        // favourites, as the assertions below show.
        Fragment tab = profile.getChildFragmentManager().getFragments().get(index);
        return (RecyclerView) tab.getView().findViewById(R.id.gridviewFragmentTabHost);
    }

    private static List<String> names(RecyclerView list) {
        // Reads only rows that have been laid out, so long lists show only their visible part.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.cardPlaceName)).getText().toString());
        }
        return names;
    }

    private static Dialog click(View view) {
        view.performClick();
        idle();
        // Returns the latest dialog, which may be one left over from earlier if this click opens
        // none.
        return ShadowDialog.getLatestDialog();
    }

    // JOB 17
    @Test
    public void drawerHeaderOpensProfileWithAddedViewedAndFavouritePlaces() {
        // Fetching a place's reviews records the view, and action "1" marks place 1 as a
        // favourite.
        call("extreme_trip_fetch_Place_reviews.php", "Place_id", "9", "User_id", "1");
        call("extreme_trip_favourite_place.php", "Place_id", "1", "User_id", "1", "action", "1");

        Activity_FirstScreen home = openProfile();
        Fragment_profile profile = profileOf(home);
        // Waits for all three tabs and their row counts, 4, 1 and 1, before reading any names.
        waitFor("the three tabs", () -> profile.getChildFragmentManager().getFragments().size() == 3
                && tab(profile, 0).getChildCount() == 4 && tab(profile, 1).getChildCount() == 1
                && tab(profile, 2).getChildCount() == 1);

        View view = profile.getView();
        assertEquals("Alice Walker", ((TextView) view.findViewById(R.id.profile_user_name)).getText().toString());
        assertEquals("alice@example.com", ((TextView) view.findViewById(R.id.profile_user_email)).getText().toString());
        assertEquals(Arrays.asList("Whistler Mountain Bike Park", "Batoka Gorge", "Venice Beach Skatepark",
                "Parque das Nações Riverside"), names(tab(profile, 0)));
        assertEquals(Arrays.asList("Playa de Los Lances"), names(tab(profile, 1)));
        assertEquals(Arrays.asList("Praia do Norte"), names(tab(profile, 2)));

        tab(profile, 2).getChildAt(0).performClick();
        // Clicking a favourite row starts the place screen with the String extra "placeid".
        Intent place = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_View_Place_Deatails.class.getName(), place.getComponent().getClassName());
        assertEquals("1", place.getStringExtra("placeid"));
    }

    // JOB 17: THE TABS ANNOUNCE THEIR ROWS WHERE THEY ARE ADDED, THE SECOND PAGES TOO
    @Test
    public void profileTabsLoadMoreOnScroll() {
        // After eleven added places, the added tab holds 4 + 11 = 15 and the viewed tab 11.
        addPlaces(11);
        for (int id = 1; id <= 11; id++) {
            call("extreme_trip_fetch_Place_reviews.php", "Place_id", String.valueOf(id), "User_id", "1");
        }
        call("extreme_trip_favourite_place.php", "Place_id", "1", "User_id", "1", "action", "1");
        Activity_FirstScreen home = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        waitFor("home", () -> ((RecyclerView) home.findViewById(R.id.lvNearByPlace)).getAdapter() != null);
        Fragment_profile profile;
        List<String> added, viewed, favourites;
        synchronized (backend.store()) {   // THE BACKEND ANSWERS ONCE THE TABS ARE WATCHED
            home.findViewById(R.id.drawer_header).performClick();
            idle();
            profile = profileOf(home);
            waitFor("the three tabs", () -> profile.getChildFragmentManager().getFragments().size() == 3);
            // Each recorded insert is a "start+count" string.
            added = inserts(tab(profile, 0));
            viewed = inserts(tab(profile, 1));
            favourites = inserts(tab(profile, 2));
        }
        waitFor("the first pages", () -> tab(profile, 0).getChildCount() > 0 && tab(profile, 1).getChildCount() > 0);
        // Scrolling far past the end makes each tab request its next page.
        tab(profile, 0).scrollBy(0, 100000);
        tab(profile, 1).scrollBy(0, 100000);
        waitFor("the second pages", () -> tab(profile, 0).getAdapter().getItemCount() == 15 && tab(profile, 1).getAdapter().getItemCount() == 11);
        // Pages hold 10 rows: 15 added places load as "0+10" then "10+5", and 11 viewed places as
        // "0+10" then "10+1". The single favourite fills one short page, so no second page is
        // asked for.
        assertEquals(Arrays.asList("0+10", "10+5"), added);
        assertEquals(Arrays.asList("0+10", "10+1"), viewed);
        assertEquals(Arrays.asList("0+1"), favourites);
    }

    private Activity_EditProfile openEditProfile() {
        return Robolectric.buildActivity(Activity_EditProfile.class).setup().get();
    }

    // JOB 18
    @Test
    public void editProfileSavesNameGenderBirthDateAndPictureToBackendAndDatabase() throws Exception {
        Activity_FirstScreen home = openProfile();
        Fragment_profile profile = profileOf(home);
        profile.getView().findViewById(R.id.profile_edit_button).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        // Built from the started intent, so that the result can be returned to the home screen
        // later.
        Activity_EditProfile screen = Robolectric.buildActivity(Activity_EditProfile.class, edit).setup().get();

        ((EditText) screen.findViewById(R.id.fullname)).setText("Alice W. Walker");
        // The inner click opens the gender dialog, and the outer click picks "male" in it.
        click(click(screen.findViewById(R.id.gender)).findViewById(R.id.male));
        Dialog date = click(screen.findViewById(R.id.tvdob));
        DatePicker picker = (DatePicker) date.findViewById(R.id.datePicker1);
        // DatePicker months start at 0, so the stored April shows as 3.
        assertEquals("opens on the stored 12-04-1990", 3, picker.getMonth());
        // Month 4 is May; it is saved as "20-5-1991", with the month plus one and no zero padding.
        picker.updateDate(1991, 4, 20);
        click(date.findViewById(R.id.savedate));
        click(click(screen.findViewById(R.id.profile_image)).findViewById(R.id.open_camera));
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 40-pixel-wide bitmap under "data"; the width is checked
        // later on the server copy and on the profile.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

        screen.findViewById(R.id.change).performClick();
        waitFor("the profile saved", screen::isFinishing);

        JSONObject stored = backend.store().user("alice@example.com");
        assertEquals("Alice W. Walker", stored.getString("User_fullname"));
        assertEquals("Male", stored.getString("User_gender"));
        assertEquals("20-5-1991", stored.getString("User_dob"));
        // Decoding the uploaded image from the backend's image path and finding width 40 confirms
        // it is the picture that was taken.
        try (InputStream in = new URL("http://travel-app.example/demo/directory/images/user/" + stored.getString("User_imagepath")).openStream()) {
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
        ContentValues local = db.check_already_login();
        assertEquals("Alice W. Walker", local.getAsString("User_fullname"));
        assertEquals("Male", local.getAsString("User_gender"));
        assertEquals("20-5-1991", local.getAsString("User_dob"));

        // Returning RESULT_OK to the home screen makes the profile refresh its name and picture.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertEquals("Alice W. Walker", ((TextView) profile.getView().findViewById(R.id.profile_user_name)).getText().toString());
        ImageView picture = (ImageView) profile.getView().findViewById(R.id.profile_user_image);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void emptyFullNameIsRefused() throws Exception {
        Activity_EditProfile screen = openEditProfile();
        ((EditText) screen.findViewById(R.id.fullname)).setText("");
        screen.findViewById(R.id.change).performClick();
        idle();
        assertEquals("Enter FullName", ShadowToast.getTextOfLatestToast());
        // The refusal changed neither the backend user nor the local row.
        assertEquals("Alice Walker", backend.store().user("alice@example.com").getString("User_fullname"));
        assertEquals("Alice Walker", db.check_already_login().getAsString("User_fullname"));
    }

    private void changePassword(Activity_EditProfile screen, String old, String fresh) {
        // Opens the password dialog, fills both fields and clicks save, leaving the dialog's state
        // for the test to read.
        Dialog dialog = click(screen.findViewById(R.id.chagepass));
        ((EditText) dialog.findViewById(R.id.oldpass)).setText(old);
        ((EditText) dialog.findViewById(R.id.newpass)).setText(fresh);
        click(dialog.findViewById(R.id.save_data));
    }

    @Test
    public void passwordChangeNeedsSevenCharactersAndTheOldPassword() throws Exception {
        Activity_EditProfile screen = openEditProfile();
        changePassword(screen, "alice123", "short6");
        // "short6" has six characters, one fewer than the seven required, so the inline error is
        // shown.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.error).getVisibility());
        changePassword(screen, "wrong-one", "longer-secret");
        assertEquals(screen.getString(R.string.errorpass), ShadowToast.getTextOfLatestToast());
        // A wrong old password leaves the stored password unchanged.
        assertEquals("alice123", db.check_already_login().getAsString("User_password"));
        changePassword(screen, "alice123", "longer-secret");
        assertEquals("longer-secret", db.check_already_login().getAsString("User_password"));
        // A successful change closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A FACEBOOK OR GOOGLE USER (PASSWORD "Other") LEAVES THE OLD ONE EMPTY
        signIn(backend.store().call("user_insert.php", Map.of("User_fullname", "Dana Social", "User_name", "dana",
                "User_email", "dana@example.com", "User_password", "Other", "User_source", "Other")).getJSONArray("User_info").getJSONObject(0));
        screen = openEditProfile();
        changePassword(screen, "Other", "social-secret");
        // Typing "Other" as the old password is refused with a warning; such a user must leave
        // that field empty.
        assertEquals(screen.getString(R.string.warning_pass), ShadowToast.getTextOfLatestToast());
        changePassword(screen, "", "social-secret");
        assertEquals("social-secret", db.check_already_login().getAsString("User_password"));
    }

    // JOB 18: FAVOURITE CATEGORIES
    @Test
    public void cancellingTheChangeKeepsTheFavouriteCategories() {
        List<String> before = db.fetch_favourite_categories_names();
        Activity_Change_Favorite_Categories change = Robolectric.buildActivity(Activity_Change_Favorite_Categories.class).setup().get();
        ListView list = (ListView) change.findViewById(R.id.categorylistview);
        // The last adapter item is disabled, so clicks on it are ignored.
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));   // the spacer is no row
        shadowOf(change).clickMenuItem(android.R.id.home);   // the cancel icon unticks all
        shadowOf(change).clickMenuItem(android.R.id.home);   // then back
        assertEquals(true, change.isFinishing());
        // Cancelling and backing out left the stored favourites as they were.
        assertEquals(before, db.fetch_favourite_categories_names());
    }

    @Test
    public void changedFavouriteCategoriesRestartTheAppAndFillTheDrawer() {
        Activity_EditProfile screen = openEditProfile();
        screen.findViewById(R.id.changefavoritecategories).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_Change_Favorite_Categories.class.getName(), next.getComponent().getClassName());
        Activity_Change_Favorite_Categories change = Robolectric.buildActivity(Activity_Change_Favorite_Categories.class, next).setup().get();
        // Idle so the list lays out its rows before they are searched by title.
        idle();

        ListView list = (ListView) change.findViewById(R.id.categorylistview);
        for (String name : new String[]{"Skateboarding", "Biking", "Diving"}) {   // untick, tick, tick
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = (TextView) row.findViewById(R.id.title2);
                if (title != null && name.contentEquals(title.getText())) {
                    // Only laid-out rows are matched, and each click toggles that row's tick.
                    list.performItemClick(row, i, i);
                }
            }
        }
        // Starting from one favourite, unticking it and ticking two others leaves 2 selected.
        assertEquals("2 selected", ((android.support.v7.widget.Toolbar) change.findViewById(R.id.my_awesome_toolbar)).getTitle().toString());
        change.findViewById(R.id.next_activity).performClick();
        Intent restart = shadowOf(change).getNextStartedActivity();
        assertEquals(Activity_MainActivity.class.getName(), restart.getComponent().getClassName());
        // The new favourites are saved before the restart intent is read.
        assertEquals(Arrays.asList("Biking", "Diving"), db.fetch_favourite_categories_names());

        Activity_MainActivity start = Robolectric.buildActivity(Activity_MainActivity.class, restart).setup().get();
        idle();
        // The main activity forwards straight to the home screen.
        Intent first = shadowOf(start).getNextStartedActivity();
        assertEquals(Activity_FirstScreen.class.getName(), first.getComponent().getClassName());
        Activity_FirstScreen home = Robolectric.buildActivity(Activity_FirstScreen.class, first).setup().get();
        idle();
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.drawer_list);
        // Drawer group 1 lists the favourite categories in their stored order.
        assertEquals(2, drawer.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("Biking", drawer.getExpandableListAdapter().getChild(1, 0).toString());
        assertEquals("Diving", drawer.getExpandableListAdapter().getChild(1, 1).toString());
    }
}
