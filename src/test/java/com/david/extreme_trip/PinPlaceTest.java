/*
 * Walks the place-pinning flow under Robolectric: choosing the pin option from the drawer, placing
 * the pin on a map, filling Activity_Register_Place_Deatils with a category from its wheel and a
 * photo from a gallery or the camera, then submitting. Robolectric only records started
 * activities, so each test builds the next screen from the recorded intent and hands results back
 * with receiveResult or callOnActivityResult, one hop at a time. Before every test a user is
 * signed in, all categories stored with the first as favourite, and Gallery registered as a
 * content provider so a picked image URI resolves to a real file. Results are checked in the
 * backend store and the local database.
 */
package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.david.extreme_trip.camera.CameraActivity;
import com.david.extreme_trip.camera.ImagePreview;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.drawersfiles.Fragment_home1;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Jobs 27-29: pin a place, pin a business place, take a photo. */
public class PinPlaceTest extends AppTestBase {

    private DBModel db;

    @Before
    public void signInAlice() throws Exception {
        db = DBModel.getInstance(app);
        signIn(backend.store().user("alice@example.com"));
        storeAllCategories();
        // The first fetched category becomes the only favourite; the subList is copied into an
        // ArrayList before being stored.
        db.addFavouriteCategories(new java.util.ArrayList<>(db.fetch_categories(app).subList(0, 1)));
        Robolectric.setupContentProvider(Gallery.class, "gallery.example");
    }

    /** Home, drawer "Pin a place" → Fragment_choose_option. */
    private Activity_FirstScreen chooseOption() {
        Activity_FirstScreen home = Robolectric.buildActivity(Activity_FirstScreen.class).setup().get();
        idle();
        ((ExpandableListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        idle();
        return home;
    }

    /** The form as Activity_PinPlace opens it for a pin at Nazaré, filled but for category and photos. */
    private Activity_Register_Place_Deatils form(Intent intent) {
        Activity_Register_Place_Deatils form = Robolectric.buildActivity(Activity_Register_Place_Deatils.class, intent).setup().get();
        EditText city = form.findViewById(R.id.placeCity);
        // The town is filled by the form itself from the intent's coordinates, so the test waits
        // for it before typing the other fields.
        waitFor("the town", () -> city.getText().length() > 0);
        ((EditText) form.findViewById(R.id.placeName)).setText("Pedra do Guilhim");
        ((EditText) form.findViewById(R.id.placeAddress)).setText("Sítio, Nazaré");
        ((EditText) form.findViewById(R.id.placeReview)).setText("Huge waves");
        ((RatingBar) form.findViewById(R.id.placeRating)).setRating(4);
        return form;
    }

    /** Opens the wheel, taps the row below the middle (Skateboarding), closes the wheel. */
    private static void addCategory(Activity_Register_Place_Deatils form) {
        TextView dropdown = form.findViewById(R.id.dropdownPlaceCategory);
        dropdown.performClick();
        idle();
        ViewGroup wheel = form.findViewById(R.id.cat_spinner);
        View row = wheel.getChildAt(3);
        // The tap lands at the row's vertical middle: a row with top 150 and height 50 gives y =
        // 175.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Tapping the dropdown again closes the wheel; the wait ends once the wheel is GONE.
        dropdown.performClick();
        waitFor("the category added", () -> wheel.getVisibility() == View.GONE);
    }

    /** The grid's add cell → "choose from gallery" → the gallery answers an image file. */
    private void addGalleryPhoto(Activity_Register_Place_Deatils form) throws Exception {
        File picture = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 80 by 60 PNG is written to the cache so the form has a real image to load.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = form.findViewById(R.id.placePhotoGrid);
        // The add cell is always last, so it sits at count - 1.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images" + picture.getPath())));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** THE GALLERY APP: THE URI'S PATH AFTER /images IS THE FILE ITS DATA COLUMN NAMES */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row with just the DATA column, whatever columns, selection or
         * order are asked for.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // For "/images/c/gallery.png", cutting the seven characters of "/images" leaves
            // "/c/gallery.png".
            cursor.addRow(new Object[]{uri.getPath().substring("/images".length())});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are ignored: insert gives null, delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private int placeCount() throws Exception {
        // Fetches up to 100 of user 1's places in one page and counts them, for a before-and-after
        // comparison.
        return backend.store().call("extreme_trip_fetch_Places_user_registred.php", Map.of("UserId", "1", "page", "1", "limit", "100"))
                .getJSONArray("Places_Data").length();
    }

    // JOB 27
    @Test
    public void pinAPlaceWithGalleryPhotoRegistersItAndGoesHome() throws Exception {
        Activity_FirstScreen home = chooseOption();
        shadowOf(home).clickMenuItem(R.id.checkin);
        Intent pinIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // The plain option starts the pin screen with PURPOSE "simple", unlike the business
        // option.
        assertEquals("simple", pinIntent.getStringExtra("PURPOSE"));
        Activity_PinPlace pin = Robolectric.buildActivity(Activity_PinPlace.class, pinIntent).setup().get();
        idle();
        assertEquals(LATITUDE, pin.googleMap.getCameraPosition().target.latitude, 1e-6);
        // A map click sets the pin here; the backend later returns this latitude as "39.605".
        pin.googleMap.clickMap(new LatLng(39.605, -9.075));
        shadowOf(pin).clickMenuItem(R.id.checkin);
        Intent formIntent = shadowOf(pin).getNextStartedActivityForResult().intent;
        Activity_Register_Place_Deatils form = form(formIntent);
        addCategory(form);
        assertEquals("Skateboarding", ((TextView) ((ViewGroup) form.findViewById(R.id.middlelayout2)).getChildAt(0)).getText().toString());
        addGalleryPhoto(form);
        // Two cells: the photo and the add cell.
        assertEquals(2, ((GridView) form.findViewById(R.id.placePhotoGrid)).getCount());

        form.findViewById(R.id.btnPlaceInsert).performClick();
        // Submission finishes after the backend answers, so the test waits until the form has
        // started the thank-you screen.
        waitFor("the thank-you screen", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent thanks = shadowOf(form).getNextStartedActivityForResult().intent;
        // Element 0 of page 1 must be the place just added.
        JSONObject added = backend.store().call("extreme_trip_fetch_Places_new.php", Map.of("page", "1"))
                .getJSONArray("Places_Data").getJSONObject(0);
        assertEquals("Pedra do Guilhim", added.getString("Place_name"));
        assertEquals("39.605", added.getString("Place_latitude"));
        assertEquals("Nazaré, Leiria, Portugal", added.getString("Place_city") + ", " + added.getString("Place_state") + ", " + added.getString("Place_country"));
        // Category "1" is the Skateboarding row chosen on the wheel.
        assertEquals("1", added.getString("categories"));
        assertEquals("4.0", added.getString("Ratings"));
        String photo = added.getString("photos");
        assertTrue(new FileUtils(app, "PlacePhotos").getFile(photo).exists());
        // One join over places, reviews, photos and category mapping by Place_id checks that the
        // form wrote each part locally too.
        try (Cursor local = db.getReadableDatabase().rawQuery("SELECT p.Place_name, r.Place_review, ph.Photo_location, c.Category_id"
                + " FROM extreme_trip_places p JOIN extreme_trip_places_reviews r USING (Place_id) JOIN extreme_trip_places_photos ph"
                + " USING (Place_id) JOIN extreme_trip_place_category_mapping c USING (Place_id) WHERE Place_id = ?",
                new String[]{added.getString("Place_id")})) {
            assertTrue(local.moveToFirst());
            assertEquals("Pedra do Guilhim|Huge waves|" + photo + "|1", local.getString(0) + "|" + local.getString(1) + "|" + local.getString(2) + "|" + local.getInt(3));
        }

        // THANK-YOU → BACK → FORM AND PIN SCREEN CLOSE WITH RESULT_OK → HOME
        Activity_Thankyou thankyou = Robolectric.buildActivity(Activity_Thankyou.class, thanks).setup().get();
        assertEquals(app.getString(R.string.thankuaddplace), ((TextView) thankyou.findViewById(R.id.thnaku)).getText().toString());
        thankyou.onBackPressed();
        // Each screen's result goes back one hop: thank-you to form, form to pin screen, pin
        // screen's code to home, and each receiver must finish on it.
        shadowOf(form).receiveResult(thanks, shadowOf(thankyou).getResultCode(), shadowOf(thankyou).getResultIntent());
        assertTrue(form.isFinishing());
        shadowOf(pin).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(pin.isFinishing());
        shadowOf(home).receiveResult(pinIntent, shadowOf(pin).getResultCode(), null);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_home1);

        ExpandableListView drawer = home.findViewById(R.id.drawer_list);
        // Drawer position 3 opens Recently added, where the new place must head the list.
        drawer.performItemClick(null, 3, 3);
        idle();
        RecyclerView recent = home.findViewById(R.id.list_recentlyPlace);
        waitFor("recently added", () -> recent.getChildCount() > 0);
        assertEquals("Pedra do Guilhim", ((TextView) recent.getChildAt(0).findViewById(R.id.cardHomePlaceName)).getText().toString());
        // The drawer header opens the profile, whose grid lists the user's own places.
        home.findViewById(R.id.drawer_header).performClick();
        waitFor("the profile's places", () -> home.findViewById(R.id.gridviewFragmentTabHost) != null
                && ((RecyclerView) home.findViewById(R.id.gridviewFragmentTabHost)).getChildCount() > 0);
        RecyclerView mine = home.findViewById(R.id.gridviewFragmentTabHost);
        assertEquals("Pedra do Guilhim", ((TextView) mine.getChildAt(0).findViewById(R.id.cardPlaceName)).getText().toString());
    }

    // JOB 28
    @Test
    public void businessPinNeedsAPaidAccount() throws Exception {
        Activity_FirstScreen home = chooseOption();
        // Choosing the business option and confirming its dialog starts the pin screen with
        // PURPOSE "business".
        click(home.findViewById(R.id.businessplace));
        shadowOf(home).clickMenuItem(R.id.checkin);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        Intent pinIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("business", pinIntent.getStringExtra("PURPOSE"));

        // ALICE AS THE BACKEND ANSWERED HER (Paid 0), THEN Paid 1 WITHOUT A date_paid: REFUSED
        for (String paid : new String[]{"0", "1"}) {
            // The update has no WHERE, so it sets Paid on every stored user row.
            db.getWritableDatabase().execSQL("UPDATE extreme_trip_user_table SET Paid = ?", new Object[]{paid});
            Activity_PinPlace pin = Robolectric.buildActivity(Activity_PinPlace.class, pinIntent).setup().get();
            idle();
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            // Each refusal shows the paid-only message, and its positive button finishes the pin
            // screen with RESULT_CANCELED before any map is set up.
            assertEquals(app.getString(R.string.pin_business_paid_only), shadowOf(refusal).getMessage().toString());
            click(refusal.getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(pin.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
            assertNull(pin.googleMap);
        }
        // SET PAID BY THE TEST ONLY: THE MAP OPENS
        db.Update_Paid_Date("2024-05-01", 1);
        Activity_PinPlace pin = Robolectric.buildActivity(Activity_PinPlace.class, pinIntent).setup().get();
        idle();
        // With a paid date stored, the pin screen builds its map and stays open.
        assertNotNull(pin.googleMap);
        assertFalse(pin.isFinishing());
    }

    // JOB 27: NAME, PHOTO OR CATEGORY MISSING
    @Test
    public void formWithAFieldMissingIsRefused() throws Exception {
        // The form is opened directly with coordinates, as the pin screen would open it, skipping
        // the map.
        Activity_Register_Place_Deatils form = form(new Intent().putExtra("Latitude", 39.605).putExtra("Longitude", -9.075));
        // Counted before any submission, so the last check proves none of the three refused forms
        // reached the backend.
        int before = placeCount();
        addCategory(form);
        addGalleryPhoto(form);
        GridView grid = form.findViewById(R.id.placePhotoGrid);
        ViewGroup chips = form.findViewById(R.id.middlelayout2);
        EditText name = form.findViewById(R.id.placeName);

        name.setText("");
        click(form.findViewById(R.id.btnPlaceInsert));
        assertEquals(app.getString(R.string.fillupdetails), ShadowToast.getTextOfLatestToast());
        name.setText("Pedra do Guilhim");
        // THE PHOTO, LONG PRESSED AND REMOVED
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, grid.getCount());
        // Clearing toasts before each submit keeps an earlier identical toast from satisfying the
        // assertion.
        ShadowToast.reset();
        click(form.findViewById(R.id.btnPlaceInsert));
        assertEquals(app.getString(R.string.fillupdetails), ShadowToast.getTextOfLatestToast());
        // A PHOTO AGAIN, THE CATEGORY TAPPED AND REMOVED
        addGalleryPhoto(form);
        // Tapping the category chip asks to remove it; confirming empties the chip row.
        click(chips.getChildAt(0));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, chips.getChildCount());
        ShadowToast.reset();
        click(form.findViewById(R.id.btnPlaceInsert));
        assertEquals(app.getString(R.string.fillupdetails), ShadowToast.getTextOfLatestToast());
        assertEquals(before, placeCount());
    }

    // JOB 29
    @Test
    public void cameraPhotoReachesTheForm() throws Exception {
        Activity_Register_Place_Deatils form = form(new Intent().putExtra("Latitude", 39.605).putExtra("Longitude", -9.075));
        GridView grid = form.findViewById(R.id.placePhotoGrid);
        // With no photo yet, the add cell is the only cell, at position 0.
        grid.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.open_camera));
        // The form's request is kept: its request code and ImageName extra are needed when the
        // photo comes back.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Intent shot = request.intent;
        // TAKE, DISCARD, TAKE AGAIN, FINISH: EACH HOP HANDS THE FORM'S REQUEST ON
        for (int i = 0; i < 2; i++) {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot).setup().get();
            idle();
            click(camera.findViewById(R.id.click));
            // The private mCamera is read by reflection and its autofocus callback fired with
            // success, after which the camera screen must have finished and started the preview.
            Camera device = (Camera) field(camera, "mCamera");
            shadowOf(device).invokeAutoFocusCallback(true, device);
            idle();
            assertTrue(camera.isFinishing());
            Intent previewIntent = shadowOf(camera).getNextStartedActivity();
            // FORWARD_RESULT passes the form's pending request on, so the preview, not the camera,
            // answers it.
            assertTrue((previewIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
            ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, previewIntent).setup().get();
            if (i == 0) {
                click(preview.findViewById(R.id.discard_btn));
                // Discard starts a fresh camera screen that also forwards the request; the loop's
                // second pass builds it.
                shot = shadowOf(preview).getNextStartedActivity();
                assertTrue((shot.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
            } else {
                click(preview.findViewById(R.id.finish_btn));
                // The picture is saved under the name the form put in ImageName.
                assertTrue(new FileUtils(app, "PlacePhotos").getFile(request.intent.getStringExtra("ImageName")).exists());
                // ANDROID FORWARDS THE RESULT TO THE FORM'S CAMERA REQUEST
                shadowOf(form).callOnActivityResult(request.requestCode, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            }
            assertTrue(preview.isFinishing());
        }
        // Two cells again, the camera photo and the add cell; the first cell's bitmap must be 640
        // pixels wide.
        assertEquals(2, grid.getCount());
        assertEquals(640, ((Bitmap) grid.getAdapter().getItem(0)).getWidth());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // setAccessible lets a private field be read.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
