/*
 * Checks the picture filters on a 16 by 16 bitmap whose left half is red and right half blue.
 * ToneLayer is built on a bare layout holding three seek bars with its ids, and is checked at zero
 * saturation and after reset. The ImageUtil quick filters are checked for grey output, a warm
 * tone, or a changed colour. Native graphics mode makes the bitmaps hold the pixels actually
 * drawn.
 */
package com.zaltaria.opencam.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zaltaria.opencam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToneAndQuickFilterTest {

	private static final int RED = Color.rgb(200, 60, 40);
	private static final int BLUE = Color.rgb(40, 80, 200);

	/** Left half red, right half blue. */
	private static Bitmap picture() {
		Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				bmp.setPixel(x, y, x < 8 ? RED : BLUE);
			}
		}
		return bmp;
	}

	/**
	 * Samples only the middle row, y = 8. A pixel counts as grey when its red, green and blue
	 * differ by at most 1, to allow for rounding.
	 */
	private static void assertGrey(Bitmap bmp) {
		for (int x = 0; x < bmp.getWidth(); x++) {
			int c = bmp.getPixel(x, 8);
			assertTrue(Math.abs(Color.red(c) - Color.green(c)) <= 1);
			assertTrue(Math.abs(Color.green(c) - Color.blue(c)) <= 1);
		}
	}

	/**
	 * Compares the colour channels within 1 each and ignores alpha.
	 */
	private static void assertNear(int expected, int actual) {
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) <= 1
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 1
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 1);
	}

	@Test
	public void lowestSaturationTurnsGreyAndResetRestores() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		int[] ids = { R.id.saturationSeekBar, R.id.brightnessSeekBar, R.id.hueSeekBar };
		for (int id : ids) {
			SeekBar bar = new SeekBar(context);
			bar.setId(id);
			root.addView(bar);
		}
		// The layer is built with null as its first argument and the bare layout as its view, so
		// no activity is needed.
		ToneLayer tone = new ToneLayer(null, root);
		// the callers read each bar's tag: 0 saturation, 1 lum, 2 hue
		for (int i = 0; i < 3; i++) {
			// Bar i must carry tag i and be the bar with the i-th id, in the order saturation,
			// brightness, hue.
			assertEquals(i, tone.getSeekBars().get(i).getTag());
			assertEquals(ids[i], tone.getSeekBars().get(i).getId());
		}
		Bitmap src = picture();

		// Saturation 0 removes all colour, so both halves come out grey.
		tone.setSaturation(0);
		assertGrey(tone.handleImage(src, 0));

		// Reset must give back the input colours within rounding. The source pixel is checked
		// unchanged, so handleImage writes its result to another bitmap.
		tone.resetValue();
		Bitmap back = tone.handleImage(src, 0);
		assertNear(RED, back.getPixel(2, 2));
		assertNear(BLUE, back.getPixel(12, 2));
		assertEquals(RED, src.getPixel(2, 2));
	}

	@Test
	public void quickFiltersDoWhatTheirNamesSay() {
		Bitmap src = picture();
		assertGrey(ImageUtil.sketch(src));
		assertGrey(ImageUtil.emboss(src));

		// old memory: a warm tone, red over blue, also where the input was blue
		Bitmap old = ImageUtil.oldRemeber(src);
		// Pixel (12, 8) lies in the blue half, so a warm colour there shows the filter recolours
		// the picture.
		int c = old.getPixel(12, 8);
		assertTrue(Color.red(c) > Color.green(c) && Color.green(c) > Color.blue(c));

		// Film must change both halves while src keeps its red.
		Bitmap film = ImageUtil.film(src);
		assertNotEquals(RED, film.getPixel(2, 8));
		assertNotEquals(BLUE, film.getPixel(12, 8));
		assertEquals(RED, src.getPixel(2, 8));
	}
}
