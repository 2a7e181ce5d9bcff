/*
 * Drives a place's details screen and each screen it opens under Robolectric, signed in as alice
 * with every category stored. Most tests first store the place row the way the home list does,
 * then open the details screen with a "placeid" extra and wait until a name and a review row have
 * appeared. Next they click a button, read the intent that click started, and build the target
 * activity from that same intent. Backend effects are checked afterwards through `call`, so each
 * test follows the order store, open, act, then query.
 */
package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 20-26: a place's screen (Activity_View_Place_Deatails) and the screens it opens. */
public class PlaceTest extends AppTestBase {

    /**
     * Database handle shared by every helper and test; it is assigned afresh before each test from
     * the app's singleton.
     */
    private DBModel db;

    @Before
    public void signInAlice() throws Exception {
        // The database handle is taken before signing in so that the later category storing and
        // `storeAsListed` calls have it ready.
        db = DBModel.getInstance(app);
        signIn(backend.store().user("alice@example.com"));
        storeAllCategories();
    }

    /**
     * Sends a script name plus a flat list of names and values to the test backend's store and
     * returns its JSON answer. The varargs are read in pairs, so an odd count throws at
     * `namesValues[i + 1]`. A repeated name keeps its last value, because HashMap replaces it; for
     * example call("x", "Place_id", "1") sends {Place_id=1}.
     */
    private JSONObject call(String script, String... namesValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < namesValues.length; i += 2) p.put(namesValues[i], namesValues[i + 1]);
        return backend.store().call(script, p);
    }

    /** The place as the home screen's list stores it (Activity_FirstScreen.save_places_db). */
    private void storeAsListed(String placeId) throws Exception {
        // Takes the first element of the backend's "Places_Data" array and saves it with the home
        // screen's own static save method, so the stored row has the shape that list rows have.
        Activity_FirstScreen.save_places_db(db, call("extreme_trip_fetch_Place_details.php", "Place_id", placeId)
                .getJSONArray("Places_Data").getJSONObject(0));
    }

    /** Opened from a list row, as the adapters do. */
    private Activity_View_Place_Deatails open(String placeId) {
        // The "placeid" extra is a String, matching what the list adapters put in.
        Intent intent = new Intent(app, Activity_View_Place_Deatails.class).putExtra("placeid", placeId);
        Activity_View_Place_Deatails place = Robolectric.buildActivity(Activity_View_Place_Deatails.class, intent).setup().get();
        // Returns only after a name and at least one review row are shown, so this helper suits
        // only places that have reviews.
        waitFor("the place and its reviews", () -> place.placeName.length() > 0 && place.reviewsLayout.getChildCount() > 0);
        return place;
    }

    /**
     * `getNextStartedActivity` removes the intent from the shadow's queue and returns null if the
     * click started nothing, so each started intent can be read only once.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the intent's target class before building, so a wrong launch fails here with the
        // two class names rather than later with a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if
        // `root` has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40×30 bitmap compressed to PNG; PNG is lossless, so the quality argument 100 has no
        // effect. The same bytes serve as upload payloads and as a camera file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void job20_placeScreenShowsTheStoredPlaceAndReviewsAndRecordsTheView() throws Exception {
        storeAsListed("1");
        Activity_View_Place_Deatails place = open("1");

        assertEquals("Praia do Norte", place.placeName.getText().toString());
        assertEquals("Praia do Norte, Nazaré, Leiria, Portugal", place.placeAddress.getText().toString());
        assertEquals("Surfing", place.placeCategories.getText().toString());
        assertEquals("Beach break with some of the biggest waves in the world in winter.", place.placeDesc.getText().toString());
        assertEquals("4.5", place.txtPlaceRating.getText().toString());
        // One stored photo gives one grid cell, and that cell's "more" label stays hidden because
        // no photos overflow the grid.
        assertEquals(1, place.photoGrid.getAdapter().getCount());
        View photo = place.photoGrid.getAdapter().getView(0, null, place.photoGrid);
        assertEquals(View.GONE, photo.findViewById(R.id.txtmore).getVisibility());
        assertEquals(2, place.reviewsLayout.getChildCount());
        assertEquals("Alice Walker", text(place.reviewsLayout.getChildAt(0), R.id.reviewName));
        assertEquals("4.0", text(place.reviewsLayout.getChildAt(0), R.id.txtPlaceRating));
        // THE REVIEWS CALL RECORDED THE VIEW FOR THE PROFILE'S VIEWED TAB
        assertEquals("Praia do Norte", call("extreme_trip_fetch_Places_user_viewed.php", "UserId", "1")
                .getJSONArray("Places_Data").getJSONObject(0).getString("Place_name"));

        // The events button passes the place id on under the key "place_id".
        Intent events = clickAndGetStarted(place, R.id.btnEvents);
        assertEquals(Activity_Events_List.class.getName(), events.getComponent().getClassName());
        assertEquals("1", events.getStringExtra("place_id"));
    }

    @Test
    public void placeWithSixPhotosFetchedFromBackendShowsFourAndPlusTwo() throws Exception {
        String image = Base64.getEncoder().encodeToString(png());
        // These two uploads add five photos: three in the first, then two in the second, where the
        // third slot is sent as "NO". Together with the place's own photo that makes six.
        call("add_new_photo.php", "Place_id", "1", "User_id", "1", "image1", image, "image2", image, "image3", image);
        call("add_new_photo.php", "Place_id", "1", "User_id", "1", "image1", image, "image2", image, "image3", "NO");

        // NOT STORED YET: FETCHED FROM THE BACKEND AND STORED AS THE LISTS STORE IT
        Activity_View_Place_Deatails place = open("1");
        assertEquals("Praia do Norte", place.placeName.getText().toString());
        assertEquals(6, db.Check_place_data_avail("1").getAsString("Photo_location").split(",").length);

        // Six photos give five cells: four plain ones, then a fifth overlaid with "+2", which is 6
        // − 4.
        assertEquals(5, place.photoGrid.getAdapter().getCount());
        View first = place.photoGrid.getAdapter().getView(0, null, place.photoGrid);
        assertEquals(View.GONE, first.findViewById(R.id.txtmore).getVisibility());
        View fifth = place.photoGrid.getAdapter().getView(4, null, place.photoGrid);
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.txtmore).getVisibility());
        assertEquals("+2", text(fifth, R.id.txtmore));

        // The position argument, 3, is what reaches the full-screen intent; the full-screen screen
        // gets all six photo ids, not just the five shown cells.
        place.photoGrid.performItemClick(first, 3, 3);
        Intent full = shadowOf(place).getNextStartedActivity();
        assertEquals(Activity_Place_ImagesFullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals(6, full.getStringArrayExtra("id").length);
        assertEquals(3, full.getIntExtra("position", -1));
    }

    @Test
    public void job21_mapOfThePlaceAndOpenWith() throws Exception {
        storeAsListed("1");
        Intent toMap = clickAndGetStarted(open("1"), R.id.btnShowMap);
        // The latitude is passed as the String "39.6050".
        assertEquals("39.6050", toMap.getStringExtra("Latitude"));
        Activity_Show_Map map = start(Activity_Show_Map.class, toMap);

        GoogleMap googleMap = map.googleMap;
        assertEquals(1, googleMap.getMarkers().size());
        Marker marker = googleMap.getMarkers().get(0);
        // Marker titles and snippets begin with U+200E, the left-to-right mark.
        assertEquals("\u200EPraia do Norte", marker.getTitle());
        assertEquals("\u200EPraia do Norte, Nazaré, Leiria, Portugal", marker.getSnippet());
        assertEquals(R.drawable.red_marker, marker.getIcon().getResourceId());
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0f);

        View openWith = map.findViewById(R.id.openWithOption);
        // "Open with" stays hidden until a marker is clicked, and clicking the map again hides it
        // (see the end of the test).
        assertEquals(View.GONE, openWith.getVisibility());
        googleMap.clickMarker(marker);
        assertEquals(View.VISIBLE, openWith.getVisibility());
        Intent chooser = clickAndGetStarted(map, R.id.openWithOption);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent geo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // In the geo URI the latitude is printed as a number, so "39.6050" becomes 39.605. The
        // address follows as a percent-encoded query, with spaces as %20 and é as %C3%A9.
        assertEquals("geo:39.605,-9.0867?q=Praia%20do%20Norte%2C%20Nazar%C3%A9%2C%20Leiria%2C%20Portugal", geo.getData().toString());
        googleMap.clickMap(new LatLng(39, -9));
        assertEquals(View.GONE, openWith.getVisibility());
    }

    @Test
    public void job22_allReviews() throws Exception {
        storeAsListed("1");
        Activity_Read_All_Reviews all = start(Activity_Read_All_Reviews.class, clickAndGetStarted(open("1"), R.id.btnAllReviews));

        ListView list = all.reviewsList;
        // Both reviews of place 1 are listed; row 1 is the second one.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bruno Costa", text(row, R.id.reviewName));
        assertEquals("Huge and heavy, only on a good day.", text(row, R.id.reviewDetails));
        // The rating is shown with one decimal, so 5 becomes "5.0".
        assertEquals("5.0", text(row, R.id.txtPlaceRating));
    }

    @Test
    public void job23_addPhotoFromCameraThenThankYou() throws Exception {
        storeAsListed("1");
        Intent toAdd = clickAndGetStarted(open("1"), R.id.btnAddPhotos);
        // The place id goes as a String under "Placeid", and alice's user id goes as an int under
        // "Userid".
        assertEquals("1", toAdd.getStringExtra("Placeid"));
        assertEquals(1, toAdd.getIntExtra("Userid", 0));
        Activity_Add_Review_Photos add = start(Activity_Add_Review_Photos.class, toAdd);

        add.findViewById(R.id.cardImage1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        // Choosing the camera in the dialog starts an intent that carries the file name, under
        // "ImageName", where the picture is expected.
        Intent toCamera = shadowOf(add).getNextStartedActivity();
        // THE CAMERA SCREENS WRITE THE PICTURE UNDER THE NAME THEY WERE GIVEN
        try (FileOutputStream out = new FileOutputStream(new FileUtils(app, "PlacePhotos").getFile(toCamera.getStringExtra("ImageName")))) {
            out.write(png());
        }
        // Only after the file exists does RESULT_OK let the screen pick up the picture for slot 1.
        shadowOf(add).receiveResult(toCamera, Activity.RESULT_OK, new Intent());
        // THE SECOND PHOTO'S GALLERY LEFT WITHOUT A PICK ADDS NONE
        add.findViewById(R.id.cardImage2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        // A cancelled gallery pick returns null data, and the test expects that to leave slot 2
        // empty.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(add).clickMenuItem(R.id.checkin);
        // The "checkin" menu sends the photos; the thank-you intent appearing marks the upload as
        // finished.
        waitFor("the photo sent", () -> shadowOf(add).peekNextStartedActivity() != null);

        // The place's own photo plus the one camera photo gives 2.
        assertEquals(2, call("extreme_trip_fetch_Place_details.php", "Place_id", "1")
                .getJSONArray("Places_Data").getJSONObject(0).getString("photos").split(",").length);
        Intent toThanks = shadowOf(add).getNextStartedActivity();
        // Purpose 0 selects the thank-you text for added photos.
        assertEquals(0, toThanks.getIntExtra("purpose", -1));
        Activity_Thankyou thanks = start(Activity_Thankyou.class, toThanks);
        assertEquals("Thank you for adding photos!", thanks.thanku.getText().toString());
        thanks.onBackPressed();
        // The thank-you screen's result is passed back by hand, and the add screen then finishes
        // in response.
        shadowOf(add).receiveResult(toThanks, shadowOf(thanks).getResultCode(), shadowOf(thanks).getResultIntent());
        assertTrue(add.isFinishing());
    }

    @Test
    public void job24_photoFullScreenAndReportThenThankYou() throws Exception {
        storeAsListed("1");
        Activity_View_Place_Deatails place = open("1");
        // A null view is enough here; the grid's click handler uses only position 0.
        place.photoGrid.performItemClick(null, 0, 0);
        Activity_Place_ImagesFullScreen full = start(Activity_Place_ImagesFullScreen.class, shadowOf(place).getNextStartedActivity());
        assertEquals(1, full.pager.getAdapter().getCount());

        shadowOf(full).clickMenuItem(R.id.report);
        // Reporting starts an activity for a result, so the intent is read from the for-result
        // queue.
        IntentForResult toReport = shadowOf(full).getNextStartedActivityForResult();
        assertEquals("Photo", toReport.intent.getStringExtra("type"));
        assertEquals("place_1.jpg", toReport.intent.getStringExtra("photo_location"));
        Activity_submit_report_page report = start(Activity_submit_report_page.class, toReport.intent);
        report.reportReason.setText("Not a photo of this beach");
        report.findViewById(R.id.btnSendReport).performClick();
        waitFor("the report sent", report::isFinishing);

        // The first report stored by the backend holds the photo, the user and the typed reason.
        JSONObject sent = backend.store().reports().get(0);
        assertEquals("place_1.jpg", sent.getString("photo_location"));
        assertEquals("1", sent.getString("User_id"));
        assertEquals("Not a photo of this beach", sent.getString("Report_reason"));
        Intent toThanks = shadowOf(report).getNextStartedActivity();
        // The two defaults differ, so a missing "purpose" extra fails one of these two checks;
        // together they require a value other than 0 and other than 1.
        assertNotEquals(0, toThanks.getIntExtra("purpose", 0));
        assertNotEquals(1, toThanks.getIntExtra("purpose", 1));
        Activity_Thankyou thanks = start(Activity_Thankyou.class, toThanks);
        assertEquals("Sorry for the trouble", text(thanks.getWindow().getDecorView(), R.id.thankyou_title));
        assertEquals("Thank you for reporting. We will look into it.", thanks.thanku.getText().toString());
        thanks.onBackPressed();
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void emptyReportReasonIsRefused() {
        // Opened directly with a photo report's extras; no place screen is needed.
        Intent intent = new Intent(app, Activity_submit_report_page.class)
                .putExtra("id", 0).putExtra("type", "Photo").putExtra("photo_location", "place_1.jpg");
        Activity_submit_report_page report = start(Activity_submit_report_page.class, intent);
        // A reason of only spaces counts as empty.
        report.reportReason.setText("   ");
        report.findViewById(R.id.btnSendReport).performClick();
        idle();
        assertEquals("Please write the reason", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing was sent, and the screen stays open.
        assertTrue(backend.store().reports().isEmpty());
        assertFalse(report.isFinishing());
    }

    @Test
    public void job25_markAsFavouriteKeptByBackend() throws Exception {
        storeAsListed("1");
        Activity_View_Place_Deatails place = open("1");
        // The favourite toggle starts unchecked for a place that alice has not marked.
        assertFalse(place.btnFavourite.isChecked());
        place.btnFavourite.performClick();
        // WHAT THE PROFILE'S FAVOURITES TAB (FragmentTabhost3) ASKS FOR
        waitFor("the favourite kept", () -> call("extreme_trip_fetch_FavouritePlaces_list.php", "User_id", "1").optInt("Success") == 1);
        assertEquals("Praia do Norte", call("extreme_trip_fetch_FavouritePlaces_list.php", "User_id", "1")
                .getJSONArray("Place_info").getJSONObject(0).getString("Place_name"));

        // A freshly opened screen reads the favourite state again, so a checked toggle here shows
        // that the backend kept it.
        Activity_View_Place_Deatails again = open("1");
        assertTrue(again.btnFavourite.isChecked());
        again.btnFavourite.performClick();
        waitFor("the favourite removed", () -> call("extreme_trip_fetch_FavouritePlaces_list.php", "User_id", "1").optInt("Success") == 0);
    }

    @Test
    public void job26_placesOnTheWayByCategoryAndTheirMap() throws Exception {
        storeAsListed("2");
        // 75 KM FROM THE MIDPOINT: WITHIN THE 65 MILES (105 KM) BETWEEN THE TWO PLACES
        call("extreme_trip_places_insert.php", "Place_name", "Leiria Pump Track", "Place_latitude", "39.7436",
                "Place_longitude", "-8.8071", "User_id", "3", "Category_name", "Biking");
        Intent toWay = clickAndGetStarted(open("2"), R.id.btnPlacesOnWay);
        // The first latitude is the base class's LATITUDE; the second, 38.6796, is place 2's own.
        assertEquals(LATITUDE, toWay.getDoubleExtra("FirstPlaceLatitude", 0), 1e-9);
        assertEquals(38.6796, toWay.getDoubleExtra("SecondPlaceLatitude", 0), 1e-9);
        Activity_Search_Places way = start(Activity_Search_Places.class, toWay);
        RecyclerView list = way.listview;
        // Five places lie on the way before any category filter is applied.
        waitFor("the places on the way", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        way.categorySpin.setSelection(way.adp.getPosition("Surfing"));
        idle();
        waitFor("the surfing places", () -> list.getAdapter().getItemCount() == 2);
        // A second idle lets the RecyclerView lay out its filtered children before they are read
        // by index.
        idle();
        List<String> names = new ArrayList<>();
        // `getChildCount` counts only laid-out rows, which is enough for these two.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.cardHomePlaceName));
        assertEquals(Arrays.asList("Carcavelos Beach", "Praia do Norte"), names);

        Activity_Show_Near_By_Place_Map map = start(Activity_Show_Near_By_Place_Map.class, clickAndGetStarted(way, R.id.showmap));
        List<Marker> markers = map.googleMap.getMarkers();
        // One "current location" marker in red, followed by one blue marker per place.
        assertEquals(3, markers.size());
        assertEquals("\u200ECurrent location", markers.get(0).getTitle());
        assertEquals(R.drawable.red_marker, markers.get(0).getIcon().getResourceId());
        assertEquals("\u200ECarcavelos Beach", markers.get(1).getTitle());
        assertEquals(R.drawable.blue_marker, markers.get(1).getIcon().getResourceId());
        assertEquals(10f, map.googleMap.getCameraPosition().zoom, 0f);
        // The ground overlay is drawn at 0.8 transparency, with zoom 10 for the wider area.
        assertEquals(0.8f, map.googleMap.getGroundOverlays().get(0).getTransparency(), 1e-6);
        map.googleMap.clickMarker(markers.get(1));
        assertEquals(View.VISIBLE, map.findViewById(R.id.openWithOption).getVisibility());
        Intent geo = clickAndGetStarted(map, R.id.openWithOption).getParcelableExtra(Intent.EXTRA_INTENT);
        // This geo URI has no "?q=" part, only the marker's latitude and longitude.
        assertEquals("geo:38.6796,-9.335", geo.getData().toString());
    }
}
