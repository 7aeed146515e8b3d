/*
 * Converts bitmaps in two ways: it encodes one as lossless PNG bytes, and it decodes compressed
 * image data at a power-of-two scale, reading only the bounds first to choose the sample size.
 */
package com.zaltaria.opencam.base.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding and sampled decoding.
 */
public class ImageUtil {

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Decodes the image data, halving the size until it has at most maxNumOfPixels pixels; null
     * when the data cannot be decoded.
     */
    public static Bitmap makeBitmap(byte[] jpegData, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills in outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        int sample = 1;
        // The product is computed as a long so large images cannot overflow an int. For example,
        // 4000x3000 with a limit of 3,000,000: at sample 1 it is 12,000,000; at sample 2 it is
        // 3,000,000, which is not above the limit, so the result is 2000x1500.
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxNumOfPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two, which the doubling already
        // guarantees.
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
    }
}
