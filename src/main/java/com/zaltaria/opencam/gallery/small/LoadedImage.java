/*
 * Wraps one Bitmap so it can be passed on as a single value.
 */
package com.zaltaria.opencam.gallery.small;

import android.graphics.Bitmap;

public class LoadedImage {
    Bitmap mBitmap;

    public LoadedImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
