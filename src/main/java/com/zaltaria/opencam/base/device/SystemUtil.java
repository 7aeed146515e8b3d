/*
 * Answers two system questions on each call, with no caching: whether the default locale's
 * language is Chinese, and what device id the telephony service reports.
 */
package com.zaltaria.opencam.base.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * System facts: the UI language and the device id.
 */
public class SystemUtil {

    /**
     * Whether the UI language is Chinese.
     */
    public static boolean isZh() {
        // Compares only the language code, so zh_CN and zh_TW both give true.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The device IMEI, or "" when the system gives none.
     */
    public static String getImei(Context context) {
        String imei = null;
        // A denied permission is caught and ends up as an empty string; any other exception
        // propagates to the caller.
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone-state permission the system gives no id.
        }
        // Callers always get a non-null string; an empty string means no id was available.
        return imei == null ? "" : imei;
    }
}
