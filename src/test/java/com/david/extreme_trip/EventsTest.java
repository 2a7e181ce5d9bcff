package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.david.extreme_trip.camera.CameraActivity;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** A place's events: list, add, join/leave, details and who joined (jobs 30-33). */
public class EventsTest extends AppTestBase {

    /** Seeded: event 1 "Big wave morning" at Praia do Norte (place 1), made by Bruno (2), joined by 2 and 1. */
    @Before
    public void signInAlice() throws Exception {
        // JUnit runs the base class's @Before first, so the backend and a fresh database already
        // exist here; storing Alice makes the app act as user 1, which is why "1" shows up in
        // joined users later.
        signIn(backend.store().user("alice@example.com"));
    }

    /**
     * Writes the event at the backend without going through the app; the creator is also the only
     * joined user, so a new event's joined list is just the creator's id.
     */
    private void addEventAtPraiaDoNorte(String name, String creator) {
        Map<String, String> p = new HashMap<>();
        p.put("place_id", "1");
        p.put("event_register_userid", creator);
        p.put("event_joined_users", creator);
        p.put("event_name", name);
        backend.store().call("extreme_trip_insert_new_events.php", p);
    }

    /**
     * Page 1 of place 1 as the backend returns it; tests read index 0 as the newest event, e.g.
     * the one job31 just sent or Alice's jam.
     */
    private JSONArray backendEventsOfPraiaDoNorte() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("place_id", "1");
        p.put("page", "1");
        return backend.store().call("fetch_events_by_placeid.php", p).getJSONArray("Events_Data");
    }

    /**
     * setup runs create, start and resume; the RecyclerView gets its adapter only once the first
     * page has loaded, and the extra idle lets layout bind the rows that rowText reads.
     */
    private Activity_Events_List openEventsOfPraiaDoNorte() {
        Intent intent = new Intent(app, Activity_Events_List.class).putExtra("place_id", "1");
        Activity_Events_List list = Robolectric.buildActivity(Activity_Events_List.class, intent).setup().get();
        waitFor("the events", () -> rows(list).getAdapter() != null);
        idle();
        return list;
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.recyclerViewEvents);
    }

    /**
     * Only rows that are laid out have a view holder, so callers scroll to a row and idle before
     * reading it, as job30 does for row 11.
     */
    private static TextView rowText(Activity list, int row, int id) {
        return rows(list).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Opens the picker by clicking its field, then presses OK without changing anything, so the
     * field takes whatever value the picker opened with; the tag finds the dialog fragment it was
     * shown under.
     */
    private static void pick(Activity add, int field, String tag) {
        add.findViewById(field).performClick();
        idle();
        ((DialogFragment) add.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    /**
     * Like pick, but sets a 24-hour time on the radial layout first; job31 checks that 15:30
     * reaches the backend as 15:30:00.
     */
    private static void pickTime(Activity add, int field, int hour, int minute) {
        add.findViewById(field).performClick();
        idle();
        View picker = ((DialogFragment) add.getFragmentManager().findFragmentByTag("Timepickerdialog")).getView();
        ((RadialPickerLayout) picker.findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        picker.findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    @Test
    public void job30_placeEventsListTenThenMoreOnScroll() {
        // Eleven new events plus the seeded one make twelve at place 1: ten on the first page, two
        // on the second.
        for (int i = 1; i <= 11; i++) {
            addEventAtPraiaDoNorte("Session " + i, "3");
        }
        Activity_Events_List list = openEventsOfPraiaDoNorte();
        assertEquals(10, rows(list).getAdapter().getItemCount());
        // Newest first, so the last one added heads the list.
        assertEquals("Session 11", rowText(list, 0, R.id.eventName).getText().toString());

        List<String> inserts = inserts(rows(list));
        System.setProperty("http.proxyPort", "1");   // the backend out of reach: the page fails
        rows(list).scrollToPosition(9);
        // One insert with ten rows left means the loading row was added at 10 and then taken away
        // when the page failed.
        waitFor("the failed page dropped", () -> inserts.size() == 1 && rows(list).getAdapter().getItemCount() == 10);
        // The retry below is expected to succeed, so the backend is started again before it.
        backend = BackendServer.start();
        // Leaving the end and coming back is what asks for another page; clearing inserts keeps
        // only the retry's announcements.
        rows(list).scrollToPosition(0);
        idle();
        inserts.clear();
        rows(list).scrollToPosition(9);
        waitFor("the second page", () -> rows(list).getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("10+1", "10+2"), inserts);   // the spinner row, then the page in its place
        rows(list).scrollToPosition(11);
        idle();
        assertEquals("Big wave morning", rowText(list, 11, R.id.eventName).getText().toString());
        // Page 2 of place 1 is also in the app's database, holding the two events that page
        // brought.
        assertEquals(2, DBModel.getInstance(app).Fetch_10_Events("1", 2).size());
    }

    @Test
    public void job31_addEventWithPhotoThenListReloads() throws Exception {
        Activity_Events_List list = openEventsOfPraiaDoNorte();
        list.findViewById(R.id.addEvents).performClick();
        // The list started the add screen for a result; its intent carries the place id on.
        IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
        Activity_Events_Add_new add = Robolectric.buildActivity(Activity_Events_Add_new.class, toAdd.intent).setup().get();

        ((TextView) add.findViewById(R.id.eventName)).setText("Night surf");
        ((TextView) add.findViewById(R.id.eventDesc)).setText("Bring a torch.");
        pick(add, R.id.eventStartDate, "Datepickerdialog");
        pickTime(add, R.id.eventStartTime, 7, 45);
        pick(add, R.id.eventEndDate, "Datepickerdialog");
        pickTime(add, R.id.eventEndTime, 15, 30);
        String start = ((TextView) add.findViewById(R.id.eventStartDate)).getText().toString();
        // Only the shape is checked: two digits, two digits, four digits, split by slashes.
        assertTrue(start, start.matches("\\d\\d/\\d\\d/\\d{4}"));

        // A photo from the camera: the camera screens write it under the name they were given
        GridView grid = add.findViewById(R.id.placePhotoGrid);
        // Clicking the first cell opens the dialog that offers camera or gallery.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        Intent toCamera = shadowOf(add).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        // CameraActivity is never run; the test writes a 40 by 30 PNG itself under the ImageName
        // extra, in the PlacePhotos folder the add screen reads from.
        FileUtils photos = new FileUtils(app, "PlacePhotos");
        try (FileOutputStream out = new FileOutputStream(photos.getFile(toCamera.getStringExtra("ImageName")))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A Status of Ok makes the add screen take the file, so the grid counts two: the first
        // cell and the new photo.
        shadowOf(add).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("Status", "Ok"));
        assertEquals(2, grid.getAdapter().getCount());

        add.findViewById(R.id.btnEventInsert).performClick();
        // The screen finishes once the send is done, which is what the wait keys on.
        waitFor("the event sent", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JSONObject sent = backendEventsOfPraiaDoNorte().getJSONObject(0);
        assertEquals("Night surf", sent.getString("event_name"));
        // Alice made the event, so she is its only joined user.
        assertEquals("1", sent.getString("event_joined_users"));
        // THE PICKER'S 24-HOUR TIMES ARE KEPT
        assertTrue(sent.getString("event_start_time"), sent.getString("event_start_time").endsWith(" 07:45:00"));
        assertTrue(sent.getString("event_end_time"), sent.getString("event_end_time").endsWith(" 15:30:00"));
        // The photos field names the stored file, and it must not be empty.
        assertTrue(photos.getFile(sent.getString("photos")).length() > 0);

        // Handing RESULT_OK back makes the list load again, now with two events and the new one
        // first.
        shadowOf(list).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
        waitFor("the list reloaded", () -> rows(list).getAdapter().getItemCount() == 2);
        idle();
        assertEquals("Night surf", rowText(list, 0, R.id.eventName).getText().toString());
    }

    @Test
    public void addEventRefusedWithoutAllFieldsOrWithoutPhoto() throws Exception {
        Intent intent = new Intent(app, Activity_Events_Add_new.class).putExtra("place_id", "1");
        Activity_Events_Add_new add = Robolectric.buildActivity(Activity_Events_Add_new.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.eventName)).setText("Night surf");
        add.findViewById(R.id.btnEventInsert).performClick();
        // With only a name filled, the screen refuses with the fill-up message.
        assertEquals(add.getString(R.string.fillupdetails), ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.eventDesc)).setText("Bring a torch.");
        // Every date and time field is filled with text, so only the photo check can still refuse.
        for (int field : new int[]{R.id.eventStartDate, R.id.eventStartTime, R.id.eventEndDate, R.id.eventEndTime}) {
            ((TextView) add.findViewById(field)).setText("01");
        }
        // A GALLERY PICK THAT NAMES NO FILE ADDS NO PHOTO
        GridView grid = add.findViewById(R.id.placePhotoGrid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        Uri cloud = Uri.parse("content://cloud.example/photos/1");
        // An empty cursor for this URI gives the resolver no row and so no file path to use.
        shadowOf(app.getContentResolver()).setCursor(cloud, new RoboCursor());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(cloud));
        add.findViewById(R.id.btnEventInsert).performClick();
        idle();
        // The photo message shows, the screen stays open and the backend still holds just the
        // seeded event.
        assertEquals(add.getString(R.string.add_a_photos), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, backendEventsOfPraiaDoNorte().length());
    }

    @Test
    public void job32_leaveAndJoinFromTheRow() throws Exception {
        Activity_Events_List list = openEventsOfPraiaDoNorte();
        // Alice is among the seeded joined users "2,1", so the row offers leave.
        assertEquals("leave", rowText(list, 0, R.id.btnJoinLeave).getText().toString());

        rowText(list, 0, R.id.btnJoinLeave).performClick();
        waitFor("left", () -> "join".equals(rowText(list, 0, R.id.btnJoinLeave).getText().toString()));
        assertEquals("You are Leaved Successfully", ShadowToast.getTextOfLatestToast());
        // Leaving drops 1 from the list at the backend and in page 1 of the app's database alike.
        assertEquals("2", backendEventsOfPraiaDoNorte().getJSONObject(0).getString("event_joined_users"));
        assertEquals("2", DBModel.getInstance(app).Fetch_10_Events("1", 1).get(0).getAsString("event_joined_users"));

        rowText(list, 0, R.id.btnJoinLeave).performClick();
        waitFor("joined", () -> "leave".equals(rowText(list, 0, R.id.btnJoinLeave).getText().toString()));
        // Joining appends Alice's id again, after Bruno's.
        assertEquals("2,1", backendEventsOfPraiaDoNorte().getJSONObject(0).getString("event_joined_users"));

        // NETWORK DOWN: NOTHING ANSWERS ON THE PROXY'S PORT
        System.setProperty("http.proxyPort", "1");
        // With nothing answering, the request fails and only the error toast shows.
        rowText(list, 0, R.id.btnJoinLeave).performClick();
        waitFor("the error", () -> "Error in registering Event, Please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void creatorCannotLeaveOwnEvent() throws Exception {
        // Alice is creator and sole joined user of this newest event, so it is row 0.
        addEventAtPraiaDoNorte("Alice's jam", "1");
        Activity_Events_List list = openEventsOfPraiaDoNorte();
        rowText(list, 0, R.id.btnJoinLeave).performClick();
        idle();
        assertEquals("This event created by you so can't leaved this event.", ShadowToast.getTextOfLatestToast());
        assertEquals("leave", rowText(list, 0, R.id.btnJoinLeave).getText().toString());
        // The refusal sends nothing: the backend's joined list is still "1".
        assertEquals("1", backendEventsOfPraiaDoNorte().getJSONObject(0).getString("event_joined_users"));
    }

    @Test
    public void job33_detailsLeaveUpdatesTheRowAndShowsWhoJoined() {
        Activity_Events_List list = openEventsOfPraiaDoNorte();
        View row = rows(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.homeEventsDetails);
        row.performClick();
        // Details are opened for a result, which later carries the changed join state back to the
        // row.
        IntentForResult toDetails = shadowOf(list).getNextStartedActivityForResult();
        Activity_Event_Details details = Robolectric.buildActivity(Activity_Event_Details.class, toDetails.intent).setup().get();
        assertEquals("Big wave morning", ((TextView) details.findViewById(R.id.eventName)).getText().toString());

        details.findViewById(R.id.btnViewAllUsers).performClick();
        Intent toUsers = shadowOf(details).getNextStartedActivity();
        Activity_Event_user_List users = Robolectric.buildActivity(Activity_Event_user_List.class, toUsers).setup().get();
        RecyclerView joined = users.findViewById(R.id.recyclerViewUsers);
        waitFor("who joined", () -> joined.getAdapter() != null);
        idle();
        // Two joined users: Bruno, who created the event, and Alice; Bruno comes first, as in
        // "2,1".
        assertEquals(2, joined.getAdapter().getItemCount());
        assertEquals("Bruno Costa", ((TextView) joined.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventUserName)).getText().toString());

        details.findViewById(R.id.btnJoinLeaveUser).performClick();
        // The button flips to Join at once after the leave.
        assertEquals("Join", ((TextView) details.findViewById(R.id.btnJoinLeaveUser)).getText().toString());
        details.onBackPressed();
        // The back press sets the result; passing its code and intent to the list updates row 0 to
        // join.
        shadowOf(list).receiveResult(toDetails.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        assertEquals("join", rowText(list, 0, R.id.btnJoinLeave).getText().toString());
    }
}
