/*
 * ROBOLECTRIC TESTS THAT DRIVE THE SIGN-UP, LOG-IN, CATEGORY AND START-UP SCREENS THROUGH THEIR
 * VIEWS AND DIALOGS, THEN CHECK THE OUTCOME IN THREE PLACES: THE NEXT STARTED ACTIVITY, THE
 * BACKEND'S STORED RECORDS AND PICTURES, AND THE LOCAL USER DATABASE AND PICTURE FOLDER. SMALL
 * HELPERS START Activity_MainActivity, WAIT FOR DIALOGS, TOASTS AND STARTED SCREENS, AND FILL
 * DIALOG FIELDS. THE @Before AND @After METHODS RESET THE STATIC google_button_click AND THE
 * signin.* SYSTEM PROPERTIES SO ONE TEST'S SETTINGS DO NOT REACH THE NEXT.
 */
package com.david.extreme_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.fileUtils.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class AccountTest extends AppTestBase {

    @Before
    public void freshBackend() {
        // google_button_click IS STATIC, SO IT OUTLIVES EACH ACTIVITY AND MUST BE ZEROED AROUND
        // EACH TEST.
        Activity_MainActivity.google_button_click = 0;
    }

    @After
    public void clearSignIn() {
        Activity_MainActivity.google_button_click = 0;
        // ONE TEST SETS THESE TO NARROW WHAT THE SIGN-IN ACCOUNT SHARES; CLEARING THEM KEEPS THE
        // FULL ACCOUNT FOR THE OTHER TESTS.
        System.clearProperty("signin.email");
        System.clearProperty("signin.birthday");
    }

    private Activity_MainActivity start() {
        // setup() DRIVES THE ACTIVITY TO THE RESUMED STATE, SO ITS VIEWS CAN BE CLICKED AT ONCE.
        Activity_MainActivity a = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static String nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        // THE LAST STARTED; A CAMERA OR BROWSER INTENT BEFORE IT HAS NO COMPONENT
        waitFor("next screen", () -> (next[0] = shadowOf(a).peekNextStartedActivity()) != null && next[0].getComponent() != null);
        // THE WAIT ONLY PEEKS; THIS CALL THEN REMOVES THAT SAME INTENT FROM THE RECORDED LIST, SO
        // IT IS NOT FOUND AGAIN.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private Dialog signUpDialogFrom(Activity_MainActivity a, int button) {
        a.findViewById(button).performClick();
        // THE DIALOG COUNTS AS READY ONLY ONCE IT HAS THE full_name FIELD AND THE ACTIVITY'S
        // PROGRESS BAR IS GONE, SO FIELDS FILLED FROM A SIGN-IN ACCOUNT ARE IN PLACE BEFORE THE
        // TEST READS THEM.
        waitFor("sign-up dialog filled", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.full_name) != null
                && a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return ShadowDialog.getLatestDialog();
    }

    private static BufferedImage served(String userPicture) throws Exception {
        // READS THE PICTURE AS THE BACKEND SERVES IT FROM ITS USER IMAGE FOLDER, SO A TEST CAN
        // CHECK THE SIZE THAT WAS UPLOADED.
        return ImageIO.read(new URL("http://travel-backend.example/images/user/" + userPicture));
    }

    private String localPicture(String name) {
        // WHERE THE APP KEEPS A USER'S PICTURE ON THE DEVICE: THE Profile pictures FOLDER OF
        // FileUtils.
        return new FileUtils(app, "Profile pictures").getFile(name).getPath();
    }

    /** Job 1: sign up by email with a camera picture. */
    @Test
    public void signUpByEmailStoresUserAndPicture() throws Exception {
        Activity_MainActivity a = start();
        Dialog signUp = signUpDialogFrom(a, R.id.sign_up_new_user);
        // A GALLERY PICK THAT NAMES NO FILE SETS NO PICTURE
        signUp.findViewById(R.id.profile_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        Uri cloud = Uri.parse("content://cloud.example/photos/1");
        // THE EMPTY RoboCursor IS WHAT A QUERY ON THIS URI RETURNS, SO NO FILE PATH CAN BE READ
        // FROM IT.
        shadowOf(app.getContentResolver()).setCursor(cloud, new RoboCursor());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(cloud));
        signUp.findViewById(R.id.profile_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // THE CAMERA RESULT CARRIES A 40X30 BITMAP IN THE data EXTRA; A WIDTH OF 40 ON THE PICTURE
        // THE BACKEND LATER SERVES SHOWS THE CAMERA PICTURE WAS THE ONE UPLOADED.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        fill(signUp, R.id.full_name, "Nina New");
        fill(signUp, R.id.username, "nina");
        fill(signUp, R.id.email, "nina@example.com");
        fill(signUp, R.id.password, "nina1234");
        signUp.findViewById(R.id.sign_up_button).performClick();

        // nextStarted WAITS FOR THE NEXT SCREEN, SO THE SIGN-UP HAS FINISHED BEFORE THE BACKEND
        // AND THE LOCAL DATABASE ARE READ BELOW.
        assertEquals(Activity_ChooseCategories.class.getName(), nextStarted(a));
        JSONObject user = backend.store().user("nina@example.com");
        assertEquals("Nina New", user.getString("User_fullname"));
        // Direct MARKS A SIGN-UP BY EMAIL; THE TESTS OF THE SIGN-IN BUTTONS EXPECT Other.
        assertEquals("Direct", user.getString("User_source"));
        assertEquals(40, served(user.getString("User_imagepath")).getWidth());
        ContentValues current = DBModel.getInstance(app).check_already_login();
        // THE LOCAL ROW MUST CARRY THE SAME USER ID THE BACKEND ASSIGNED.
        assertEquals(user.getString("User_id"), current.getAsString("User_id"));
        assertEquals("nina", current.getAsString("User_name"));
        assertTrue(new java.io.File(localPicture(user.getString("User_imagepath"))).length() > 0);
    }

    /** Job 1's refusals: a bad email, an empty field, an email already known. */
    @Test
    public void signUpRefusesBadEmailEmptyFieldAndKnownEmail() {
        Activity_MainActivity a = start();
        Dialog signUp = signUpDialogFrom(a, R.id.sign_up_new_user);
        fill(signUp, R.id.full_name, "Alice Again");
        fill(signUp, R.id.username, "alice2");
        fill(signUp, R.id.password, "secret12");
        // WITH NO @ SIGN THE EMAIL IS REFUSED BY A TOAST BEFORE ANY REQUEST, SO THE ASSERT BELOW
        // NEEDS NO WAIT.
        fill(signUp, R.id.email, "alice.example.com");
        signUp.findViewById(R.id.sign_up_button).performClick();
        assertEquals(a.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());

        fill(signUp, R.id.email, "alice@example.com");
        fill(signUp, R.id.username, "");
        signUp.findViewById(R.id.sign_up_button).performClick();
        assertEquals(a.getString(R.string.Missing_inputs), ShadowToast.getTextOfLatestToast());

        fill(signUp, R.id.username, "alice2");
        signUp.findViewById(R.id.sign_up_button).performClick();
        // THIS EMAIL IS ALREADY STORED, SO THE BACKEND REFUSES IT, THE STORED USER'S FULL NAME
        // STAYS UNCHANGED AND NO SCREEN STARTS.
        waitForToast("User already exist");
        assertEquals("Alice Walker", backend.store().user("alice@example.com").optString("User_fullname"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1000, DBModel.getInstance(app).check_already_login_count());

        System.setProperty("http.proxyPort", "1");   // the backend out of reach
        // A FRESH EMAIL PASSES THE LOCAL CHECKS, SO THE FAILURE SEEN IS THE REQUEST ITSELF, SHOWN
        // AS error_saving_photos.
        fill(signUp, R.id.email, "nina@example.com");
        signUp.findViewById(R.id.sign_up_button).performClick();
        waitForToast(a.getString(R.string.error_saving_photos));
    }

    /** Job 2: log in, and a wrong password refused. */
    @Test
    public void logInStoresUserAndPictureAndRefusesWrongPassword() throws Exception {
        Activity_MainActivity a = start();
        a.findViewById(R.id.loginnow).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        fill(login, R.id.signin_useremail, "alice@example.com");
        fill(login, R.id.signin_password, "wrong");
        System.setProperty("http.proxyPort", "1");   // the backend out of reach
        login.findViewById(R.id.signin_button).performClick();
        waitForToast(a.getString(R.string.error_logging));
        // CLEARS THE LAST TOAST, SO THE NEXT WAIT CANNOT BE MET BY THE SAME TEXT LEFT OVER FROM
        // THE FAILED CONNECTION.
        ShadowToast.reset();
        // WITH A BACKEND STARTED AGAIN AND ASSIGNED TO backend, THE WRONG PASSWORD MUST STILL END
        // IN THE error_logging TOAST AND STORE NOTHING LOCALLY.
        backend = BackendServer.start();
        login.findViewById(R.id.signin_button).performClick();
        waitForToast(a.getString(R.string.error_logging));
        assertEquals(1000, DBModel.getInstance(app).check_already_login_count());

        fill(login, R.id.signin_password, "alice123");
        login.findViewById(R.id.signin_button).performClick();
        assertEquals(Activity_ChooseCategories.class.getName(), nextStarted(a));
        ContentValues current = DBModel.getInstance(app).check_already_login();
        assertEquals("alice@example.com", current.getAsString("User_email"));
        // user_1.png IS THE PICTURE NAME OF THE ACCOUNT THAT LOGS IN, SAVED INTO THE LOCAL FOLDER
        // ON LOG-IN.
        assertTrue(new java.io.File(localPicture("user_1.png")).length() > 0);
    }

    /** Job 3: Facebook fills the sign-up dialog; its picture can't be fetched, the default goes. */
    @Test
    public void signUpWithFacebook() throws Exception {
        Activity_MainActivity a = start();
        Dialog signUp = signUpDialogFrom(a, R.id.facebook_sign_in_button);
        // THE SIGN-IN ACCOUNT'S NAME AND USERNAME ARE COPIED INTO THE DIALOG, AND THE EMAIL FIELD
        // IS HIDDEN; THE USER IS LATER FOUND ON THE BACKEND BY THE ACCOUNT'S EMAIL.
        assertEquals("Test Traveller", ((TextView) signUp.findViewById(R.id.full_name)).getText().toString());
        assertEquals("traveller", ((TextView) signUp.findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, signUp.findViewById(R.id.email).getVisibility());
        signUp.findViewById(R.id.sign_up_button).performClick();

        assertEquals(Activity_ChooseCategories.class.getName(), nextStarted(a));
        JSONObject user = backend.store().user("traveller@example.com");
        assertEquals("Other", user.getString("User_source"));
        assertEquals("male", user.getString("User_gender"));
        // THIS BUTTON'S PATH STORES THE BIRTHDAY AS DAY-MONTH-YEAR, 15-04-1990, WHILE THE
        // google_sign_in_button TEST EXPECTS YEAR-MONTH-DAY, 1990-04-15.
        assertEquals("15-04-1990", user.getString("User_dob"));
        assertEquals("traveller@example.com", DBModel.getInstance(app).check_already_login().getAsString("User_email"));
        assertTrue(new java.io.File(localPicture(user.getString("User_imagepath"))).length() > 0);
    }

    /** Job 3 with an account that shares no email and only the day and month of its birthday. */
    @Test
    public void facebookSharingNoEmailNorBirthYearStillOpensTheSignUpDialog() {
        System.setProperty("signin.email", "");
        // 04-15 CARRIES NO YEAR AND THE EMAIL IS EMPTY; THE DIALOG MUST STILL OPEN WITH THE NAME,
        // WHILE THE USERNAME STAYS EMPTY.
        System.setProperty("signin.birthday", "04-15");
        Dialog signUp = signUpDialogFrom(start(), R.id.facebook_sign_in_button);
        assertEquals("Test Traveller", ((TextView) signUp.findViewById(R.id.full_name)).getText().toString());
        assertEquals("", ((TextView) signUp.findViewById(R.id.username)).getText().toString());
    }

    /** Job 4: Google fills the sign-up dialog with its picture. */
    @Test
    public void signUpWithGoogle() throws Exception {
        Activity_MainActivity a = start();
        Dialog signUp = signUpDialogFrom(a, R.id.google_sign_in_button);
        assertEquals("Test Traveller", ((TextView) signUp.findViewById(R.id.full_name)).getText().toString());
        // A BitmapDrawable HOLDING A BITMAP SHOWS THE ACCOUNT PICTURE WAS PUT INTO profile_pic
        // BEFORE SIGN-UP.
        assertNotNull(((BitmapDrawable) ((ImageView) signUp.findViewById(R.id.profile_pic)).getDrawable()).getBitmap());
        signUp.findViewById(R.id.sign_up_button).performClick();

        assertEquals(Activity_ChooseCategories.class.getName(), nextStarted(a));
        JSONObject user = backend.store().user("traveller@example.com");
        assertEquals("Other", user.getString("User_source"));
        assertEquals("1990-04-15", user.getString("User_dob"));
        // THE STORED PICTURE HAS THE SAME WIDTH AS THE ACCOUNT'S SOURCE PICTURE, SO IT WAS
        // UPLOADED AT FULL WIDTH.
        assertEquals(served("signin_picture.jpg").getWidth(), served(user.getString("User_imagepath")).getWidth());
        assertEquals("traveller", DBModel.getInstance(app).check_already_login().getAsString("User_name"));
    }

    private static ListView laidOut(ListView list) {
        // A ListView CREATES ITS ROW VIEWS ONLY WHEN MEASURED AND LAID OUT, SO getChildAt NEEDS
        // THIS; 720X1280 GIVES ROOM FOR THE FIRST ROWS.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** Job 5: the categories from the backend, ticked, unticked and cancelled, stored on "next". */
    @Test
    public void chooseCategoriesStoresTheTickedOnes() throws Exception {
        Activity_ChooseCategories c = Robolectric.buildActivity(Activity_ChooseCategories.class).setup().get();
        // THE EXPECTED ROW COUNT COMES FROM THE BACKEND'S OWN ANSWER TO THE SAME SCRIPT, SO THE
        // TEST FOLLOWS WHATEVER CATEGORIES IT HOLDS.
        int count = backend.store().call("extreme_trip_categories_Select.php", new HashMap<>())
                .getJSONArray("CategoriesData").length();
        ListView list = c.findViewById(R.id.categorylistview);
        waitFor("categories", () -> list.getAdapter().getCount() == count + 1);   // + the footer
        assertFalse(list.getAdapter().isEnabled(count));   // which is no row to tick
        // second IS READ AFTER laidOut HAS RUN, BECAUSE JAVA EVALUATES THE LEFT DECLARATION FIRST.
        View first = laidOut(list).getChildAt(0), second = list.getChildAt(1);
        assertEquals("Biking", ((TextView) first.findViewById(R.id.title2)).getText().toString());
        // THE ICON APPEARS LATER THAN THE ROW'S TEXT, SO IT IS WAITED FOR RATHER THAN ASSERTED AT
        // ONCE.
        waitFor("icon", () -> ((BitmapDrawable) ((ImageView) first.findViewById(R.id.contactimage)).getDrawable()).getBitmap() != null);

        Toolbar toolbar = c.findViewById(R.id.my_awesome_toolbar);
        // EACH performItemClick TOGGLES A ROW AND THE TOOLBAR TITLE COUNTS THE TICKED ROWS: TWO
        // TICKS GIVE 2, UNTICKING THE FIRST GIVES 1.
        list.performItemClick(first, 0, 0);
        list.performItemClick(second, 1, 1);
        assertEquals("2 " + c.getString(R.string.selected), toolbar.getTitle().toString());
        list.performItemClick(first, 0, 0);
        assertEquals("1 " + c.getString(R.string.selected), toolbar.getTitle().toString());
        shadowOf(c).clickMenuItem(android.R.id.home);   // the cancel icon unticks all
        assertEquals(c.getString(R.string.choose_cate), toolbar.getTitle().toString());
        // THE LIST IS LAID OUT AGAIN BEFORE THE NEW CLICK, SO getChildAt RETURNS THE ROW AS IT IS
        // AFTER THE CANCEL.
        list.performItemClick(laidOut(list).getChildAt(0), 0, 0);

        c.findViewById(R.id.next_activity).performClick();
        assertEquals(Activity_FirstScreen.class.getName(), nextStarted(c));
        // ONLY THE TICK MADE AFTER THE CANCEL, ON THE FIRST ROW, IS STORED AS A FAVOURITE.
        assertEquals(java.util.Collections.singletonList("Biking"),
                DBModel.getInstance(app).fetch_favourite_categories_names());
    }

    /**
     * A LOCAL USER ROW STORED WITHOUT ANY BACKEND CALL, SO THE START SCREEN SEES A USER ALREADY
     * LOGGED IN.
     */
    private void storeUser() {
        ContentValues u = new ContentValues();
        u.put("User_id", "1");
        u.put("User_email", "alice@example.com");
        u.put("User_imagepath", "user_1.png");
        DBModel.getInstance(app).addUserData(u);
    }

    /** Job 6: a stored user with favourites, without them, and location switched off. */
    @Test
    public void comingBackOpensTheRightScreen() {
        storeUser();
        Activity_MainActivity a = start();
        // A LOGGED-IN USER WITHOUT FAVOURITES IS SENT TO CHOOSE CATEGORIES; ONCE ONE IS STORED, TO
        // THE FIRST SCREEN.
        assertEquals(Activity_ChooseCategories.class.getName(), nextStarted(a));

        ArrayList<Activity_ChooseCategories.category_items> fav = new ArrayList<>();
        fav.add(new Activity_ChooseCategories.category_items(2, "Surfing", "surfing.png"));
        DBModel.getInstance(app).addFavouriteCategories(fav);
        a = start();
        assertEquals(Activity_FirstScreen.class.getName(), nextStarted(a));

        // WITH LOCATION OFF NO SCREEN STARTS; INSTEAD A DIALOG WHOSE POSITIVE BUTTON OPENS THE
        // LOCATION SETTINGS FOR A RESULT.
        setLocationOn(false);
        a = start();
        assertNull(shadowOf(a).getNextStartedActivity());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.gps_network_not_enabled), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // LOCATION IS TURNED BACK ON BEFORE THE RESULT ARRIVES, SO THE CHECK ON RETURN PASSES AND
        // THE FIRST SCREEN STARTS.
        setLocationOn(true);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Activity_FirstScreen.class.getName(), nextStarted(a));
    }

    /** Job 7: the terms link of the sign-up dialog opens the terms page in the browser. */
    @Test
    public void termsLinkOpensTheTermsPage() {
        Activity_MainActivity a = start();
        Dialog signUp = signUpDialogFrom(a, R.id.sign_up_new_user);
        signUp.findViewById(R.id.terms).performClick();
        // THE TERMS LINK STARTS AN ACTION_VIEW INTENT WITH NO COMPONENT, SO nextStarted COULD NOT
        // WAIT FOR IT AND THE INTENT IS TAKEN DIRECTLY.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://travel-backend.example/terms.php", browser.getDataString());
    }
}
