package com.david.extreme_trip.fileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * One folder per name under "Extreme trip" on external storage; every file is addressed by name
 * inside DirName.
 */
public class FileUtils {
	private File DirName;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	public String foldername;
	
	
	/* storage folder on external storage, or the cache folder if it is not mounted */
	public FileUtils(Context context, String name){

			this.foldername = name;
			// Unmounted storage puts every instance in the same cache directory whatever the name,
			// so clear() on one empties files that any other instance wrote.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				DirName = new File(Environment.getExternalStorageDirectory()+"/Extreme trip", foldername);
			else
				DirName = context.getCacheDir();
	
			if (!DirName.exists())
				DirName.mkdirs();
		
	}

	/**
	 * DirName stays null with this constructor; only the language and preference methods work
	 * without it.
	 */
	public FileUtils() {
	}

	/* returns files with the  url*/
	public File getFile(String url){
		// A null url becomes the file name "null" rather than throwing.
		String filename = String.valueOf(url);
		File f = new File(DirName, filename);
		return f;
	}

	/*return path of DirName*/
	public File getFolderPath(){
		
		return DirName;
	}
	
	public File downloadgetFile(String name){
		File f = new File(DirName,name);
		
		return f;
	}
	public void clear() {
		
		File[] files = DirName.listFiles();

		if (files != null) {

			for (File f : files) {

				// File.delete fails on non-empty subfolders, so only plain files and empty folders
				// directly inside are removed.
				f.delete();
			}
		}
	}
	
	public static Bitmap readFromFile(Activity act, File fileName, int defaultResourceID){			//Defining the method which reads the file
		Bitmap bmp = null;
		
	        // Any failure opening or reading the file falls back to the resource. An unreadable
	        // image makes decodeStream return null without throwing, so null can still come back.
	        try {
	        	BitmapFactory.Options o2 = new BitmapFactory.Options();
		        // decoding bitmap data from the stream
	            FileInputStream stream2 = new FileInputStream(fileName);
	            
	            bmp = BitmapFactory.decodeStream(stream2, null, o2);
	            stream2.close();
	            
	        } 
	        catch (Exception e) {
	        	bmp = BitmapFactory.decodeResource(act.getResources(), defaultResourceID);
	        }
	        
	    return bmp;
	 }

	
	public static void writeFile(Activity act, Bitmap bmp, File filename, int defaultResourceID) {			//Writes the bitmap to the file
	     

		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		   if (bmp == null )				//Checks either the bmp is null or not
		   {						
			   Log.d("BMP in file utils", "null");					//display error message if it is null
			   bmp = BitmapFactory.decodeResource(act.getResources(), defaultResourceID);
		   }
		   // PNG is lossless, so the quality value 100 has no effect.
		   bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);   //writes the bitmap as PNG
		   try {
			   outStream.close();
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
		
	}
	
/**
 * Codes are 1 English, 2 es, 3 fr, 4 de, 5 ro and 6 iw; any other value gives English. Case 1 and
 * default leave Locale.getDefault() as it was.
 */
public  void changelanguage(int languageCode,Context con){
		
		
		Configuration config = new Configuration();
		
		switch (languageCode) {
	
		case 1:
			config.locale = Locale.ENGLISH;
			break;
			
		case 2:
			Locale locale2 = new Locale("es");
			Locale.setDefault(locale2);
			config.locale = locale2;
			break;
			
		case 3:
			Locale locale3 = new Locale("fr");
			Locale.setDefault(locale3);
			config.locale = locale3;
			break;
			
		case 4:
			Locale locale4 = new Locale("de");
			Locale.setDefault(locale4);
			config.locale = locale4;
			break;
			
			
		case 5:
			Locale locale5 = new Locale("ro");
			Locale.setDefault(locale5);
			config.locale = locale5;
		
			break;
			
		case 6:
			Locale locale6 = new Locale("iw");
			Locale.setDefault(locale6);
			config.locale = locale6;
		
			break;
			default:config.locale = Locale.ENGLISH;
			break;
	
		}

		con.getResources().updateConfiguration(config, con.getResources().getDisplayMetrics());
		// The code is saved exactly as passed, so an unknown value is stored and applied as
		// English on the next fetch.
		savelanpreference(languageCode,con);
	}
   
	/*retrieving preferences */
	public void fetchpreference(Context con){
	    SharedPreferences prefs = con.getSharedPreferences("extreme_trip", Context.MODE_PRIVATE);
	    // Defaults to 1 (English) when nothing has been saved yet.
	    int language=prefs.getInt("language_new",1);
		
	    if(language==0||(language >5 && language<0)){
	    	changelanguage(1,con);}
	    else{
	    	changelanguage(language,con);}
	    
	}
	
	/*Saving preferences*/
	public void savelanpreference(int languageCode,Context con){
		prefs = con.getSharedPreferences("extreme_trip",Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("language_new",languageCode);
		editor.commit();
		}

}
