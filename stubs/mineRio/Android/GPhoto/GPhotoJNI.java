/*
 * Stand-in for the native photo-effect engine of the app (mineRio.Android.GPhoto.GPhotoJNI).
 * The engine is not rebuilt: this plain class decodes, scales, rotates and mirrors with
 * android.graphics and writes JPEGs, with the date stamp it is given. Apart from
 * "effect=mirror,<x>,<y>" (x: flip left-right, y: flip top-bottom) every effect param leaves the
 * pixels unchanged.
 */
package mineRio.Android.GPhoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPhotoJNI {

    private static final String MIRROR = "effect=mirror,";

    /** The loaded preview, rotated and scaled; null when none is loaded. */
    private Bitmap mPreview;

    private int mThumbWidth;

    private int mThumbHeight;

    /** The date stamp of the JPEGs written; null for none. */
    private Bitmap mDate;

    /**
     * Loads a JPEG for previews: decoded, turned by rotateDegree and scaled down to fit
     * previewW x previewH. thumbW x thumbH is kept as the thumbnail size.
     */
    public boolean beginProcessPreview(byte[] jpeg, int length, int rotateDegree, int previewW,
            int previewH, int thumbW, int thumbH) {
        mThumbWidth = thumbW;
        mThumbHeight = thumbH;
        Bitmap src = BitmapFactory.decodeByteArray(jpeg, 0, length);
        if (src == null) {
            mPreview = null;
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        boolean turned = rotateDegree % 180 != 0;
        int w = turned ? src.getHeight() : src.getWidth();
        int h = turned ? src.getWidth() : src.getHeight();
        float scale = Math.min(1f, Math.min((float) previewW / w, (float) previewH / h));
        matrix.postScale(scale, scale);
        mPreview = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return true;
    }

    public int getPreviewWidth() {
        return mPreview == null ? 0 : mPreview.getWidth();
    }

    public int getPreviewHeight() {
        return mPreview == null ? 0 : mPreview.getHeight();
    }

    public int getThumbWidth() {
        return mThumbWidth;
    }

    public int getThumbHeight() {
        return mThumbHeight;
    }

    /**
     * Draws the loaded preview with the effect into out, centre-cropped to out's size. The int is
     * the engine's orientation hint, which the stand-in does not need.
     */
    public boolean ProcessPrevImageEX(Bitmap out, String effectParam, int orientation) {
        return draw(out, effectParam);
    }

    /**
     * Draws the loaded preview without effect into out.
     */
    public boolean GetOrgPrevImageEX(Bitmap out) {
        return draw(out, null);
    }

    /**
     * The stand-in keeps no effect data between calls, so there is nothing to clear.
     */
    public void ClearEffectTempData() {
    }

    public void EndProcessPrevImage() {
        mPreview = null;
    }

    /**
     * The date stamp for the JPEGs written next, drawn in their bottom right corner; null for
     * none. The int is not used by the stand-in.
     */
    public void SetDateBitmap(Bitmap date, int flag) {
        mDate = date;
    }

    /**
     * Writes dstJpegPath: the JPEG at srcJpegPath with the effect and the date stamp, and the
     * given EXIF segment (a whole APP1 segment, marker included) put right after the start
     * marker. The last int is the JPEG quality; 0 leaves the engine's own (95).
     */
    public boolean MakeEffectImageEX(String srcJpegPath, String dstJpegPath, String effectParam,
            byte[] exif, int exifLength, int quality) {
        Bitmap src = BitmapFactory.decodeFile(srcJpegPath);
        if (src == null) {
            return false;
        }
        Bitmap dst = src;
        Matrix matrix = mirrorMatrix(effectParam);
        if (matrix != null) {
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        if (mDate != null) {
            dst = dst.copy(Bitmap.Config.ARGB_8888, true);
            int margin = mDate.getHeight() / 2;
            new Canvas(dst).drawBitmap(mDate, dst.getWidth() - mDate.getWidth() - margin,
                    dst.getHeight() - mDate.getHeight() - margin, null);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        dst.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 95, jpeg);
        byte[] data = jpeg.toByteArray();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstJpegPath);
            out.write(data, 0, 2);
            if (exif != null && exifLength > 0) {
                out.write(exif, 0, exifLength);
            }
            out.write(data, 2, data.length - 2);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private boolean draw(Bitmap out, String effectParam) {
        if (mPreview == null) {
            return false;
        }
        int w = mPreview.getWidth();
        int h = mPreview.getHeight();
        float scale = Math.max((float) out.getWidth() / w, (float) out.getHeight() / h);
        Matrix matrix = new Matrix();
        Matrix mirror = mirrorMatrix(effectParam);
        if (mirror != null) {
            mirror.preTranslate(-w / 2f, -h / 2f);
            mirror.postTranslate(w / 2f, h / 2f);
            matrix.set(mirror);
        }
        matrix.postTranslate(-w / 2f, -h / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(out.getWidth() / 2f, out.getHeight() / 2f);
        new Canvas(out).drawBitmap(mPreview, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return true;
    }

    /**
     * The flip of an "effect=mirror,x,y" param, or null for any other param.
     */
    private static Matrix mirrorMatrix(String effectParam) {
        if (effectParam == null) {
            return null;
        }
        int at = effectParam.indexOf(MIRROR);
        if (at < 0) {
            return null;
        }
        String[] parts = effectParam.substring(at + MIRROR.length()).split("[,|;]");
        Matrix matrix = new Matrix();
        matrix.setScale("1".equals(parts[0].trim()) ? -1 : 1,
                parts.length > 1 && "1".equals(parts[1].trim()) ? -1 : 1);
        return matrix;
    }
}
