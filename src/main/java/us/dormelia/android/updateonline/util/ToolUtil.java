package us.dormelia.android.updateonline.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ToolUtil {

	/**
	 * The current connection: null with no network, "wifi", "cmwap" on that access point, else the network type name.
	 */
	public static String isWifi(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if ("cmwap".equalsIgnoreCase(info.getExtraInfo())) {
			return "cmwap";
		}
		return info.getTypeName();
	}

	/**
	 * The device IMEI, or null where the system does not give it to the app.
	 */
	public static String getIMEI(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static PackageInfo getApp(Context mContext) throws NameNotFoundException {
		return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
	}

}
