/*
 * Reports whether the device has a connected network and whether that network is Wi-Fi, both read
 * from the active network that the connectivity service reports.
 */
package com.zaltaria.opencam.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's network connection.
 */
public class NetWorkHelper {

	public static boolean hasInternet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWIFI(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A connected mobile network gives false here but true for hasInternet.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as no network, so both checks return false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
