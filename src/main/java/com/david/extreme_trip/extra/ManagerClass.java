package com.david.extreme_trip.extra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.david.extreme_trip.Activity_ChooseCategories;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Comparator;

/**
 * Static helpers shared by the screens. Every method that is handed a Context keeps its
 * application context, which isNetworkConnected() then asks about connectivity.
 */
public class ManagerClass {

	private static Context appContext;

	private static void keep(Context context) {
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	//THE KEPT CONTEXT, OR THE RUNNING APPLICATION WHEN NO CALLER HAS HANDED ONE YET
	private static Context context() {
		if (appContext == null) {
			try {
				Object app = Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				keep((Context) app);
			} catch (Exception e) {
				// NO APPLICATION REACHABLE
			}
		}
		return appContext;
	}

	//TRUE WHEN ANDROID REPORTS A CONNECTED ACTIVE NETWORK
	public static boolean isNetworkConnected() {
		Context c = context();
		if (c == null) return false;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean emailaddressvalidation(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	//BASE64 TEXT (NO LINE BREAKS) OF THE BITMAP AS JPEG; "NO" FOR NO BITMAP
	public static String convert_bitmap_byte(Bitmap bmp) {
		if (bmp == null) return "NO";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	//THE "Extreme trip" FOLDER ON EXTERNAL STORAGE THAT FileUtils PUTS ITS FOLDERS IN
	public static void createDirectory() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/Extreme trip");
			if (!dir.exists()) dir.mkdirs();
		}
	}

	public static void hideKeyboard(Activity activity) {
		keep(activity);
		View view = activity.getCurrentFocus();
		if (view == null) view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	//{GPS ENABLED, NETWORK LOCATION ENABLED}; lm MAY BE NULL
	public static boolean[] check_location_status(LocationManager lm, Context context) {
		keep(context);
		boolean[] status = new boolean[2];
		if (lm == null) lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return status;
		try {
			status[0] = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}
		try {
			status[1] = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}
		return status;
	}

	//SIZE IN PIXELS TO DECODE FULL-SCREEN IMAGES AT: THE SCREEN WIDTH
	public static int getImageSize(Context context) {
		keep(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	//CATEGORIES BY NAME, A TO Z, IGNORING CASE
	public static Comparator<Activity_ChooseCategories.category_items> acesending_sort_by_name =
			new Comparator<Activity_ChooseCategories.category_items>() {
				@Override
				public int compare(Activity_ChooseCategories.category_items a, Activity_ChooseCategories.category_items b) {
					return String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
				}
			};

	//CATEGORY NAMES, A TO Z, IGNORING CASE
	public static Comparator<String> acesending_sort_cate_names = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
		}
	};
}
