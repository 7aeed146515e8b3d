/*
 * Pixel filters that each build a fresh ARGB_8888 bitmap: sketch and emboss work on a per-pixel
 * luminance array from grey and write back through greyPixel, while film and oldRemeber go through
 * applyMatrix, which ToneLayer also uses. Quick maps each enum value to one of these, so a chosen
 * filter can be stored as a Filter and applied again later.
 */
package com.zaltaria.opencam.camera.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The four quick filters of the picture preview and the photo editor. Each returns a new bitmap
 * and leaves its input as it is.
 */
public class ImageUtil {

	/**
	 * A quick filter or tone as the user applied it to a preview, kept with the preview so that
	 * the saved photo gets it too.
	 */
	public interface Filter {
		Bitmap apply(Bitmap src);
	}

	/** The four quick filters as Filters. */
	public enum Quick implements Filter {
		SKETCH, FILM, OLD_MEMORY, EMBOSS;

		public Bitmap apply(Bitmap src) {
			// Any value without its own case falls to emboss.
			switch (this) {
				case SKETCH:
					return sketch(src);
				case FILM:
					return film(src);
				case OLD_MEMORY:
					return oldRemeber(src);
				default:
					return emboss(src);
			}
		}
	}

	/**
	 * Pencil sketch: the grey picture dodged with its blurred self, so flat areas turn white and
	 * edges stay dark.
	 */
	public static Bitmap sketch(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] grey = grey(src);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// 5x5 box blur, clipped at the borders
				int sum = 0;
				int n = 0;
				for (int dy = -2; dy <= 2; dy++) {
					for (int dx = -2; dx <= 2; dx++) {
						int xx = x + dx;
						int yy = y + dy;
						if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
							sum += grey[yy * w + xx];
							n++;
						}
					}
				}
				// n is never 0 because the centre pixel is always in range; the floor of 1 avoids
				// dividing by zero on black areas. A pixel of grey 100 over a blur of 200 gives
				// 127, while one equal to its blur gives 255.
				int blur = Math.max(1, sum / n);
				out[y * w + x] = greyPixel(grey[y * w + x] * 255 / blur);
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Film negative: every colour channel inverted. */
	public static Bitmap film(Bitmap src) {
		return applyMatrix(src, new ColorMatrix(new float[] {
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 }));
	}

	/** Old memory: the warm brown tone of an old print (sepia). */
	public static Bitmap oldRemeber(Bitmap src) {
		return applyMatrix(src, new ColorMatrix(new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 }));
	}

	/** Emboss: the grey difference to the upper-left neighbour, on a middle grey. */
	public static Bitmap emboss(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] grey = grey(src);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Edges clamp to row or column 0, so the top-left pixel compares with itself and
				// comes out 128; a pixel of 200 under a neighbour of 150 gives 178.
				int prev = grey[Math.max(0, y - 1) * w + Math.max(0, x - 1)];
				out[y * w + x] = greyPixel(grey[y * w + x] - prev + 128);
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Draws src through the colour matrix into a new bitmap. */
	static Bitmap applyMatrix(Bitmap src, ColorMatrix matrix) {
		// The output is ARGB_8888 whatever src's config is.
		Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(bmp).drawBitmap(src, 0, 0, paint);
		return bmp;
	}

	/** The luminance of each pixel, 0..255. */
	private static int[] grey(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// Weights of 299, 587 and 114 thousandths; pure red 255 gives 76, and alpha is dropped
			// here.
			pixels[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
		}
		return pixels;
	}

	private static int greyPixel(int v) {
		// Clamps before packing, since sketch and emboss produce values outside 0..255; the result
		// is always opaque.
		v = Math.max(0, Math.min(255, v));
		return 0xff000000 | (v << 16) | (v << 8) | v;
	}
}
