package com.david.extreme_trip.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	//COPIES THE WHOLE STREAM; NEITHER STREAM IS CLOSED
	public static void fastCopy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
		os.flush();
	}
}
