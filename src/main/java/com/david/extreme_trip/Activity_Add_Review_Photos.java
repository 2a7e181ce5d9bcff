/*
 * Lets the user attach up to three photos to a review of a place and upload them. Tapping a card
 * records the target slot in Flag and opens a dialog offering the gallery (request 1) or
 * CameraActivity (request 2). onActivityResult decodes the returned image into placePhotos at that
 * slot and shows it on the matching card. The check menu item then runs AddReviewPhotos, which
 * posts the place id, the user id and all three slots. On success it opens a thank-you screen
 * (request 10), and an OK result from that screen closes this activity.
 */
package com.david.extreme_trip;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.david.extreme_trip.camera.CameraActivity;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Add_Review_Photos extends AppCompatActivity implements View.OnClickListener {
    ImageView img1, img2, img3;
    CardView card1, card2, card3;
    Toolbar toolbar;
    Dialog dialog;
    /**
     * 1-based slot (1, 2 or 3) that the next picked or captured image goes into; set in onClick
     * before the dialog opens.
     */
    int Flag;
    String placeid;
    int userid;
    Bitmap bmp;
    RelativeLayout rlv, rlv1;
    FileUtils fileUtils;
    /**
     * Always three entries, one per card; null marks an empty slot, so size() is never used to
     * count photos.
     */
    ArrayList<Bitmap> placePhotos;
    ArrayList<String> images_data;
    /**
     * Timestamp name handed to CameraActivity and reused in onActivityResult to find the file it
     * wrote, so it must not change between launch and result.
     */
    String ImageName;
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    private String URL_REVIEW_PHOTO_INSERT = "http://travel-backend.example/demo/directory/@dm!n/mobile_api/add_new_photo.php";
    boolean add_loading_image = true;
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_review_photos);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.WriteReview);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        // Both extras are required; getExtras() would be null if the starting intent carried none.
        placeid = getIntent().getExtras().getString("Placeid");
        userid = getIntent().getExtras().getInt("Userid");
        Log.d("User id && Place ID ", "Value is " + userid + "    " + placeid);
        fileUtils = new FileUtils(getApplicationContext(), "PlacePhotos");
        placePhotos = new ArrayList<Bitmap>();
        // Pre-fill with nulls so set(0..2) in onActivityResult and get(0..2) elsewhere never go
        // out of range.
        for (int i = 0; i < 3; i++) {
            placePhotos.add(null);
        }
        card1 = (CardView) findViewById(R.id.carddetail1);
        card2 = (CardView) findViewById(R.id.carddetail2);
        card3 = (CardView) findViewById(R.id.carddetail3);
        img1 = (ImageView) findViewById(R.id.cardImage1);
        img2 = (ImageView) findViewById(R.id.cardImage2);
        img3 = (ImageView) findViewById(R.id.cardImage3);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardImage1:
                Flag = 1;
                openDialog();
                break;
            case R.id.cardImage2:
                // Cards 2 and 3 fill the first empty earlier slot, so photos fill left to right;
                // e.g. tapping card 3 with slot 1 empty sets Flag 1 and the image lands on card 1.
                if (placePhotos.get(0) == null) {
                    Flag = 1;
                } else {
                    Flag = 2;
                }
                openDialog();
                break;
            case R.id.cardImage3:
                if (placePhotos.get(0) == null)
                    Flag = 1;
                else if (placePhotos.get(1) == null)
                    Flag = 2;
                else
                    Flag = 3;
                openDialog();
                break;
            // These two ids belong to views inside the popup dialog, which also use this listener.
            case R.id.choose_from_gallery:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            case R.id.open_camera:
                // Milliseconds since the epoch give a distinct file name for each capture.
                ImageName = String.valueOf(System.currentTimeMillis());
                Intent intent1 = new Intent(getApplicationContext(), CameraActivity.class);
                intent1.putExtra("Camera_Side", 0);
                intent1.putExtra("ImageName", ImageName);
                startActivityForResult(intent1, 2);
                break;

        }

    }

    /**
     * Builds a new dialog on every card tap; the field keeps the latest one so onActivityResult
     * can cancel it.
     */
    public void openDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_camera_option);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(true);
        rlv = (RelativeLayout) dialog.findViewById(R.id.open_camera);
        rlv.setOnClickListener(this);
        rlv1 = (RelativeLayout) dialog.findViewById(R.id.choose_from_gallery);
        rlv1.setOnClickListener(this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("OnActivity Result", "called");

        //after images are uploaded
        if (resultCode == RESULT_OK && data != null && requestCode == 10)
            onBackPressed();
//		get data from the image picker with request code =1
        if (requestCode == 1 || requestCode == 2) {
            // Cleared first so a stale bitmap from an earlier pick is never stored in a new slot.
            bmp = null;
            if (resultCode == RESULT_OK && requestCode == 1) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // A picked item can lack a row or a file-path column; either case leaves
                    // picturePath null and bmp null.
                    boolean hasRow = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    bmp = picturePath != null ? decodeFile(picturePath) : null;
                }
            }

            // get data from camera-activity set in result with request 2
            if (requestCode == 2) {
                File file = fileUtils.getFile(ImageName);
                Log.d("ImageName ::", "Value is : " + ImageName);
                // The camera may return without writing the file (e.g. the user backed out), so
                // only an existing file is read.
                if (file.exists()) {
                    bmp = FileUtils.readFromFile(this, file, R.drawable.ic_launcher);
                }
            }
            // Nothing picked or taken leaves the slot as it was
            if (bmp == null) {
                dialog.cancel();
            } else if (Flag == 1) {
                placePhotos.set(0, bmp);
                img1.setImageBitmap(bmp);
                dialog.cancel();
            } else if (Flag == 2) {
                placePhotos.set(1, bmp);
                img2.setImageBitmap(bmp);
                dialog.cancel();
            } else {
                placePhotos.set(2, bmp);
                img3.setImageBitmap(bmp);
                dialog.cancel();
            }

        }
    }

    /**
     * Downsamples large images to limit memory. The first pass only reads dimensions; the loop
     * then halves them while both halves stay at least 600. E.g. 2400x1800: halves to 1200x900
     * (scale 2), then 600x450 fails since 450 < 600, so inSampleSize 2 gives about 1200x900. If
     * the bounds cannot be read, the width and height are -1 and scale stays 1.
     */
    private Bitmap decodeFile(String PicturePath) {
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PicturePath, o);
            final int REQUIRED_SIZE = 600;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            Log.d("Scaletyoe", scale + "");
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(PicturePath, o2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 1 if any of the three slots holds a bitmap, else 0; order does not matter.
     */
    public int change_photo() {
        for (int index = 0; index < placePhotos.size(); index++) {
            if (placePhotos.get(index) != null) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.checkin:
                ManagerClass.hideKeyboard(this);
                Log.d("Check In", "Checkin Performed");

                // With no photos there is nothing to upload, so the screen just closes.
                if (change_photo() == 0) {
                    finish();
                } else {
                    new AddReviewPhotos().execute();
                }

                break;
            case android.R.id.home:
                ManagerClass.hideKeyboard(this);
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Cleared before inflating so repeated calls do not stack duplicate menu items.
        menu.clear();
        getMenuInflater().inflate(R.menu.check_review, menu);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent so the caller treats this screen as completed
        // whether or not photos were sent.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }

    class AddReviewPhotos extends AsyncTask<String, Object, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Activity_Add_Review_Photos.this);
            pDialog.setMessage(getResources().getString(R.string.upload_image));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // Showing a dialog on a finishing activity can fail, so it is skipped then; dismiss in
            // onPostExecute still runs.
            if (!isFinishing())
                pDialog.show();
            super.onPreExecute();
        }

        /**
         * Builds exactly three strings in slot order, converting each bitmap with
         * ManagerClass.convert_bitmap_byte and writing "NO" for an empty slot, so image1..image3
         * are always present.
         */
        public void add_images_data() {
            images_data = new ArrayList<String>();
            for (int i = 0; i < 3; i++) {
                if (placePhotos.get(i) != null)
                    images_data.add(ManagerClass.convert_bitmap_byte(placePhotos.get(i)));
                else
                    images_data.add("NO");
            }
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Place_id", placeid));
            params.add(new BasicNameValuePair("User_id", String.valueOf(userid)));
            Log.d("Place id", placeid);
            Log.d("User id", String.valueOf(userid));
            // Runs on the background thread, so the bitmap conversions stay off the UI thread.
            add_images_data();

            params.add(new BasicNameValuePair("image1", images_data.get(0)));
            params.add(new BasicNameValuePair("image2", images_data.get(1)));
            params.add(new BasicNameValuePair("image3", images_data.get(2)));
            try {
                JSONObject json = jsonParser.makeHttpRequest(URL_REVIEW_PHOTO_INSERT, "POST", params);
                Log.d("Create Response", json.toString());
                int success = json.getInt(TAG_SUCCESS);
                // Only a response whose success field is 1 counts as saved; any other value or a
                // JSON error returns null.
                if (success == 1) {
                    return json;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jpinfo) {
            // A null result covers both a failed request and a server reply other than success.
            if (jpinfo != null) {
                pDialog.dismiss();
                Intent in = new Intent(getApplicationContext(), Activity_Thankyou.class);
                in.putExtra("purpose", 0);
                startActivityForResult(in, 10);
            } else {
                pDialog.dismiss();
                // Tell the user the photos could not be saved
                Toast.makeText(Activity_Add_Review_Photos.this, R.string.error_saving_photos, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
