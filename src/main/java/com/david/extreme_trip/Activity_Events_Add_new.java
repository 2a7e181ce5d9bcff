/*
 * Lets a user create an event for a place. A form collects a name, a description, start and end
 * dates and times, and up to five photos, then posts them to a server and stores the accepted
 * photos on the device. The date and time pickers write formatted text into the form, using shared
 * flags that say whether the start or the end field is being set. Photos come from a camera screen
 * or the gallery and are kept in placePhotos, an in-memory list whose last cell is a placeholder
 * until five photos are held. On submit, InsertEvent sends the form fields and five image slots in
 * the background; on success, save_image_to_Sd writes each accepted photo to the location the
 * server returns and finishes with RESULT_OK.
 */
package com.david.extreme_trip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.adapters.Adapter_Place_Photo_forRegister;
import com.david.extreme_trip.camera.CameraActivity;
import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ExpandableHeightGridView;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;
import com.paypal.android.sdk.payments.PayPalService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the form fields, the submit button and the photo source
 * popup, and the callback for both picker dialogs. One onClick switch plus onDateSet and onTimeSet
 * therefore handle every user action on this screen.
 */
public class Activity_Events_Add_new extends AppCompatActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener{
    EditText etEventName,etEventDesc;
    TextView tvEventStartDate,tvEventEndDate,tvEventStartTime,tvEventEndTime;
    DBModel dbModel;
    Button  btnEventInsert;
    int userId;
    String placeid;
    /**
     * Each flag is set just before a picker opens and read when the picker reports back, so a
     * single onDateSet or onTimeSet callback knows whether to fill the start field or the end
     * field.
     */
    boolean isStartDate,isStartTime;
    ExpandableHeightGridView gridview;
    FileUtils fileUtils;
    ArrayList<Uri> pathURIs;
    /**
     * Grid index picked by a long click and read later by the removal dialog; -1 means no cell has
     * been chosen yet.
     */
    Integer removePlacePhotoPosition = -1;
    /**
     * File name built from the current time in milliseconds. It is handed to the camera screen and
     * used again in onActivityResult to find the photo that screen saved.
     */
    String ImageName;
    private String URL_EVENT_INSERT_DATA = "http://backend.example/demo/directory/%40dm%21n/Extreme_trip_mobile/extreme_trip_insert_new_events.php";
    RelativeLayout rlv,rlv1;
    Dialog dialog;
    /**
     * True while the last cell of placePhotos is the add-photo placeholder; false once five real
     * photos fill the grid.
     */
    boolean add_loading_image = true;
    Adapter_Place_Photo_forRegister accAdapter;
    /**
     * Bitmaps shown by the grid adapter: picked photos in order, then the placeholder while
     * add_loading_image is true, so the grid never has more than five cells.
     */
    ArrayList<Bitmap> placePhotos;
    ArrayList<String> images_data;
    Bitmap bmp;
    Toolbar toolbar;
    // Progress Dialog
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    private Bitmap banner_image;
    public ArrayAdapter<Bitmap> adapter;
    URLConnector urlconn = new URLConnector();
    /**
     * These form values are copied in onClick before InsertEvent starts, because doInBackground
     * reads these fields rather than the views.
     */
    String name ="";
    String eventStart = "";
    String eventEnd ="";
    String discription = "";

    private static final String TAG_SUCCESS = "success";
    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_add_new);

        // Place the new event belongs to; it is sent to the server as place_id.
        placeid = getIntent().getStringExtra("place_id");
        dbModel = DBModel.getInstance(getApplicationContext());
        userId = dbModel.selectCurrentUserId();
        Log.e("TAG","UserId is : " + userId);

        etEventName = (EditText) findViewById(R.id.eventName);
        tvEventStartDate = (TextView) findViewById(R.id.eventStartDate);
        tvEventEndDate = (TextView) findViewById(R.id.eventEndDate);
        tvEventStartTime = (TextView) findViewById(R.id.eventStartTime);
        tvEventEndTime = (TextView) findViewById(R.id.eventEndTime);
        etEventDesc = (EditText) findViewById(R.id.eventDesc);

        btnEventInsert = (Button) findViewById(R.id.btnEventInsert);

        btnEventInsert.setOnClickListener(this);
        tvEventStartDate.setOnClickListener(this);
        tvEventStartTime.setOnClickListener(this);
        tvEventEndDate.setOnClickListener(this);
        tvEventEndTime.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.EnterEventDetails);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);

        gridview = (ExpandableHeightGridView) findViewById(R.id.placePhotoGrid);
        gridview.setExpanded(true);
        // Camera photos are read from this folder, and the photos accepted by the server are
        // written into it after upload.
        fileUtils = new FileUtils(getApplicationContext(), "PlacePhotos");
        pathURIs  = new ArrayList<Uri>();
        placePhotos = new ArrayList<Bitmap>();
        accAdapter = new Adapter_Place_Photo_forRegister(placePhotos,getApplicationContext());
        // The list is seeded with the placeholder, so the grid starts with a single add-photo
        // cell.
        placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));
        gridview.setAdapter(accAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The last cell is the "add photo" placeholder
                if((placePhotos.size() == 1 || position == placePhotos.size() - 1) && add_loading_image){
                    selectimagestore();
                }


            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Any cell except the last can be removed while the placeholder is present. With
                // five photos and no placeholder, the last cell (index 4) is a real photo, so the
                // second branch allows removing it too.
                if(position != placePhotos.size() - 1 && placePhotos.size() < 6){
                    removePlacePhotoPosition = position;
                    removeimagestored();
                }  else if(position == 4 && placePhotos.size() == 5 && !add_loading_image){
                    removePlacePhotoPosition = position;
                    removeimagestored();
                }

                return true;
            }
        });
    }

    /**
     * Asks for confirmation, then takes the photo at removePlacePhotoPosition out of placePhotos
     * and redraws the grid.
     */
    protected void removeimagestored(){
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
                this);
        alertDialog1.setTitle(R.string.removeThisPicture);
        alertDialog1.setMessage(R.string.removePictureSure);
        alertDialog1.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("remove itme positon", "" + removePlacePhotoPosition);
                if( removePlacePhotoPosition != -1){
                    Log.d("remove itme positon", ""+ placePhotos.size());

                    // A full grid has no placeholder, so one is appended first. After the removal
                    // the list again ends with the add cell: for example, five photos become four
                    // photos plus the placeholder.
                    if((placePhotos.size() == 5  && !add_loading_image)) {
                        placePhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_image));
                    }
                    add_loading_image = true;

                    boolean retn = placePhotos.remove(removePlacePhotoPosition);
                    placePhotos.remove(placePhotos.get(removePlacePhotoPosition));
                    Log.d("remove itme positon",""+ placePhotos.size() + " " + retn);
                    accAdapter.notifyDataSetChanged();
                    gridview.invalidate();
                }
            }

        });
        alertDialog1.setNegativeButton(R.string.No,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog1.show();
    }

    /**
     * Shows a popup with camera and gallery choices. Both rows are handled by this activity's
     * onClick, and the dialog is kept in a field so onActivityResult can close it.
     */
    public void selectimagestore(){
        dialog = new Dialog(Activity_Events_Add_new.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_camera_option);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.white)));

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
        // A result for request 10 is treated as a back press, which finishes this screen with
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data!=null) {
            if (requestCode == 10) {
                onBackPressed();
            }
        }
        if (requestCode == 1 || requestCode == 2) {
            bmp = null;
            // Gallery pick (request 1): the content URI is resolved to a file path through the
            // MediaStore DATA column, and the file is then decoded at reduced size.
            if (resultCode == RESULT_OK && requestCode == 1 && data!=null) {

                // Let's read picked image data - its URI
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                boolean hasRow = cursor.moveToFirst();

                //Get the column index of MediaStore.Images.Media.DATA
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Gets the String value in the column; a pick without a row or a path column
                // gives no path, so no photo is added
                String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                cursor.close();

                bmp = picturePath != null ? this.decodeFile(picturePath) : null;

            }

            // Camera shot (request 2): the camera screen stores the image under ImageName in the
            // photo folder. If that file is missing, bmp stays null and nothing is added.
            if (requestCode == 2)
            {
                File file = fileUtils.getFile(ImageName);
                Log.d("ImageName ::", "Value is : " + ImageName);
                if (file.exists())
                {
                    bmp = FileUtils.readFromFile(this,file,R.drawable.ic_launcher);
                }
                dialog.dismiss();


            }
            dialog.cancel();
            // A new photo goes just before the placeholder. For example, four photos plus the
            // placeholder is size 5; inserting at index 4 makes size 6, so the placeholder at
            // index 5 is dropped, five photos remain, and further adds are blocked.
            if(bmp != null && placePhotos.size() < 6){
                placePhotos.add(placePhotos.size()-1,bmp);
                if(placePhotos.size() == 6){
                    placePhotos.remove(5);
                    Toast.makeText(getApplicationContext(), R.string.maxlimitreached, Toast.LENGTH_SHORT).show();
                    add_loading_image = false;
                }
            }

            accAdapter.notifyDataSetChanged();
            gridview.invalidate();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        ManagerClass.hideKeyboard(this);
        setResult(RESULT_CANCELED);
        finish();
    }
        @Override
        public void onClick(View v) {
            ManagerClass.hideKeyboard(this);
            switch (v.getId()) {

                case R.id.eventStartDate:
                    isStartDate = true;
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            Activity_Events_Add_new.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    // The minimum date is today, so past dates cannot be picked; the end-date
                    // picker below uses the same limit.
                    dpd.setMinDate(now);
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    break;
                case R.id.eventEndDate:
                    isStartDate = false;
                    Calendar now1 = Calendar.getInstance();
                    DatePickerDialog dpd1 = DatePickerDialog.newInstance(
                            Activity_Events_Add_new.this,
                            now1.get(Calendar.YEAR),
                            now1.get(Calendar.MONTH),
                            now1.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd1.setMinDate(now1);
                    dpd1.show(getFragmentManager(), "Datepickerdialog");
                    break;

                case R.id.eventStartTime:
                    isStartTime = true;
                    Calendar now2 = Calendar.getInstance();
                    // The picker opens on the current hour and minute in 24-hour mode, and the
                    // chosen time comes back through onTimeSet.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            Activity_Events_Add_new.this,
                            now2.get(Calendar.HOUR_OF_DAY),
                            now2.get(Calendar.MINUTE),
                            true
                    );
                    tpd.show(getFragmentManager(), "Timepickerdialog");
                    break;
                case R.id.eventEndTime:
                    isStartTime = false;
                    Calendar now3 = Calendar.getInstance();
                    TimePickerDialog tpd1 = TimePickerDialog.newInstance(
                            Activity_Events_Add_new.this,
                            now3.get(Calendar.HOUR_OF_DAY),
                            now3.get(Calendar.MINUTE),
                            true
                    );
                    tpd1.show(getFragmentManager(), "Timepickerdialog");
                    break;
                case R.id.btnEventInsert:
                    name = etEventName.getText().toString().trim();
                    String startDate = tvEventStartDate.getText().toString().trim();
                    String endDate = tvEventEndDate.getText().toString().trim();
                    String startTime = tvEventStartTime.getText().toString().trim();
                    String endTime = tvEventEndTime.getText().toString().trim();
                    // Date and time texts are joined with a space and sent as they are, e.g.
                    // "dd/MM/yyyy HH:mm:ss".
                    eventStart = startDate +" " + startTime;
                    eventEnd = endDate + " " + endTime;
                    discription = etEventDesc.getText().toString().trim();

                    // All six values must be filled in after trimming; otherwise a toast asks for
                    // the details and nothing is sent.
                    if(name.matches("") ||startDate.matches("") || startTime.matches("")||
                            endDate.matches("") || endTime.matches("") || discription.matches("")){
                        Toast.makeText(getApplicationContext(), R.string.fillupdetails, Toast.LENGTH_LONG).show();
                    }
                    else {
                        if(urlconn.isNetworkAvailable(Activity_Events_Add_new.this)){
                            // A size below 2 means the list holds only the placeholder, so no
                            // photo has been added yet. The break leaves the switch without
                            // starting the upload.
                            if (placePhotos.size() < 2) {
                                Toast.makeText(Activity_Events_Add_new.this, R.string.add_a_photos, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // The task reads name, discription, eventStart and eventEnd from the
                            // fields set just above.
                            new InsertEvent().execute();
                        }else {
                            Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

            case R.id.open_camera:
                // ImageName has to be set before the camera screen is launched, because
                // onActivityResult reads it to locate the saved image.
                ImageName = String.valueOf(System.currentTimeMillis());
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("Camera_Side", 0);
                intent.putExtra("ImageName", ImageName);
                startActivityForResult(intent, 2);
                break;
            case R.id.choose_from_gallery:
                // Create intent to Open Image applications like Gallery, Google
                // Photos
                Intent galleryIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(galleryIntent, 1);

                break;
            default:
                break;
            }
        }

        /**
         * Runs on the UI thread after a successful insert and needs the pDialog that InsertEvent
         * created. The server's Photo_info array is matched to placePhotos by index: entry i with
         * success 1 gets bitmap i written to its Photo_location, and entries that report failure
         * or point outside the photo folder are skipped. Whether the writes succeed or something
         * throws, the dialog closes and the screen finishes with RESULT_OK.
         */
        public void save_image_to_Sd(JSONObject jpinfo) {
            try {
                JSONArray photoInfo = jpinfo.getJSONArray("Photo_info");
                upload_status = new ArrayList<Integer>(photoInfo.length());
                pDialog.setMessage(getResources().getString(R.string.upload_image));
                for (int i = 0; i < photoInfo.length(); i++) {
                    upload_status.add(0);
                    JSONObject jobj = photoInfo.getJSONObject(i);
                    if (jobj.getInt(TAG_SUCCESS) == 1) {
                        String location = jobj.getString("Photo_location");
                        File file = fileUtils.getFile(location);
                        if (!isInPhotoFolder(file, location)) {
                            Log.e("TAG", "Photo location outside photo folder: " + location);
                            continue;
                        }
                        FileUtils.writeFile(Activity_Events_Add_new.this, placePhotos.get(i), file, R.drawable.defaultimg);
                        Log.d("PHOTO", "" + jobj.toString());
                    }
                }
                pDialog.dismiss();
                setResult(RESULT_OK);
                finish();
                Toast.makeText(Activity_Events_Add_new.this, "Insert Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e("TAG", "Error in image saving.");
                pDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

        }

        /**
         * Takes the last path component of location, asks fileUtils for a file with that name, and
         * uses the canonical parent of the result as the photo folder. The file passes only when
         * its canonical path starts with that folder plus a separator, so a location whose ..
         * segments or links resolve somewhere else returns false. An IOException from resolving
         * the paths reaches the catch block in save_image_to_Sd.
         */
        private boolean isInPhotoFolder(File file, String location) throws IOException {
            // For example, a location of "sub/a.jpg" gives the name "a.jpg", and the canonical
            // parent directory of that file becomes the base folder.
            File base = fileUtils.getFile(new File(location).getName()).getCanonicalFile().getParentFile();
            if (base == null) {
                return false;
            }
            return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Posts the event in the background. The constructor reads the user id on the thread that
         * creates the task, onPreExecute shows a progress dialog that cannot be cancelled,
         * doInBackground sends the form, and onPostExecute either stores the photos or reports the
         * failure.
         */
        class InsertEvent extends AsyncTask<String, Object, JSONObject> {
            int user_id;
            public InsertEvent()
            {
                user_id = dbModel.selectCurrentUserId();
            }
            @Override
            protected void onPreExecute() {
                pDialog = new ProgressDialog(Activity_Events_Add_new.this);
                pDialog.setMessage(getResources().getString(R.string.Registeringevent));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                if(!isFinishing()){
                    pDialog.show();
                }
                super.onPreExecute();
            }
            /**
             * Always builds exactly five entries, one per image field. An entry is "NO" for an
             * empty slot or the placeholder cell, and otherwise the string
             * ManagerClass.convert_bitmap_byte returns for that bitmap. For example, two photos
             * plus the placeholder (size 3) give [photo0, photo1, NO, NO, NO], and five photos
             * with no placeholder give five encoded entries.
             */
            public void add_images_data()
            {
                images_data = new ArrayList<String>();
                for (int i= 0;i<5;i++)
                {
                    if(placePhotos.size() > i)
                    {
                        String data ;
                        if(i == placePhotos.size() - 1 && add_loading_image )
                        {
                            data = "NO";
                        } else
                        {
                            data = ManagerClass.convert_bitmap_byte(placePhotos.get(i));
                        }
                        images_data.add(data);

                    }else {
                        images_data.add("NO");
                    }
                    Log.d("ImageDate",""+images_data.get(i));
                }
            }
            @Override
            protected JSONObject doInBackground(String... args) {

                String uid =  String.valueOf(user_id);
                HashMap<String, String> allMap = new HashMap<String, String>();
                // The creator is also recorded as the first joined user, and the event starts out
                // active.
                allMap.put("event_register_userid",uid);
                allMap.put("event_name",name);
                allMap.put("event_desc",discription);
                allMap.put("event_start_time",eventStart);
                allMap.put("event_end_time",eventEnd);
                allMap.put("event_joined_users",uid);
                allMap.put("event_is_active","1");
                allMap.put("place_id", placeid);

                add_images_data();
                // images_data always has five entries, so get(0) through get(4) stay in range.
                allMap.put("image1",images_data.get(0));
                allMap.put("image2",images_data.get(1));
                allMap.put("image3",images_data.get(2));
                allMap.put("image4",images_data.get(3));
                allMap.put("image5",images_data.get(4));

                // getting JSON Object
                JSONObject json = jsonParser.performPostCall(URL_EVENT_INSERT_DATA,
                        allMap);
                // check log cat fro response
                Log.d("Create Response", String.valueOf(json));
                return json;
            }

            protected void onPostExecute(JSONObject jpinfo) {
                if(jpinfo != null) {
                    try {
                        // A success value of 1 hands over to save_image_to_Sd, which dismisses the
                        // dialog and finishes the screen. Any other value shows the server's
                        // message and leaves the form open for another try.
                        if (jpinfo.getInt(TAG_SUCCESS) == 1) {
                            save_image_to_Sd(jpinfo);
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(Activity_Events_Add_new.this, jpinfo.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Toast.makeText(Activity_Events_Add_new.this, e.toString(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // With no response at all, the screen closes after the toast, returning
                    // RESULT_CANCELED through onBackPressed.
                    pDialog.dismiss();
                    Toast.makeText(Activity_Events_Add_new.this, "Error in registering Event, Please try again", Toast.LENGTH_SHORT).show();

                    onBackPressed();
                }
            }
        }

        /**
         * First reads only the image bounds, then halves the scale while both halved sides stay at
         * 600 pixels or more, and finally decodes with that power-of-two inSampleSize. For
         * example, 2400x1800 halves once to 1200x900; a second halving would bring 900 down to
         * 450, so scale is 2 and the bitmap comes out at about 1200x900. If the bounds cannot be
         * read, the sizes are negative, the loop stops at once and scale stays 1. Returns null if
         * decoding throws.
         */
        private Bitmap decodeFile(String PicturePath) {
            try {

                // Decode image size
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(PicturePath, o);
                // The new size we want to scale to
                final int REQUIRED_SIZE = 600;

                // Find the correct scale value. It should be the power of 2.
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
                Log.d("Scaletype", "" + scale);

                // Decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                return  BitmapFactory.decodeFile(PicturePath, o2);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    /**
     * Filled by save_image_to_Sd with one zero per photo entry returned by the server.
     */
    ArrayList<Integer> upload_status;
    @Override
    public void onDateSet(DatePickerDialog view, int selectedYear, int selectedMonth, int selectedDay) {
        String year1 = ""+selectedYear;
        String month1 = ""+(selectedMonth+1);
        String day1 = ""+selectedDay;
        if (selectedMonth + 1 < 10) {
            month1 = "0" + month1;
        }
        if (selectedDay < 10) {
            day1 = "0" + day1;
        }
        if(isStartDate){
            tvEventStartDate.setText(day1 + "/" + month1 + "/" + year1);
        } else {
            tvEventEndDate.setText(day1 + "/" + month1 + "/" + year1);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hour = ""+hourOfDay;
        String minu = ""+minute;
        String sec = ""+second;
        if(minute < 10){
            minu = "0"+minu;
        }
        if(hourOfDay < 10){
            hour = "0"+hour;
        }
        if(second < 10){
            sec = "0"+sec;
        }
        if(isStartTime){
            tvEventStartTime.setText(hour+":"+minu+":"+sec);
        } else{
            tvEventEndTime.setText(hour+":"+minu+":"+sec);
        }
    }
}
