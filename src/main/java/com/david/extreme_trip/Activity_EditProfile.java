/*
 * Lets the logged-in user edit their profile name, gender, date of birth and photo, and change
 * their password. onCreate loads the user's row from DBModel into val and fills the views. Every
 * click, including those on views inside dialogs built on demand, goes through the one onClick
 * switch by view id. Each dialog helper builds a fresh Dialog and rebinds the fields its buttons'
 * handlers read, so those handlers depend on that dialog being opened first. Saving writes the
 * photo to its local file, then UpdateUserProfile posts the fields to the server and, on success,
 * stores them locally and closes with RESULT_OK.
 */
package com.david.extreme_trip;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.extra.RoundedImageView;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Activity_EditProfile extends AppCompatActivity implements View.OnClickListener {
    /**
     * The photo shown and saved. It starts as the default drawable, is replaced by the stored file
     * in onCreate, then by any gallery or camera result, and is the bitmap written to file and
     * uploaded.
     */
    Bitmap bmp;
    RoundedImageView roundedImageView;
    JSONParser jsonParser = new JSONParser();
    private ProgressDialog pDialog;
    Toolbar toolbar;
    RelativeLayout rlv,rlv1;
    URLConnector urlconn=new URLConnector();
    TextView male,female,notsay;
    /**
     * Each dialog is rebuilt on every open, and the click handlers cancel whichever instance was
     * assigned last.
     */
    Dialog photoSourceDialog,passwordDialog,genderDialog,dobDialog;
    DatePicker dob;
    /**
     * fname, uid, gend, dd and uimage are set in the change case before UpdateUserProfile runs,
     * which reads them from the background thread and again in onPostExecute.
     */
    String curent_bod,gend,dd,fname,uimage,uid,final_gender,source;
    Button savedate,change;
    TextView gender,tvdob,email,changefavoritecategories,chagepass,error;
    ImageView img;
    EditText newpass,oldpass,fullname;
    Button savepass;
    DBModel dbModel;
    FileUtils fileUtils;
    /**
     * The logged-in user's row from check_already_login, read by key such as User_email,
     * User_gender, User_dob and User_imagepath.
     */
    ContentValues val;
    int day, month, year;
    private String URL_USER_DETAILS_UPDATE = "http://app-server.example/demo/directory/%40dm%21n/mobile/user_details_update.php";
    /**
     * The response key checked in doInBackground; a value of 1 counts as success.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int PERMISSION_ALL = 1;
    /**
     * All three must be granted before the photo source dialog opens.
     */
    String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns no RESULT_OK, so bmp and the open chooser dialog are
        // left as they were.
        if (resultCode==RESULT_OK) {
            if (data != null) {
                // Codes 1 (gallery) and 2 (camera) match the startActivityForResult calls in
                // onClick.
                if(requestCode==1||requestCode==2) {
                    if (requestCode == 1) {
                        Uri selectedImage = data.getData();
                        // The gallery returns a content URI, which is resolved to a file path
                        // through the MediaStore DATA column.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        boolean hasRow = cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // The path stays null when the query finds no row or the column is absent.
                        String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Downsamples to save memory. The decoder rounds the value down to a power
                        // of two, so 3 acts as 2 and a 4000x3000 photo decodes to about 2000x1500.
                        options.inSampleSize = 3;
                        bmp = BitmapFactory.decodeFile(picturePath, options);
                    }
                    if (requestCode == 2) {
                        // Without an output URI, the camera returns a small thumbnail bitmap under
                        // the "data" extra.
                        bmp = (Bitmap) data.getExtras().get("data");
                    }
                    // Both sources share this step. photoSourceDialog is set here because requests
                    // 1 and 2 are started only from its rows.
                    roundedImageView.setImageBitmap(bmp);
                    photoSourceDialog.cancel();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // Placeholder until the stored picture is read a few lines below.
        bmp = BitmapFactory.decodeResource(getResources(),R.drawable.defaultimg);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.Editprofile);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles as a back press.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        roundedImageView=(RoundedImageView) findViewById(R.id.profile_image);
        email = (TextView) findViewById(R.id.email_id);
        changefavoritecategories=(TextView) findViewById(R.id.changefavoritecategories);
        chagepass=(TextView) findViewById(R.id.chagepass);
        change=(Button) findViewById(R.id.change);
        gender = (TextView) findViewById(R.id.gender);
        tvdob = (TextView) findViewById(R.id.tvdob);
        fullname = (EditText) findViewById(R.id.fullname);
        dbModel = DBModel.getInstance(getApplicationContext());
        fileUtils = new FileUtils(getApplicationContext(), "Profile pictures");
        val = new ContentValues();
        // Replaces the empty ContentValues created just above with the stored login row.
        val = dbModel.check_already_login();
        email.setText(getResources().getString(R.string.Email) + " " + val.getAsString("User_email"));
        final_gender = val.getAsString("User_gender");
        curent_bod = val.getAsString("User_dob");
        fname = val.getAsString("User_fullname");
        Log.d("FullName",""+fname);
        fullname.setText(fname);
        // An empty stored date is shown as "-". The change case turns "-" back into "", and
        // changeDOB skips parsing it.
        if (curent_bod.equals("")) {
            tvdob.setText("-");
        } else {
            tvdob.setText(curent_bod);
        }
        // An empty gender is shown as the Notdefined text, which the change case also maps back to
        // "".
        if (final_gender.equals("")) {
            gender.setText(R.string.Notdefined);
        } else {
            gender.setText(final_gender);
        }
        // The stored image path is resolved inside the "Profile pictures" folder, and readFromFile
        // is given the default drawable id along with the file.
        File file = fileUtils.getFile(val.getAsString("User_imagepath"));
        bmp=FileUtils.readFromFile(this,file,R.drawable.defaultimg);
        roundedImageView.setImageBitmap(bmp);
        // All these listeners go to this activity's onClick.
        roundedImageView.setOnClickListener(this);
        change.setOnClickListener(this);
        chagepass.setOnClickListener(this);
        gender.setOnClickListener(this);
        tvdob.setOnClickListener(this);
        changefavoritecategories.setOnClickListener(this);

    }
    /**
     * Returns true below Android M, where no runtime check is done, and also when context or
     * permissions is null. Otherwise it returns false at the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                Log.e("TAG", permission + " Permission is : " + ContextCompat.checkSelfPermission(this, permission));
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("TAG", "Permission is taked. : " + permission);
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "onRequest Permission Result called");
        switch (requestCode) {
            case PERMISSION_ALL: {
                // The map is seeded as granted, so only entries in the returned arrays can fail
                // the check. For example, if CAMERA comes back as PERMISSION_DENIED (-1), the
                // toast is shown instead of the dialog.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {
                   openPhotoSourceDialog();
                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chagepass:
                changepassDialog();
                break;
            // The bitmap is written to the local file before the name check and network check, so
            // the local picture changes even when no upload follows.
            case R.id.change:
                uimage = val.getAsString("User_imagepath");
                File file = fileUtils.getFile(uimage);
                Log.d("Bmp",""+bmp);
                FileUtils.writeFile(this,bmp,file,R.drawable.defaultimg);
                uid = val.getAsString("User_id");
                fname = fullname.getText().toString();
                // An empty full name stops the update with a toast.
                if (!fname.equals("")) {
                    dd = tvdob.getText().toString();
                    // Undoes the display placeholders set in onCreate, so the server receives ""
                    // for an unset date or gender.
                    if (dd.equals("-")) {
                        dd = "";
                    }

                    gend = gender.getText().toString();
                    if (gend.equals(getResources().getString(R.string.Notdefined))) {
                        gend = "";
                    }
                    Log.d("Gender", gend);
                    if (urlconn.isNetworkAvailable(this)) {
                        // The task reads the fields set just above, so they must be assigned
                        // before execute.
                        new UpdateUserProfile(file).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Can't establish a reliable connection to the server", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(this, "Enter FullName", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.profile_image:
                // When permissions are missing, the request result arrives in
                // onRequestPermissionsResult, which opens the dialog only if all are granted.
                if (!hasPermissions(this, PERMISSIONS)) {
                    Log.e("TAG", "Permission is denied so take permission");
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }
                else{
                    openPhotoSourceDialog();
                }
                break;
            case R.id.choose_from_gallery:
                // Request code 1 selects the gallery branch in onActivityResult.
                Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent1, 1);
                break;
            case R.id.open_camera:
                // Request code 2 selects the thumbnail branch in onActivityResult.
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 2);
                break;
            // This button exists only in the password dialog, so newpass, oldpass and error are
            // bound. The login row is read again to get the current password and source.
            case R.id.save_data:
                String pass = newpass.getText().toString();
                ContentValues values = dbModel.check_already_login();
                error.setVisibility(View.GONE);
                uid = values.getAsString("User_id");
                source = values.getAsString("User_source");
                ManagerClass.hideKeyboard(this);
                Log.d("values", uid +" "+ source);
                // New passwords of 6 characters or fewer are rejected, so at least 7 are needed.
                // For example, "abc123" shows the error text.
                if(newpass.getText().toString().length()<=6){
                    Log.d("less than 6","called "+newpass.getText().toString().length());
                    error.setVisibility(View.VISIBLE);
                }
                else{
                            // For source "Other" with a stored password of exactly "Other", the
                            // old-password field must be left empty. Any other stored password
                            // must be typed exactly as the old one.
                            if(source.equals("Other")){
                                if((values.getAsString("User_password").equals("Other"))) {
                                    if (oldpass.getText().toString().equals("")) {
                                    // The password is updated only in the local database and is
                                    // not posted to the server.
                                    dbModel.updatePassword(pass, uid);
                                    error.setVisibility(View.GONE);
                                        passwordDialog.cancel();
                                        ManagerClass.hideKeyboard(this);
                                    }
                                    else {
                                        Toast.makeText(this, R.string.warning_pass, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    if (oldpass.getText().toString().equals(values.getAsString("User_password"))) {
                                    dbModel.updatePassword(pass, uid);
                                    error.setVisibility(View.GONE);
                                        passwordDialog.cancel();
                                        ManagerClass.hideKeyboard(this);
                                    }
                                    else {
                                        Toast.makeText(this, R.string.errorpass, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            else {
                                // Any source other than "Other" must supply the stored password as
                                // the old one.
                                if (oldpass.getText().toString().equals(values.getAsString("User_password"))) {
                                    dbModel.updatePassword(pass, uid);
                                    error.setVisibility(View.GONE);
                                    passwordDialog.cancel();
                                    ManagerClass.hideKeyboard(this);
                                } else {
                                    Toast.makeText(this, R.string.errorpass, Toast.LENGTH_SHORT).show();
                                }
                    }
                }
            break;
            case R.id.changefavoritecategories:
                Intent ii=new Intent(getApplicationContext(),Activity_Change_Favorite_Categories.class);
                startActivity(ii);
                break;
            // Each choice marks its row, writes the text into the gender view and closes the
            // dialog. The value is saved only when the change button is pressed.
            case R.id.male:
                male.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.gender_select,0);
                gender.setText(getResources().getString(R.string.male));
                genderDialog.cancel();
                break;
            case R.id.female:
                female.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.gender_select,0);
                gender.setText(getResources().getString(R.string.female));
                genderDialog.cancel();
                break;
            case R.id.notsay:
                notsay.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.gender_select,0);
                gender.setText(getResources().getString(R.string.Notdefined));
                genderDialog.cancel();
                break;
            case R.id.gender:
                // The dialog is built first so male, female and notsay exist. The current text
                // then decides which row is marked, and any text other than male or female marks
                // notsay.
                changeGender();
                gend=gender.getText().toString();
                if(gend.equals(getResources().getString(R.string.male))){
                    male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gender_select, 0);
                    // Padding is in pixels between the text and the check drawable.
                    male.setCompoundDrawablePadding(15);
                }
                else if(gend.equals(getResources().getString(R.string.female))){
                    female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gender_select, 0);
                    female.setCompoundDrawablePadding(15);
                }
                else{
                    notsay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gender_select, 0);
                    notsay.setCompoundDrawablePadding(15);
                }
                break;
            case R.id.savedate:
                // For example, the picker set to 5 March 1990 gives month 2, which is stored as
                // "5-3-1990".
                month = dob.getMonth();
                day = dob.getDayOfMonth();
                year = dob.getYear();
                // DatePicker months are zero-based; the stored date uses 1-12
                dd = day+"-"+(month+1)+"-"+year;
                tvdob.setText(dd);
                dobDialog.cancel();
                break;
            case R.id.tvdob:
              changeDOB();
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key, so RESULT_OK is set.
        if (item.getItemId() == android.R.id.home) {
            ManagerClass.hideKeyboard(this);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The caller always receives RESULT_OK, whether the user simply backs out or a successful
        // update calls this method.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }
    /**
     * A new dialog is built on each call. Its camera and gallery rows send clicks to the
     * open_camera and choose_from_gallery cases.
     */
    public void openPhotoSourceDialog() {
        photoSourceDialog = new Dialog(this);
        photoSourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoSourceDialog.setContentView(R.layout.popup_camera_option);
        photoSourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        photoSourceDialog.setCancelable(true);
        rlv = (RelativeLayout) photoSourceDialog.findViewById(R.id.open_camera);
        rlv.setOnClickListener(this);
        rlv1 = (RelativeLayout) photoSourceDialog.findViewById(R.id.choose_from_gallery);
        rlv1.setOnClickListener(this);
        photoSourceDialog.show();
    }
    /**
     * Rebinds newpass, oldpass and error to this new dialog's views, which the save_data case
     * reads.
     */
    public void changepassDialog() {
        passwordDialog = new Dialog(this);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setContentView(R.layout.popup_change_password);
        passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        newpass = (EditText) passwordDialog.findViewById(R.id.newpass);
        oldpass = (EditText) passwordDialog.findViewById(R.id.oldpass);
        error = (TextView) passwordDialog.findViewById(R.id.error);
        error.setVisibility(View.GONE);
        savepass = (Button) passwordDialog.findViewById(R.id.save_data);
        savepass.setOnClickListener(this);
        passwordDialog.show();
    }
    /**
     * Rebinds male, female and notsay to the new dialog's rows before onClick marks the current
     * selection.
     */
    public void changeGender() {
        genderDialog = new Dialog(this);
        genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        genderDialog.setContentView(R.layout.popup_gender_dialog);
        genderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        notsay=(TextView)genderDialog.findViewById(R.id.notsay);
        male=(TextView)genderDialog.findViewById(R.id.male);
        female=(TextView)genderDialog.findViewById(R.id.female);
        notsay.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        genderDialog.show();

    }
    /**
     * Rebinds dob, which the savedate case reads back.
     */
    public void changeDOB() {
        dobDialog = new Dialog(this);
        dobDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dobDialog.setContentView(R.layout.popup_dateofbirth_dialog);
        dobDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dob = (DatePicker) dobDialog.findViewById(R.id.datePicker1);
        if (!tvdob.getText().toString().equals("-")) {
            // Parses the "day-month-year" text written by the savedate case. "5-3-1990" becomes
            // updateDate(1990, 2, 5), because DatePicker months start at zero.
            String[] fixeddate = tvdob.getText().toString().split("-");
            int day = Integer.parseInt(fixeddate[0]);
            int month = Integer.parseInt(fixeddate[1]);
            int year = Integer.parseInt(fixeddate[2]);
            dob.updateDate(year, month - 1, day);
        }
        savedate=(Button)dobDialog.findViewById(R.id.savedate);
        savedate.setOnClickListener(this);
        dobDialog.show();
    }
    /**
     * Uploads the edited profile off the UI thread and, on success, mirrors it into the local
     * database.
     */
    class UpdateUserProfile extends AsyncTask<String, String, String> {
        File file;
        public UpdateUserProfile(File file) {
            this.file = file;
        }
        /**
         * The progress dialog is shown only while the activity is not finishing.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Activity_EditProfile.this);
            pDialog.setMessage(getResources().getString(R.string.UpdatingProfile));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            if (!isFinishing()) {
                pDialog.show();
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            String userFullName = fname;
            String userUserId = uid;
            String userGender = gend;
            String userDob = dd;
            String userImage = uimage;
            Log.d("Open dialog details", userFullName + userGender + userDob);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("User_id", userUserId));
            params.add(new BasicNameValuePair("User_fullname", userFullName));
            params.add(new BasicNameValuePair("User_gender", userGender));
            params.add(new BasicNameValuePair("User_dob", userDob));
            params.add(new BasicNameValuePair("User_imagepath", userImage));
            params.add(new BasicNameValuePair("User_image", ManagerClass.convert_bitmap_byte(bmp)));
            JSONObject json = jsonParser.makeHttpRequest(URL_USER_DETAILS_UPDATE, "POST", params);
            try {
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    String update_date = json.getString("date_updated");
                    return update_date;
                } else {
                    return null;
                }
            } catch (Exception e) {

            }

            return null;

        }

        @Override
        protected void onPostExecute(String update_date) {
            if (update_date != null) {
                dbModel.updateUserProfile(fname, gend, dd, uid,update_date);
                pDialog.dismiss();
                onBackPressed();
            } else {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.cantestablish, Toast.LENGTH_SHORT).show();

            }
        }


    }
}
