package com.zaltaria.opencam.gallery.activity.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.gallery.small.DoubleListView;
import com.zaltaria.opencam.gallery.small.GallerySmallActivity;
import com.zaltaria.opencam.gallery.small.NewHoldView;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxPhotos;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.view.gallary.big.ImageViewTouch;
import com.zaltaria.opencam.view.gallary.big.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigActivityTest {

	private Activity camera;
	private PhotoProject older;
	private PhotoProject newer;

	@Before
	public void shootTwo() throws Exception {
		SandBoxPhotos.mountCard();
		camera = Robolectric.buildActivity(Activity.class).setup().get();
		long now = System.currentTimeMillis();
		older = SandBoxPhotos.shoot(camera, now - 1000, "effect=none", null);
		newer = SandBoxPhotos.shoot(camera, now, "effect=none", null);
	}

	/** The viewer as the small gallery opens it on a tap of the photo at index. */
	private BigActivity openFromGallery(int index) {
		GallerySmallActivity gallery = Robolectric.buildActivity(GallerySmallActivity.class).setup().get();
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		((NewHoldView) list.getChildAt(1).getTag()).list.get(index).getIv().performClick();
		Intent open = shadowOf(gallery).getNextStartedActivity();
		return Robolectric.buildActivity(BigActivity.class, open).setup().get();
	}

	private void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void swipeLeft(View view) throws Exception {
		final ImageViewTouch page = (ImageViewTouch) ((ViewPager) view).getChildAt(0);
		SandBoxPhotos.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.mBitmapDisplayed.getBitmap() != null;
			}
		});
		float w = view.getWidth();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, 100, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
					w * 0.8f - w * 0.06f * i, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, w * 0.2f, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void browsesPagesTogglesTheBarsAndGoesBackToTheGalleryOrCamera() throws Exception {
		((GApplication) RuntimeEnvironment.getApplication()).setOrientation(90);
		BigActivity big = openFromGallery(0);
		TextView title = (TextView) big.findViewById(R.id.tv_big_picture_title);
		assertEquals("1 / 2", title.getText().toString());

		View pager = big.findViewById(R.id.big_view_pager);
		swipeLeft(pager);
		assertEquals("2 / 2", title.getText().toString());

		tap(pager);
		assertEquals(View.INVISIBLE, big.findViewById(R.id.big_picture_title_bar).getVisibility());
		assertEquals(View.INVISIBLE, big.findViewById(R.id.big_picture_menu).getVisibility());

		big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(big).getNextStartedActivity();
		assertEquals(GallerySmallActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("isCamera360", false));
		assertEquals(1, back.getIntExtra("result_index", -1));

		big = openFromGallery(0);
		big.findViewById(R.id.iv_big_picture_back_camera).performClick();
		Intent toCamera = shadowOf(big).getNextStartedActivity();
		assertEquals(CameraMain.class.getName(), toCamera.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toCamera.getFlags());
	}

	@Test
	public void shareHandsThePhotoToTheChooser() {
		BigActivity big = openFromGallery(1);
		big.findViewById(R.id.big_picture_share).performClick();
		Intent chooser = shadowOf(big).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(SandBox.getSandBoxPath(SandBox.ProjectFileType.share,
				older.getTokenMillis()))), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksThenRemovesThePhotoAndAfterTheLastOneShowsTheGallery() throws Exception {
		BigActivity big = openFromGallery(0);
		Callable<Boolean> asked = dialogShown();
		big.findViewById(R.id.big_picture_delete).performClick();
		SandBoxPhotos.waitFor(asked);
		SandBoxPhotos.clickDialogButton(big.getString(R.string.pic_save_path_custom_ok));
		assertFalse(new File(newer.getEffectPhotoSavePath()).exists());
		assertNull(SandBoxSql.getNew(big).getPhotoProjectForPath(newer.getEffectPhotoSavePath()));
		assertFalse(new File(SandBox.getSandBoxDir(newer.getTokenMillis())).exists());
		assertNull(shadowOf(big).getNextStartedActivity());

		asked = dialogShown();
		big.findViewById(R.id.big_picture_delete).performClick();
		SandBoxPhotos.waitFor(asked);
		SandBoxPhotos.clickDialogButton(big.getString(R.string.pic_save_path_custom_ok));
		assertFalse(new File(older.getEffectPhotoSavePath()).exists());
		assertEquals(GallerySmallActivity.class.getName(),
				shadowOf(big).getNextStartedActivity().getComponent().getClassName());
		assertTrue(big.isFinishing());
	}

	private Callable<Boolean> dialogShown() {
		final int before = ShadowDialog.getShownDialogs().size();
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getShownDialogs().size() > before;
			}
		};
	}
}
