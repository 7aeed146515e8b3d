/*
 * Drives the picture preview CameraMain shows after a shot. Quick filters and tone sliders replace
 * the shown bitmap, and save writes the photo. A filter does not carry over to the next shot, and
 * a delay save mode stores the photo without a tap. A saved shot is the newest SandBoxSql project
 * with a token time no earlier than start and a finished state. Its colour is read at pixel (2,
 * 2). The fields start and camera are shared by the helpers, so shootToConfirm shoots again on the
 * same screen once camera is set. One test runs EffectPreviewMaker directly with a direct executor
 * instead.
 */
package com.zaltaria.opencam.activity.fix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The picture preview after a shot, its quick filters, tone sliders and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainPreviewTest {

	/**
	 * start is set just before each shot, so saved() ignores projects from earlier shots.
	 */
	private long start;
	/**
	 * camera stays null until the first shot, which is how shootToConfirm tells a first shot from
	 * a repeat.
	 */
	private CameraMain camera;

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	private void shootWithSaveMode(String mode) {
		// The save mode is committed before the camera starts, so the screen finds it set from its
		// start.
		ComboPreferences.get(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_camera_pictureautosavemode_key", mode).commit();
		start = System.currentTimeMillis();
		camera = CameraScreen.start().get();
		camera.findViewById(R.id.seekBarLayout).performClick();
	}

	private Callable<Boolean> saved() {
		return new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
				// p is null when no project exists. Token times earlier than start belong to
				// earlier shots and do not count.
				return p != null && p.getTokenMillis() >= start
						&& p.getProjectStateForEnum() == PhotoProject.ProjectState.finished;
			}
		};
	}

	/** A pixel of the orange field of the saved shot's photo at its save path. */
	private int savedPixel() throws Exception {
		CameraScreen.waitFor(saved());
		PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
		return BitmapFactory.decodeFile(p.getEffectPhotoSavePath()).getPixel(2, 2);
	}

	/** Shoots in confirm mode (again on the same screen); the preview once the new shot shows in it. */
	private ImageView shootToConfirm() throws Exception {
		final Bitmap last;
		if (camera == null) {
			last = null;
			shootWithSaveMode("confirmsave");
		} else {
			// For a repeat shot the current bitmap is kept, so the wait ends only at a different
			// bitmap object.
			last = picture((ImageView) camera.findViewById(R.id.iv_picture_preview_rotate));
			start = System.currentTimeMillis();
			camera.findViewById(R.id.seekBarLayout).performClick();
		}
		final ImageView shown = (ImageView) camera.findViewById(R.id.iv_picture_preview_rotate);
		final View progress = camera.findViewById(R.id.common_progress_layer);
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ready means the preview is shown, the progress layer is hidden, and it holds a
				// bitmap object other than last. On the first shot last is null, so any bitmap
				// counts.
				return shown.isShown() && progress.getVisibility() != View.VISIBLE && picture(shown) != null
						&& picture(shown) != last;
			}
		});
		return shown;
	}

	private static Bitmap picture(ImageView view) {
		Drawable d = view.getDrawable();
		// A null drawable, or one that is not a BitmapDrawable, gives null, which callers treat as
		// no picture yet.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static Callable<Boolean> showsAnotherPicture(final ImageView view, final Bitmap before) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return picture(view) != null && picture(view) != before;
			}
		};
	}

	@Test
	public void aQuickFilterAndATonePickChangeThePictureThatSaveStores() throws Exception {
		ImageView shown = shootToConfirm();
		Bitmap shot = picture(shown);

		camera.findViewById(R.id.dipianLayout).performClick();
		CameraScreen.waitFor(showsAnotherPicture(shown, shot));
		Bitmap film = picture(shown);
		((SeekBar) camera.findViewById(R.id.saturationSeekBar)).setProgress(0);
		// The saturation change has replaced the bitmap by the time setProgress returns, since the
		// identity check runs without waiting.
		assertNotSame(film, picture(shown));
		// In confirm mode no project may be saved before the save tap.
		assertFalse("nothing saved before save", saved().call());

		camera.findViewById(R.id.lay_picture_preview_save).performClick();
		// the tone, the last pick, is on the photo: grey
		int c = savedPixel();
		// Grey means red and green each within 10 of blue; for example, 120, 125, 118 passes.
		assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 10 && Math.abs(Color.green(c) - Color.blue(c)) < 10);
	}

	@Test
	public void filmIsOnTheSavedPhotoAndNotOnTheNextShot() throws Exception {
		ImageView shown = shootToConfirm();
		Bitmap shot = picture(shown);
		camera.findViewById(R.id.dipianLayout).performClick();
		CameraScreen.waitFor(showsAnotherPicture(shown, shot));
		camera.findViewById(R.id.lay_picture_preview_save).performClick();
		// the orange field inverted
		int c = savedPixel();
		// Blue above 200 and red below 50 means the film filter reached the saved file.
		assertTrue(Color.blue(c) > 200 && Color.red(c) < 50);

		// The second shot on the same screen is saved without a pick and must show red above 200
		// and blue below 50, so the film choice did not carry over.
		shootToConfirm();
		camera.findViewById(R.id.lay_picture_preview_save).performClick();
		c = savedPixel();
		assertTrue(Color.red(c) > 200 && Color.blue(c) < 50);
	}

	@Test
	public void aRandomShotMakesItsPreviewAlsoWhenItPicksAnEffectWithoutChildren() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		EffectPreviewMaker maker = new EffectPreviewMaker(app, new Handler(Looper.getMainLooper()),
				MoreExecutors.newDirectExecutorService());
		PhotoProject shot = new PhotoProject();
		// A 64x48 JPEG, with matching preview sizes and a 16x12 thumbnail, keeps each render
		// small.
		shot.setPhotoData(ShadowCameraDevice.jpeg(64, 48));
		shot.setPreviewWidth(64);
		shot.setPreviewHeight(48);
		shot.setThumbWidth(16);
		shot.setThumbHeight(12);
		maker.setPhotoProject(shot);
		// one of 13 picks: 1839 comes up long before 200 shots
		for (int i = 0; i < 200 && !EffectInfoFactory.is1839(shot.getEffectParam()); i++) {
			shot.setEffectInfo(EffectInfoFactory.search(EffectInfoFactory.PARAM_RANDOM, app).eftInfo);
			maker.makePreview();
		}
		assertTrue(EffectInfoFactory.is1839(shot.getEffectParam()));
	}

	@Test
	public void theDelayPreviewSavesByItself() throws Exception {
		shootWithSaveMode("2sdelay");
		final View delay = camera.findViewById(R.id.rlay_delay_preview);
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return delay.isShown();
			}
		});
		// Before the delay runs out nothing is saved; 2500 ms of idle time passes the two seconds,
		// and then the polled save must appear.
		assertFalse(saved().call());
		CameraScreen.idleFor(2500);
		CameraScreen.waitFor(saved());
	}
}
