/*
 * Device queries: free space on external storage, display metrics and derived sizes, and whether
 * the active network's extra info mentions wap. Each method reads the system services or the
 * Activity's window afresh on every call, and nothing is cached.
 */
package com.zaltaria.opencam.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;

public class PhoneInfo {
    /**
     * Returned by getSdCardAvailableSize when storage is not mounted, so callers must test for it
     * before treating the result as a size.
     */
    public static final long NO_SD = -1;

    public enum SizeType{
        K,M,G
    }

    public static long getSdCardAvailableSize(SizeType type) {
        long rtvSize = 0;
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Free bytes are the available block count times the block size. The value is then
            // shifted down by 10, 20 or 30 bits for K, M or G, dropping any fraction, so 1500 MB
            // free read as G gives 1.
            rtvSize = availCount * blockSize;
            switch (type) {
                case K:
                    rtvSize = rtvSize >> 10;
                    break;
                case M:
                    rtvSize = rtvSize >> 20;
                    break;
                case G:
                    rtvSize = rtvSize >> 30;
                    break;
                default:
                    break;
            }
        } else {
            rtvSize = NO_SD;
        }
        return rtvSize;
    }

    public static DisplayMetrics obtainDisplayMetrics(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    public static boolean isWap(Context c) {
        ConnectivityManager conn = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null && conn.getActiveNetworkInfo() != null) {
            String name = conn.getActiveNetworkInfo().getExtraInfo();
            // The match ignores case, so any extra info containing wap in upper or lower case
            // counts. A missing service, network or extra info returns false.
            return name != null && name.toLowerCase().indexOf("wap") >= 0 ? true : false;
        }
        return false;
    }

    public static boolean noSDCard() {
        // The same mounted test as getSdCardAvailableSize, inverted.
        return !Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public static int getScreenWidth(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int methodLayoutSize(Activity ac, int base, int pos) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int sizeD = 0;
        if (pos == 0) {
            // When pos is 0 the width is used, and any other pos uses the height. base is scaled
            // by density before it is subtracted, so a width of 1080, base 100 and density 3 give
            // 780.
            sizeD = Math.round(dm.widthPixels - base * dm.density);
        } else {
            sizeD = Math.round(dm.heightPixels - base * dm.density);
        }

        return sizeD;
    }
    
}
