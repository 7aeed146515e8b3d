/*
 * Gathers a device profile and per-camera render results into form-style name-value parameters.
 * The constructor fills in the device id, model, ROM and app version. Callers then add resolution
 * and frame-rate entries for the back and front cameras, and postCheckResult folds both arrays
 * into the detail object before building the parameter list. When the device id is shorter than
 * two characters, a random UUID kept in a file is used instead, so the same value returns on later
 * runs.
 */
package com.zaltaria.opencam.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.zaltaria.opencam.base.device.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RenderCheckStatistical {

	private String mUrl = "http://appstat.example/third/androidResolution/index";
	public static final String PARAM_IMEI = "imei", PARAM_DEVICE = "device", PARAM_ROM = "rom",
			PARAM_VERSION = "version", PARAM_DETAIL = "detail", PARAM_BACK = "back", PARAM_FRONT = "front",
			PARAM_RES = "res", PARAM_FPS = "fps";

	/**
	 * Stored under FileTool's temp data folder. getUUID reads this file if it exists and creates
	 * it otherwise.
	 */
	public static final String TEMP_UUID = FileTool.TEMP_DATA + "/uuid.txt";

	private static final String TAG = RenderCheckStatistical.class.getSimpleName();
	private Context mContext;
	private String imei, device, rom, version;

	/**
	 * Each array holds one object with res and fps per call to setBackCameraRenderData or
	 * setFrontCameraRenderData, in call order.
	 */
	private JSONArray bJsonArray;
	private JSONArray fJsonArray;

	private JSONObject detailObject;

	public RenderCheckStatistical(Context context) {
		mContext = context;
		initDeviceDate();
	}

	public void postCheckResult() throws JSONException, ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException {
		// put replaces any earlier back and front keys. Calling this again re-attaches the same
		// arrays, including every entry added since.
		detailObject.put(PARAM_BACK, bJsonArray);
		detailObject.put(PARAM_FRONT, fJsonArray);

		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		userValue.add(new BasicNameValuePair(PARAM_IMEI, imei));
		userValue.add(new BasicNameValuePair(PARAM_DEVICE, device));
		userValue.add(new BasicNameValuePair(PARAM_ROM, rom));
		userValue.add(new BasicNameValuePair(PARAM_VERSION, version));
		// The detail object is flattened to a JSON string so it travels as a single parameter
		// value.
		userValue.add(new BasicNameValuePair(PARAM_DETAIL, detailObject.toString()));
	}

	public void setBackCameraRenderData(String WxH, String fps) throws JSONException {
		JSONObject data = new JSONObject();
		data.put(PARAM_RES, WxH);
		data.put(PARAM_FPS, fps);
		bJsonArray.put(data);
	}

	public void setFrontCameraRenderData(String WxH, String fps) throws JSONException {
		JSONObject data = new JSONObject();
		data.put(PARAM_RES, WxH);
		data.put(PARAM_FPS, fps);
		fJsonArray.put(data);
	}

	private void initDeviceDate() {
		// The arrays and the detail object must exist before any set call or postCheckResult,
		// which is why they are created first.
		bJsonArray = new JSONArray();
		fJsonArray = new JSONArray();
		detailObject = new JSONObject();

		imei = SystemUtil.getImei(mContext);

		// An id shorter than two characters is treated as unusable and replaced by the stored or
		// newly created UUID.
		if (imei.length() < 2) {
			imei = getUUID();
		}

		device = getDeviceName();
		rom = getRom();
		version = getVersionName();
	}

	private String getUUID() {
		String uuid = "";
		File file = new File(TEMP_UUID);
		// The first run writes a fresh UUID, and later runs read it back, so the id stays stable
		// for as long as the file survives.
		if (file.exists()) {
			uuid = readFileSdcard(TEMP_UUID);
		} else {
			uuid = UUID.randomUUID().toString();
			writeFileSdcard(TEMP_UUID, uuid);
		}
		return uuid;
	}

	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Returns the first non-loopback address found, in interface and address
						// enumeration order, whether IPv4 or IPv6. Returns null if there is none
						// or on a socket error.
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}

		return null;
	}

	private String getVersionName() {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			Toast.makeText(mContext, "getPackageName fail", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	private String getRom() {
		return android.os.Build.DISPLAY;
	}

	private String getDeviceName() {
		return android.os.Build.MODEL;
	}

	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * 写入到sdcard
	 */
	public void writeFileSdcard(String fileName, String message) {
		try {
			File file = new File(fileName);
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(fileName);
			fout.write(message.getBytes());
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取指定目录下的文件内容
	 */
	public String readFileSdcard(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			// The whole file is read in one call, with the buffer sized by available().
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			imei = UUID.randomUUID().toString();
			e.printStackTrace();
		}

		// Content shorter than two characters, including the empty result after a read failure, is
		// replaced by a fresh UUID. That replacement is only returned and is not written to the
		// file.
		if (res.length() < 2) {
			res = UUID.randomUUID().toString();
		}

		return res;
	}
}
