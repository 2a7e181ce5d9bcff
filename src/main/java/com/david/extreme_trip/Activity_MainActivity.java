package com.david.extreme_trip;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.david.extreme_trip.db.DBModel;
import com.david.extreme_trip.extra.ManagerClass;
import com.david.extreme_trip.fileUtils.FileUtils;
import com.david.extreme_trip.network.JSONParser;
import com.david.extreme_trip.network.URLConnector;
import com.david.extreme_trip.network.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MainActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener {

	//DATABASE
	DBModel dbModel;


	private static final String TAG_MESSAGE="message";
	private static final String TAG_SUCCESS = "success";
	JSONParser jsonParser = new JSONParser();

	//URLs AND OTHER STATE VARIABLES
	private String URL_USER_INSERT="http://travel-backend.example/api/user_insert.php";
	private String URL_USER_LOGIN="http://travel-backend.example/api/user_login.php";
	URLConnector urlconn=new URLConnector();
	private ProgressDialog pDialog;
	Bitmap bmp=null;
	int[] image_ids={R.drawable.image2,R.drawable.image3};
	int random_num = 0;

	//GOOGLE LOGGING INTEGERS DECLARATION
	private static final int RC_SIGN_IN = 100;
	static int google_button_click = 0;

	//PERMISSION  VARIABLES DECLARE
	final int PERMISSION_ALL = 1;
	String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	boolean IsAccountClicked = false;


	//LAYOUT VARIABLES
	ImageView pro_image,bgimage;
	EditText uname,email,full_name,entered_pwd;
	EditText login_uemail,pwd;
	RelativeLayout rlv,rlv1;
	Button facebook_sign_in_button,sign_in_button,sign_in_dialog,sign_up_dialog;
	TextView signup;
	TextView simple_login,terms;
	Dialog dialog,photoSourceDialog,signInDialog;
	String Source;
	String final_gender;
	String DOB;
	ProgressBar progressBar;
	FileUtils fileUtils ;

	//FB VARIABLES
	CallbackManager callbackManager;
	
	//LOCATION MANAGER VARIABLES
	LocationManager lm = null;

	//GOOGLE VARIABLES
	private GoogleApiClient mGoogleApiClient;
	private boolean mIntentInProgress;
	private boolean mSignInClicked;
	private ConnectionResult mConnectionResult;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		//DELETE APPS TITTLE FEATURE AND SETTING APP TO FULLSCREEN
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 super.onCreate(savedInstanceState);

		//FOR CHECKING PERMISSION GIVEN OR NOT
		IsAccountClicked = true;
		if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}

		//LAYOUT SET
		setContentView(R.layout.activity_splash);

		//GET THE INSTANCE OF THE DBMODEL
		dbModel = DBModel.getInstance(getApplicationContext());

		//CREATE THE FOLLOWING DIRECTORY FOR STATIC FILES DOWNLOAD TO SD CARD
		ManagerClass.createDirectory();

		//GET INSTANCE OF FILEUTILS FOR THE FOLLOWING DIRECTORY
		fileUtils=new FileUtils (getApplicationContext(), "Profile pictures");

		//INITIALIZE THE DRAWABLE LAYOUT RESOURCES
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		bmp=BitmapFactory.decodeResource(getResources(),R.drawable.defaultimg);

		//INITALIZE GAPI CLIENT FOR GOOGLE SAPI SERVICES
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();

		//CHECK IF LOCATION IS ENABLED
		check_location();

		//CHANGE THE IMAGEVIEW AT EVERY MOMENT
		bgimage=(ImageView) findViewById(R.id.bgimage);
		ImageViewAnimatedChange(getApplicationContext(), bgimage);

		//SIGN UP TEXTVIEW
		signup=(TextView) findViewById(R.id.sign_up_new_user);
		signup.setOnClickListener(this);

		//LOGIN THE USER SIMPLE TEXTVIEW
		simple_login=(TextView) findViewById(R.id.loginnow);
		simple_login.setOnClickListener(this);

		//OPEN GOOGLE LOGGING
		sign_in_button=(Button) findViewById(R.id.google_sign_in_button);
		sign_in_button.setOnClickListener(this);

		//CREATE THE DIRECTORY IN THE SD CARD SYSTEM
		ManagerClass.createDirectory();

		//FACEBOOK LOGIN AND INTIALIZE BUTTON SIGN IN OPTION
		facebook_sign_in_button=(Button) findViewById(R.id.facebook_sign_in_button);
		facebook_sign_in_button.setOnClickListener(this);
		callbackManager = CallbackManager.Factory.create();
		
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			
            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.e("TAG", "Result : " + loginResult.toString());

				//GET THE RESPONSE FROM OBJECT
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

								//GET THE INFORMATION OF THE USER
                                Log.i("Login", response.toString());
                                try {

									//INTIALIZE DATA FROM JSONOBJECT
                                    String id = "";
                                    if (object.has("id")) {
                                        id = object.getString("id");
                                    }

                                  try {

										//GET THE PROFILE PICTURES
                                        URL profile_pic = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
										Log.i("profile_pic", profile_pic + "");

									}catch (MalformedURLException e) {
										e.printStackTrace();
                                    }

                                    //GET THE INFORMATION OF THE USER FROM JSONOBJECT
                                    String email = "";
                                    if (object.has("email")) {
                                        email = object.getString("email");
                                    }

									String username = email.indexOf('@') < 0 ? email : email.substring(0,email.indexOf('@'));

									String birthday = "";
                                    if (object.has("birthday")) {
                                        birthday = object.getString("birthday");
                                    }

									String gender = "";
                                    if (object.has("gender")) {
                                        gender = object.getString("gender");
                                    }

                                    String name = "";
                                    if (object.has("name")) {
                                        name = object.getString("name");
                                    }

									String prof_url= "http://graph.facebook.com/" + id + "/picture?type=large";

									//IF THE WHOLE BIRTHDAY (MM/DD/YYYY) IS AVAILABLE
									if (birthday.split("/").length==3) {
										String[] tempData = birthday.split("/");
										birthday = tempData[1] + "-" + tempData[0] + "-" + tempData[2];
									}
									else
										birthday="";

									//OPEN DIALOG BOX TO CONFIRM INFORMATION FROM USER
									openDialog("Other", name, username, email, gender, birthday);
									if(urlconn.isNetworkAvailable(Activity_MainActivity.this)){
										new LoadProfileImage(name,username,email,birthday,gender,"facebook").execute(prof_url);
									 }
									 else{
										Toast.makeText(getApplicationContext(), "Can't establish a reliable connection to the server", Toast.LENGTH_SHORT).show();
							       	}
								}

								catch(Exception e) {
                                    e.printStackTrace();

                                }
                            }

                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,first_name,email,birthday,gender");
                request.setParameters(parameters);
                request.executeAsync();
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                Log.e("TAG", "Result : " + "Canceled By User");
            }

				@Override
				public void onError(FacebookException error) {

					//ERROR OCCURED PRINT THE ERROR MESSAGE
					Toast.makeText(Activity_MainActivity.this, "Response : " + error.toString(), Toast.LENGTH_SHORT).show();
					Log.e("TAG", "Result : " + error.toString());
			}
			
			
        });
    }

	private void resolveSignInError() {

		Log.d("resolveSignInError", mGoogleApiClient.isConnecting()+"   "+mGoogleApiClient.isConnected()+"  "+google_button_click);
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				startIntentSenderForResult(mConnectionResult.getResolution()
						.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			} catch (Exception e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		Log.d("onConnectionFailed",mIntentInProgress+" "+result);
		Log.d("onConnectionFailed",mGoogleApiClient.isConnecting()+"   "+mGoogleApiClient.isConnected()+"  "+google_button_click);

		if (!mIntentInProgress) {
			Log.d("onConnectionFailed",""+result);

			mConnectionResult = result;
			if (mSignInClicked && google_button_click==1) {
				resolveSignInError();
				Log.d("onConnectionFailed",""+google_button_click);
			}
			else if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
	}

@Override
    protected void onStart() {
            super.onStart();
            mGoogleApiClient.connect();
    }

@Override
    protected void onStop() {
            super.onStop();
            if (mGoogleApiClient.isConnected()) {
            
                mGoogleApiClient.disconnect();
            }
    }

private void turnGPSOn() {

		String provider = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		if(!provider.contains("gps")){
            //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
		}

	}

	public void show_location_dialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(this.getResources().getString(R.string.gps_network_not_enabled));
		dialog.setPositiveButton(this.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(myIntent, 5);
			}
		});

		dialog.setNegativeButton(this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				finish();
			}
		});
		dialog.show();
	}

	public void check_location(){

		boolean[] location_status = ManagerClass.check_location_status(lm,getApplicationContext());
		if(!location_status[0] && !location_status[1]){
			//SHOW ALERTS FOR ENABLE LOCATION
			show_location_dialog();

		}
		else {
			//CHECK THE CATEGORIES AND USER
			checkfor_currentuser();
		}

	}

	public void checkfor_currentuser(){

		//CHECK FOR SAVED CATEGORIES AND LOGGED IN USER
		int count=dbModel.check_already_login_count();
			if(dbModel.fetch_favourite_categories_names().size()>0){
				startActivity(new Intent(getApplicationContext(),Activity_FirstScreen.class));

			}
			else if (count!=1000){
				startActivity(new Intent(getApplicationContext(), Activity_ChooseCategories.class));
			}
	}

	public void openDialog(String type, String name, String username, String userEmail, String gender, String DOB){

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_sign_up_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.transparent)));
		pro_image=(ImageView)dialog.findViewById(R.id.profile_pic);
		pro_image.setOnClickListener(this);
		uname=(EditText)dialog.findViewById(R.id.username);
		full_name=(EditText)dialog.findViewById(R.id.full_name);
		entered_pwd=(EditText)dialog.findViewById(R.id.password);
		email=(EditText)dialog.findViewById(R.id.email);
		terms=(TextView)dialog.findViewById(R.id.terms);
		terms.setText(Html.fromHtml(getString(R.string.terms_condition)));
		terms.setOnClickListener(this);
		entered_pwd.setVisibility(View.VISIBLE);
		email.setVisibility(View.VISIBLE);
		Source="Direct";
		final_gender = gender;
		this.DOB = DOB;
		if(type.equals("Other")){
			entered_pwd.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			email.setText(userEmail);
			full_name.setText(name);
			uname.setText(username);
			entered_pwd.setText("Other");
			pro_image.setImageBitmap(bmp);
			Source="Other";
		}
		sign_up_dialog=(Button)dialog.findViewById(R.id.sign_up_button);
		sign_up_dialog.setOnClickListener(this);
		dialog.setCancelable(true);
		dialog.show();

		//DISCONNECT IF CONNECTED
		if(mGoogleApiClient.isConnected()){
			mGoogleApiClient.disconnect();
		}

		//FOR CLEARING DATA ON CANCEL EVENT
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (google_button_click == 1) {
					google_button_click--;
				}

				if (mGoogleApiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					mGoogleApiClient.disconnect();
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg);
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
        	Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
		}
		super.onResume();
	}

	public int randInt() {
		  
		  if(random_num == 0){
			  random_num = 1;
		  }
		  else
			  random_num = 0;
		   
	      return random_num;
		}
	
	public static Bitmap decodeSampledFromResource(int resource,
			int reqWidth, int reqHeight, Context mContext) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mContext.getResources(), resource, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory
				.decodeResource(mContext.getResources(), resource, options);
	}

	public static int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public void ImageViewAnimatedChange(Context c, final ImageView v) {
		final Animation anim_out = AnimationUtils.loadAnimation(c,
				R.anim.fade_out);
		final Animation anim_in = AnimationUtils.loadAnimation(c,
				R.anim.fade_in);
		anim_out.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				v.setImageBitmap(decodeSampledFromResource(
						image_ids[randInt()], ManagerClass.getImageSize(getApplicationContext()), ManagerClass.getImageSize(getApplicationContext()), getApplicationContext()));
				anim_in.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						v.startAnimation(anim_out);
					}
				});
				v.startAnimation(anim_in);
			}
		});
		v.startAnimation(anim_out);

	}

	public void openPhotoSourceDialog(){
		photoSourceDialog = new Dialog(this);
		photoSourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		photoSourceDialog.setContentView(R.layout.popup_camera_option);
		photoSourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.white)));
		photoSourceDialog.setCancelable(true);
		rlv=(RelativeLayout)photoSourceDialog.findViewById(R.id.open_camera);
		rlv.setOnClickListener(this);
		rlv1=(RelativeLayout)photoSourceDialog.findViewById(R.id.choose_from_gallery);
		rlv1.setOnClickListener(this);
		photoSourceDialog.show();

	}

	public void openSignInDialog(){

		signInDialog = new Dialog(this);
		signInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		signInDialog.setContentView(R.layout.popup_sign_in_dialog);
		signInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,android.R.color.white)));
		signInDialog.setCancelable(true);
		login_uemail=(EditText)signInDialog.findViewById(R.id.signin_useremail);
		pwd=(EditText)signInDialog.findViewById(R.id.signin_password);
		sign_in_dialog=(Button)signInDialog.findViewById(R.id.signin_button);
		sign_in_dialog.setOnClickListener(this);
		signInDialog.show();
	}

	//CHECK IF GIVEN PERMISSIONS ARE GIVEN TO USE THE APPLICATION
	public boolean hasPermissions(Context context, String... permissions) {

		//RUNTIME PERMISSIONS ARE ONLY CHECKED FROM SDK 23 ON
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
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

				Map<String, Integer> perms = new HashMap<String, Integer>();

				//INITIALIZE ALL PERMISSIONS INTO MAP
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.GET_ACCOUNTS,PackageManager.PERMISSION_GRANTED);

				//FILL ALL MAP WITH PERMISSIONS
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);

				//CHECK IF ALL PERMISSIONS ARE GRANTED
				if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

					if (!IsAccountClicked) {
						openPhotoSourceDialog();
					}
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
		switch(v.getId()){
			
			case R.id.loginnow:
				//OPEN LOGIN DIALOG
				openSignInDialog();
				break;

			case R.id.profile_pic:

				//OPEN IMAGE PERMISSION
				if (!hasPermissions(this, PERMISSIONS)) {
					Log.e("TAG", "Permission is denied so take permission");
					ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
				} else {
					IsAccountClicked = false;
					openPhotoSourceDialog();
				}
				break;

			case R.id.sign_up_new_user:
				openDialog("Simple","","","","","");
				break;

			case R.id.terms:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://travel-backend.example/terms.php"));
				startActivity(browserIntent);
				break;

			 case R.id.signin_button:
        		 
				 ManagerClass.hideKeyboard(this);
				if(urlconn.isNetworkAvailable(Activity_MainActivity.this)) {
					new UserAttemptLogin().execute();
				}
				else
					Toast.makeText(getApplicationContext(),"Can't establish a reliable connection to the server",Toast.LENGTH_SHORT).show();
        		 break;

			 case R.id.choose_from_gallery:
        		 Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				 startActivityForResult(i, 1);
        		 break;

			 case R.id.open_camera:
        		 Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        		 startActivityForResult(intent, 2);
        		 break;

			 case R.id.facebook_sign_in_button:
        		 
				 LoginManager.getInstance()
						 .logInWithReadPermissions(
								 this,
								 Arrays.asList("public_profile", "email", "user_birthday"));
				 break;

			 case R.id.google_sign_in_button:
		        	 IsAccountClicked = true;
		        	 if(!hasPermissions(this,PERMISSIONS))
		    			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		        	 else
		 			 new GoogleSignInButton().execute();
				 break;

			 case R.id.sign_up_button:

				 ManagerClass.hideKeyboard(this);

				if(ManagerClass.emailaddressvalidation(email.getText().toString()))
				{
					if(check_all_inputs()) {

						if(urlconn.isNetworkAvailable(Activity_MainActivity.this))
							new UserSignUp().execute();
						else
							Toast.makeText(getApplicationContext(),R.string.cantestablish,Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(getApplicationContext(),R.string.Missing_inputs, Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(getApplicationContext(), R.string.email_not_valid,Toast.LENGTH_SHORT).show();
				}
				 break;
			 
			 default:
				 break;
		 }
	}

	public void start_next_act_jobj(JSONObject jobj){

		try{
			ContentValues cat=new ContentValues();
			cat.put("User_id",jobj.getString("User_id"));
			cat.put("User_fullname" ,jobj.getString("User_fullname"));
			cat.put("User_name",jobj.getString("User_name"));
			cat.put("User_email",jobj.getString("User_email"));
			cat.put("User_password",jobj.getString("User_password"));
			cat.put("User_imagepath",jobj.getString("User_imagepath"));
			cat.put("User_source",jobj.getString("User_source"));
			cat.put("User_gender",jobj.getString("User_gender"));
			cat.put("User_dob",jobj.getString("User_dob"));
			cat.put("date_added",jobj.getString("date_added"));
			cat.put("date_updated",jobj.getString("date_updated"));
			cat.put("Paid",jobj.getInt("Paid"));
			cat.put("date_paid",jobj.getString("date_paid"));
			dbModel.addUserData(cat);
			startActivity(new Intent(getApplicationContext(), Activity_ChooseCategories.class));
		}
		catch(Exception ex){

		}

	}

	public void start_next_act(JSONObject juinfo){

		try {
			ContentValues cat = new ContentValues();
			cat.put("User_id", juinfo.getInt("User_id"));
			Log.d("User Id string",""+juinfo.getInt("User_id"));
			cat.put("User_fullname", full_name.getText().toString());
			cat.put("User_name", uname.getText().toString());
			cat.put("User_email", email.getText().toString());
			cat.put("User_password", entered_pwd.getText().toString());
			cat.put("User_imagepath", juinfo.getString("User_imagepath"));
			cat.put("User_source", Source);
			cat.put("User_gender", final_gender);
			cat.put("User_dob", DOB);
			cat.put("date_added", juinfo.getString("date_added"));
			cat.put("date_updated", juinfo.getString("date_updated"));
			cat.put("Paid", juinfo.getInt("Paid"));
			cat.put("date_paid", juinfo.getString("date_paid"));
			Log.d("values",final_gender+" "+DOB);
			dbModel.addUserData(cat);
			dialog.cancel();
			startActivity(new Intent(getApplicationContext(),Activity_ChooseCategories.class));
		}
		catch (Exception e){}
	}

	public File save_image_to_Sd(JSONObject juinfo){

		File file =null;
		try {
			ManagerClass.createDirectory();
			file = fileUtils.getFile(juinfo.getString("User_imagepath"));
			Log.d("Bmp",""+bmp);
			FileUtils.writeFile(this,bmp, file,R.drawable.defaultimg);
		} catch (Exception e) {
			file = null;
		}

	return file;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("OnActivity Result", "called");
		if (requestCode == RC_SIGN_IN) {

			if (resultCode != RESULT_OK) {
				mSignInClicked = false;
				Log.d("Resolve Sign in inside", "Result code ok-1  " + resultCode);

			}
			mIntentInProgress = false;
			Log.d("Resolve Sign in inside", "Result code ok-1  " + resultCode);

			if (!mGoogleApiClient.isConnecting()) {
				Log.d("Resolve Sign in inside", "Result code ok-1  " + resultCode);
				mGoogleApiClient.connect();

			}
		}

		 else if (resultCode == RESULT_OK && data != null && ((requestCode == 1) || (requestCode == 2))) {
				if (requestCode == 1) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					boolean hasRow = cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
					cursor.close();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 3;
					bmp = BitmapFactory.decodeFile(picturePath, options);
				}
				if (requestCode == 2) {
					bmp = (Bitmap) data.getExtras().get("data");
				}
				pro_image.setImageBitmap(bmp);
				photoSourceDialog.cancel();
		}
		else if(requestCode == 5){
		    	//Check for gps enable or not
		    	check_location();
		}

		else {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	//CHECK IF ALL USER INPUTS ARE FILLED
	public boolean check_all_inputs(){
		return !(TextUtils.equals(uname.getText().toString(), "") || TextUtils.equals(entered_pwd.getText().toString(), "") || TextUtils.equals(full_name.getText().toString(), "") || TextUtils.equals(email.getText().toString(), ""));
	}

	//CHECK IN DB IF ID AND PWD CORRRECT OR NOT
	public boolean checkdb_entries(String ID, String PWD){
		int i = dbModel.getUserData_fromIDPWD(ID,PWD);
		return (i==1);
	}

	//CHECK IF ALL THE INPUT FILLED ARE NOT EMPTY
	public boolean checkID_PWD(){
		return !(TextUtils.equals(login_uemail.getText().toString(), "") || TextUtils.equals(pwd.getText().toString(), ""));
	}


	@Override
	public void onConnected(Bundle arg0) {
		 mSignInClicked = false;
		 if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null && google_button_click==1){
				Log.d("onConnected", "called");

				 Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

				 String personName = currentPerson.getDisplayName();
				 String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				 String personPhotoUrl = currentPerson.getImage().getUrl();
				 personPhotoUrl = personPhotoUrl.substring(0, personPhotoUrl.length()-2) + 100;
				 String username = email.substring(0,email.indexOf('@'));

				String dob = currentPerson.getBirthday();
				 int g = currentPerson.getGender();
				 String gen="";
				 Log.d("Gender",g+" "+dob);
				 if(g==Person.Gender.MALE)
					 gen="male";
				 else if(g==Person.Gender.FEMALE)
					 gen="female";
				 if(dob==null)
					 dob="";

				 openDialog("Other",personName, username, email, gen, dob);

				 new LoadProfileImage(personName,username,email,dob,gen,"google").execute(personPhotoUrl);
				 
				 
			 }


	}

	@Override
	public void onConnectionSuspended(int arg0) {

		Log.d("onConnectionSuspended", mGoogleApiClient.isConnecting()+"   "+mGoogleApiClient.isConnected()+"  "+google_button_click);

		if (google_button_click == 1) {
			mGoogleApiClient.connect();
	}
	}

	public class getImageFromURL extends AsyncTask<String, String, String> {

		HttpURLConnection conn;
		OutputStream os;
		JSONObject jobj;

		public getImageFromURL(JSONObject jobj){
			this.jobj=jobj;
			ManagerClass.createDirectory();

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				URL imageUrl = new URL(params[0]);
				conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(20000);
				String uimagepath = jobj.getString("User_imagepath");
				conn.setInstanceFollowRedirects(true);
				Log.d("Path",params[0]);

				InputStream is = conn.getInputStream();

				File file = fileUtils.getFile(uimagepath);
				os = new FileOutputStream(file);
				Utils.fastCopy(is, os);
				is.close();
				os.close();
				conn.disconnect();


			} catch (Exception e) {
				Log.d("error",""+e);
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			start_next_act_jobj(jobj);
			super.onPostExecute(result);

		}
	}



	private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {


		String personName = "";
		String uname = "";
		String email = "";
		String birth = "";
		String gender = "";
		String provider = "";
		public LoadProfileImage(String personName,String uname,String email,
								String birth,String gender,String provider) {
			this.personName = personName;
			this.uname=uname;
			this.email=email;
			this.birth = birth;
			this.gender=gender;
			this.provider = provider;
			progressBar.setVisibility(View.VISIBLE);
		}


		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11= null;
			Log.d("onBackground", "called");
			if(provider.equals("google")) {
				try {
					InputStream in = new java.net.URL(urldisplay).openStream();
					mIcon11 = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
			}
			else{
				try {
					HttpGet httpRequest = new HttpGet(java.net.URI.create(urldisplay));
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(httpRequest);
					HttpEntity entity = response.getEntity();
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
					InputStream input = bufHttpEntity.getContent();
					mIcon11 = BitmapFactory.decodeStream(input);
					httpRequest.abort();

				}catch(Exception e){
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
			}
			bmp=mIcon11;
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			progressBar.setVisibility(View.GONE);
			Log.d("onPostExecute", "called");
			if(pro_image!=null)
				 pro_image.setImageBitmap(result);
			super.onPostExecute(result);
		}
	}
	class UserAttemptLogin extends AsyncTask<String, String, JSONObject>{

		String userEmail;
		String userPassword;
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            userEmail=login_uemail.getText().toString();
            userPassword=pwd.getText().toString();
            pDialog = new ProgressDialog(Activity_MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.LogginginUser));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            if(!Activity_MainActivity.this.isFinishing())
            	pDialog.show();
           
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            JSONObject Jobj = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("User_email",userEmail));
            params.add(new BasicNameValuePair("User_password", userPassword));
            Log.d("request!", "starting");

        	JSONObject json = jsonParser.makeHttpRequest(URL_USER_LOGIN, "POST", params);
        	Log.d("Login attempt", ""+json);
        	try {
        		int success = json.getInt(TAG_SUCCESS);
        		if(success==1)
        			Jobj = json.getJSONArray("User_info").getJSONObject(0);
        		else
        			json.getString(TAG_MESSAGE);
        	 } 
        	catch (Exception e) {
				e.printStackTrace();
			}
           
        	return Jobj;

        }

        @Override
        protected void onPostExecute(JSONObject Jobj) {

        	pDialog.dismiss();
        	if (Jobj != null) {

				try {
					String userImageFolder = "http://travel-backend.example/images/user/";
					String path = userImageFolder + Jobj.getString("User_imagepath");
					 if(urlconn.isNetworkAvailable(Activity_MainActivity.this))
						 new getImageFromURL(Jobj).execute(path);
			          else
				         Toast.makeText(getApplicationContext(),R.string.cantestablish,Toast.LENGTH_SHORT).show();
				}
				catch (Exception e){}
        		
        		signInDialog.cancel();
        	}
        	else
        		Toast.makeText(Activity_MainActivity.this, R.string.error_logging, Toast.LENGTH_SHORT).show();
        	
        }
    }
	class UserSignUp extends AsyncTask<String, String, JSONObject>{
		String userEmail;
		String userPassword;
		String userFullName;
		String userName;

		@Override
        protected void onPreExecute() {

			userFullName=full_name.getText().toString();
            userName=uname.getText().toString();       	
            userEmail=email.getText().toString();
            userPassword=entered_pwd.getText().toString();
            pDialog = new ProgressDialog(Activity_MainActivity.this);
            pDialog.setMessage(getResources().getString(R.string.ValidatingUser));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            if(!isFinishing())
            pDialog.show();
            super.onPreExecute();
           
        }
        @Override
        protected JSONObject doInBackground(String... args) {

            String userSource=Source;
            String userGender=final_gender;
            String userDob=DOB;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("User_fullname",userFullName));
            params.add(new BasicNameValuePair("User_name",userName));
            params.add(new BasicNameValuePair("User_email",userEmail));
            params.add(new BasicNameValuePair("User_password", userPassword));
            params.add(new BasicNameValuePair("User_source",userSource));
            params.add(new BasicNameValuePair("User_gender",userGender));
            params.add(new BasicNameValuePair("User_dob",userDob));
            params.add(new BasicNameValuePair("User_image", ManagerClass.convert_bitmap_byte(bmp)));

			try {

				FileUtils fileUtils = new FileUtils(Activity_MainActivity.this,"dataa");
				File file = fileUtils.downloadgetFile("file");
				FileWriter fw = new FileWriter(file.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(ManagerClass.convert_bitmap_byte(bmp));
				bw.close();

			}catch (Exception e){}



            Log.d("Open dialog details",userFullName+" "+userName+" "+userEmail+" "+userSource+" "+URL_USER_INSERT);
        	JSONObject json = jsonParser.makeHttpRequest(URL_USER_INSERT, "POST", params);
        	Log.d("Create Response", ""+json);
        	return json;
        }

        @Override
        protected void onPostExecute(JSONObject juinfo) {
        	pDialog.dismiss();
        	
        	try {
        		if (juinfo != null) {

        			int success = juinfo.getInt(TAG_SUCCESS);
        			if (success == 1) {
						JSONArray jasonarray=juinfo.getJSONArray("User_info");
        				save_image_to_Sd(jasonarray.getJSONObject(0));
        				start_next_act(jasonarray.getJSONObject(0));
        			}
        			else if(juinfo.getString(TAG_MESSAGE).equals("User already exist..!")) {
        				Toast.makeText(getApplicationContext(), "User already exist", Toast.LENGTH_LONG).show();
        			}
        		} else {
        			Toast.makeText(Activity_MainActivity.this, R.string.error_saving_photos, Toast.LENGTH_SHORT).show();
        		}
        	
        	}
        	catch (Exception e){Log.d("errro",""+e);}
        }
    }
	class GoogleSignInButton extends AsyncTask<Void, Void, Void>{

		@Override
        protected void onPreExecute() {
            super.onPreExecute();
           
            pDialog = new ProgressDialog(Activity_MainActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMessage(getResources().getString(R.string.siginingin));
            pDialog.setCancelable(true);
            pDialog.show();
            
        }
        @Override
		protected Void doInBackground(Void... params) {

			if (google_button_click == 0) {
				google_button_click++;
			}

			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				Log.d("Signed in", "");
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				 mGoogleApiClient.disconnect();
				 mGoogleApiClient.connect();
			}

			if (!mGoogleApiClient.isConnecting() && google_button_click==1) {
				mSignInClicked = true;
				Log.d("Onclick google ", "called");
				resolveSignInError();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void file_url) {
			pDialog.dismiss();
		}
	}
}
