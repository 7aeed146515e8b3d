/*
 * Two mutable static switches that start off, plus lookups for the system auto-rotate setting and
 * the public camera folder path.
 */
package com.zaltaria.opencam.common;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

/**
 * Device adaptation switches and paths.
 */
public class GAdapter {

    /** Whether the live render must be told the zoom, as the camera zoom does not reach it. */
    public static boolean IS_RENDER_ZOOM_INCURRECT = false;

    /** Whether the device cannot adjust the preview (its tips and option are then hidden). */
    public static boolean IS_NOT_SUPPORT_PREVIEW_ADJUST = false;

    /**
     * Whether the system's auto-rotate setting is on.
     */
    public static boolean isAccelerometerRotation(Context context) {
        // Reads the system setting on each call; a missing value counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * The orientation the indicators take when auto-rotate is off.
     */
    public static int getDefaultSceneRotation() {
        return 0;
    }

    /**
     * The system camera folder, DCIM/Camera on the external storage.
     */
    public static String getSystemPhotoPath() {
        // Only builds the path; the folder may not exist.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + "/Camera";
    }
}
