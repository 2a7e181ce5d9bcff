package com.david.extreme_trip.fileUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.david.extreme_trip.R;
import com.david.extreme_trip.network.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows an image from a URL in an ImageView. The image is looked for in memory, then in this
 * loader's FileUtils folder (file named by the URL's last path segment, "%20" read as a space, so
 * a picture the app saved there under its own name is found), then downloaded on a small thread
 * pool and saved to that folder. R.drawable.loading_image shows until it arrives; a failed load
 * leaves it there.
 */
public class ImageLoader {

	private static final int MAX_SIDE = 1024;
	//DAEMON THREADS, SO A PENDING DOWNLOAD NEVER KEEPS THE PROCESS ALIVE
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> MEMORY =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};

	private final FileUtils fileUtils;
	private final Handler handler = new Handler(Looper.getMainLooper());
	//THE URL EACH VIEW SHOULD SHOW NOW, SO A RECYCLED ROW IGNORES ITS OLD DOWNLOAD
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context, String folder) {
		fileUtils = new FileUtils(context, folder);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap cached = MEMORY.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.loading_image);
		POOL.submit(new Runnable() {
			@Override
			public void run() {
				if (!url.equals(imageViews.get(imageView))) return;
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) return;
				MEMORY.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1).replace("%20", " ");
		File file = fileUtils.getFile(name);
		if (file.exists()) {
			Bitmap b = decode(file.getPath());
			if (b != null) return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			Utils.fastCopy(is, data);
			is.close();
			byte[] bytes = data.toByteArray();
			//ONLY AN IMAGE IS KEPT ON DISK
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
			if (o.outWidth <= 0 || o.outHeight <= 0) return null;
			FileOutputStream os = new FileOutputStream(file);
			os.write(bytes);
			os.close();
			return decode(file.getPath());
		} catch (Exception e) {
			Log.e("ImageLoader", "Loading " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	//DECODED SMALL ENOUGH THAT NEITHER SIDE IS OVER TWICE MAX_SIDE
	private static Bitmap decode(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE * 2) sample *= 2;
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
