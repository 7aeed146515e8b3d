/*
 * Stand-in for the ShareSDK share service (cn.sharesdk.framework.ShareSDK). There is no service
 * to start: OnekeyShare hands the share to Android's own chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
