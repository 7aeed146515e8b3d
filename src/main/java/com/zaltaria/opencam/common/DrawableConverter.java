/*
 * A single helper that masks a bitmap with a rounded rectangle.
 */
package com.zaltaria.opencam.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drawable and bitmap conversions.
 */
public class DrawableConverter {

    /**
     * A copy of the bitmap with its corners rounded to the given radius in pixels (the same as
     * CameraMainUiManager.toRoundCorner, which keeps this package free of the camera screen).
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
        // Always ARGB_8888, so the cut-off corners can be transparent whatever the source config.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setColor(0xff424242);
        // The rounded rectangle is drawn first as an opaque mask; its colour never shows.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // SRC_IN keeps the bitmap only where the mask is, so the corners outside the radius stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
