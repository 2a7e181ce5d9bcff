/*
 * ANSWERS WHETHER THE DEVICE HAS A CONNECTED ACTIVE NETWORK, THE SAME CHECK AS
 * ManagerClass.isNetworkConnected BUT ASKING THROUGH THE CONTEXT THE CALLER PASSES.
 */
package com.david.extreme_trip.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class URLConnector {

	//TRUE WHEN ANDROID REPORTS A CONNECTED ACTIVE NETWORK
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
