package com.zaltaria.opencam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test support: the camera screen as the app starts it, on the camera device stand-in with a
 * mounted card. The app keeps its folders and settings store in statics made by the first test,
 * so each test starts from a mounted card of free space, an empty photo index and empty settings.
 */
public final class CameraScreen {

	private CameraScreen() {
	}

	public static void prepare() {
		ShadowCameraDevice.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(FileTool.SDCARD_ROOT, 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		new File(FileTool.TEMP_DATA_PICDB, "sandbox.db").delete();
		ComboPreferences.get(RuntimeEnvironment.getApplication()).edit().clear().commit();
	}

	/** Starts CameraMain with the intent, as the launcher or another app does. */
	public static ActivityController<CameraMain> start(Intent intent) {
		ActivityController<CameraMain> controller = Robolectric.buildActivity(CameraMain.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	public static ActivityController<CameraMain> start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Runs the main looper until done holds, letting the app's worker threads go on. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	/** Moves the main looper's clock on by millis, in steps. */
	public static void idleFor(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/**
	 * Taps view as a finger does, once its scrolling parents show it: a touch down and up at its
	 * centre, dispatched to the window that holds it.
	 */
	public static void tap(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f,
					at[1] + view.getHeight() / 2f, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under view of the type that, when text is not null, shows text; or null. */
	public static <V extends View> V find(View view, Class<V> type, String text) {
		if (type.isInstance(view) && (text == null
				|| text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the picture preview after a shot is ready to save; its save button. */
	public static View picturePreviewSave(final CameraMain camera) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View save = camera.findViewById(R.id.lay_picture_preview_save);
				return save != null && save.isShown()
						&& camera.findViewById(R.id.common_progress_layer).getVisibility() != View.VISIBLE;
			}
		});
		return camera.findViewById(R.id.lay_picture_preview_save);
	}
}
