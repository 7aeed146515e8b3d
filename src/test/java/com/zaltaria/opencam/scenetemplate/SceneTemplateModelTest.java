/*
 * Tests SceneTemplateModel against a stub HTTP server that serves two templates from a folder on
 * the SD card root: "beach" with a cover, frame and mask, and "city" with a cover and frame. The
 * server's port is read from the scene.url entry of the app's scene.properties asset, so the model
 * reaches the stub through its own configured URL. A listener registered under 1 records every
 * code the model reports, and sync returns the newest one. Further tests cover downloading a
 * template and its cover, and the select popup with its ViewPager of grids.
 */
package com.zaltaria.opencam.scenetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.SceneTemplateSelectPopup;
import com.zaltaria.opencam.view.listeners.SceneSelectListener;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.SceneTemplateServer;

@RunWith(RobolectricTestRunner.class)
public class SceneTemplateModelTest {

	private Activity activity;
	private File served;
	private HttpServer server;
	private SceneTemplateModel model;
	/**
	 * Every code the sync listener has reported, in order. Only the last one is read.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();

	@Before
	public void startServer() throws Exception {
		// The card is marked mounted before anything is written under the SD card root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		served = new File(FileTool.SDCARD_ROOT, "served-templates");
		template("beach", true, "frame.png", "mask.png");
		template("city", true, "frame.png");
		InputStream in = activity.getAssets().open("scene.properties");
		Properties setting = new Properties();
		setting.load(in);
		in.close();
		// Taking the port from the asset URL, rather than fixing it, makes the stub answer where
		// the model connects.
		server = SceneTemplateServer.start(new URL(setting.getProperty("scene.url")).getPort(), served);
		model = new SceneTemplateModel(activity);
		model.registerSceneSyncListener(1, new SceneTemplateModel.OnSceneTemplateLoadListener() {
			public void syncFinished(int code) {
				codes.add(code);
			}
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * The cover is optional. Each named file holds its own name as bytes, and the names given for
	 * beach are what its detail logo is expected to list, comma-joined in order.
	 */
	private void template(String key, boolean cover, String... files) throws Exception {
		File dir = new File(served, key);
		dir.mkdirs();
		if (cover) {
			FileTool.write(ShadowCameraDevice.jpeg(40, 30), new File(dir, "cover.jpg").getPath());
		}
		for (String name : files) {
			FileTool.write(name.getBytes("UTF-8"), new File(dir, name).getPath());
		}
	}

	private SceneTemplate find(String key) {
		for (SceneTemplate t : model.getTemplateList()) {
			if (t.getKey().equals(key)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Reads the last code straight after updateSceneTemplate returns, so the model must have
	 * reported by then. With no code recorded, codes.get(-1) throws IndexOutOfBoundsException.
	 */
	private int sync(int type) {
		model.updateSceneTemplate(type, false);
		return codes.get(codes.size() - 1);
	}

	@Test
	public void syncListsTheServersTemplatesAndReportsOnlyChanges() throws Exception {
		// A first type 3 sync must report 13 and list both templates. Beach has location type 4,
		// is marked new and not closed, and its detail logo lists its two file names in order.
		assertEquals(13, sync(3));
		assertEquals(2, model.getTemplateList().size());
		SceneTemplate beach = find("beach");
		assertEquals(4, beach.getLocationType().intValue());
		assertEquals("Yes", beach.getIsNew());
		assertEquals("No", beach.getClosed());
		assertEquals("frame.png,mask.png", beach.getDetailLogo());

		// With nothing changed on the server, both a type 1 and a type 3 sync must report
		// something other than 13.
		assertNotEquals(13, sync(1));
		assertNotEquals(13, sync(3));

		// A full sync drops what the server no longer has.
		FileTool.deleteDir(new File(served, "city").getPath());
		// After city is deleted from the served folder, the next type 3 sync reports 13 again and
		// city is gone from the list.
		assertEquals(13, sync(3));
		assertNull(find("city"));
	}

	@Test
	public void serverDownFailsAndKeepsTheStoredList() {
		sync(3);
		// After one good sync the server is stopped. A type 1 sync must then report 11, while the
		// stored list still holds both templates.
		server.stop(0);
		assertEquals(11, sync(1));
		assertEquals(2, model.getTemplateList().size());
	}

	@Test
	public void downloadCompletesATemplateAndFailsForOneTheServerLacks() throws Exception {
		sync(3);
		SceneTemplate beach = find("beach");
		// A synced template is incomplete until downloaded. downloadTempate returns a template
		// that is complete and whose location type is 3 instead of the synced 4.
		assertFalse(SceneTemplateUtil.isCompleteSceneTemplate(beach));
		SceneTemplate done = model.downloadTempate(beach);
		assertTrue(SceneTemplateUtil.isCompleteSceneTemplate(done));
		assertEquals(3, done.getLocationType().intValue());
		// downloadCover returns the byte count of the cover, which equals the served file's
		// length. A beach looked up again afterwards must not count as having lost its JPG.
		assertEquals(new File(served, "beach/cover.jpg").length(), model.downloadCover(done));
		assertFalse(model.isJpgFilelost(find("beach")));

		// City stays in the model's list but is gone from the server, so its download returns
		// null, it stays incomplete, and downloadCover returns -1.
		FileTool.deleteDir(new File(served, "city").getPath());
		SceneTemplate city = find("city");
		assertNull(model.downloadTempate(city));
		assertFalse(SceneTemplateUtil.isCompleteSceneTemplate(city));
		assertEquals(-1, model.downloadCover(city));
	}

	private GridView grid;
	private SceneTemplate picked;

	/**
	 * Runs up to 400 rounds of 25 ms, about ten seconds. Each round runs the main looper's queued
	 * tasks and measures and lays out the frame at 720 by 720, so views the popup adds get their
	 * children. A final assertTrue fails if the condition never held.
	 */
	private void waitFor(FrameLayout frame, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			frame.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
			frame.layout(0, 0, 720, 720);
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	@Test
	public void popupShowsTheTemplatesAndHandsOnAPickedOneOnceDownloaded() throws Exception {
		final FrameLayout frame = new FrameLayout(activity);
		// The frame gets the bottom_frame id and becomes the content view before the popup is
		// built; the popup's ViewPager is then expected as the frame's first child.
		frame.setId(R.id.bottom_frame);
		activity.setContentView(frame);
		SceneTemplateSelectPopup popup = new SceneTemplateSelectPopup(activity, 0);
		popup.setOnEffectClickListener(new SceneSelectListener() {
			public void onSceneSelectListener(SceneTemplate sceneTemplate) {
				picked = sceneTemplate;
			}
		});
		popup.show();
		assertTrue(popup.isShowing());
		waitFor(frame, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) frame.getChildAt(0);
				// The grid stays null until the pager has a first page.
				grid = pager.getChildCount() == 0 ? null : (GridView) pager.getChildAt(0).findViewById(R.id.gv_scene_template);
				return grid != null && grid.getAdapter().getCount() == 2;
			}
		});
		// The adapter's order is not assumed: beach's position, 0 or 1, is looked up and that
		// child is clicked.
		int beach = ((SceneTemplate) grid.getAdapter().getItem(0)).getKey().equals("beach") ? 0 : 1;
		grid.performItemClick(grid.getChildAt(beach), beach, beach);
		// picked is set only by the listener. Once it arrives, the template must be complete and
		// its key stored as the selected one.
		waitFor(frame, new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return picked != null;
			}
		});
		assertEquals("beach", picked.getKey());
		assertTrue(SceneTemplateUtil.isCompleteSceneTemplate(picked));
		assertEquals("beach", ComboPreferences.get(activity).getString("pref_scene_template_select_key", ""));
		popup.hide();
		assertFalse(popup.isShowing());
	}
}
