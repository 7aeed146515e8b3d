/*
 * Static helpers that decode a JPEG file and make rotated or mirrored copies of a bitmap, each
 * copy drawn through a Matrix given to Bitmap.createBitmap with filtering on.
 */
package com.zaltaria.opencam.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * The decoded JPEG file, or null when it cannot be read.
     */
    public static Bitmap loadBitmapFromJpegFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A new bitmap turned clockwise by the given degrees.
     */
    public static Bitmap getRotateBitmap(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the rotated bounds, so 90 degrees turns a 400x300
        // bitmap into 300x400.
        matrix.setRotate(degrees, src.getWidth() / 2f, src.getHeight() / 2f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * A new bitmap mirrored left to right.
     */
    public static Bitmap getMirrorBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
