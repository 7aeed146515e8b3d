/*
 * Opens a named asset and returns it as raw bytes or as a decoded bitmap; both methods close the
 * stream in finally, so it is released even when reading or decoding throws.
 */
package us.renbenix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads asset files.
 */
public class FileUtils {

    /**
     * The bytes of the asset file.
     */
    public static byte[] getAssetsFileData(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read gives -1 at end of stream; each pass copies only the n bytes read,
            // so a 100-byte asset yields 100 bytes, not 8192.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The asset file decoded as a bitmap (null when it is no image).
     */
    public static Bitmap getBitmapFromAssetsFileDate(Context context, String assetName)
            throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
