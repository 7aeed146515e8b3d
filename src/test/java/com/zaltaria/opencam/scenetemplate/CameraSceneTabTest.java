/*
 * Drives the camera's scene tab end to end with a shadowed camera device. setUp writes two
 * templates, "lake" and "park", under a folder on the SD card root and serves that folder from a
 * stub HTTP server on port 8094. tearDown stops the server and deletes both the served folder and
 * the local copies the app made. The first test waits for the tab's grid to sync both templates,
 * then checks which key a cancelled, a finished and a repeated tap leave in the select-key
 * preference. The second test removes the card and falls back to the effect grid.
 */
package com.zaltaria.opencam.scenetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.common.dialog.BSProgressDialog;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.SceneTemplateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class CameraSceneTabTest {

	/**
	 * Keys of the served templates. tearDown deletes by the same keys, both a folder and a
	 * key-named .jpg under the local template path, so a test that downloads one leaves nothing
	 * for the next.
	 */
	private static final String[] KEYS = { "lake", "park" };

	private HttpServer server;
	private File served;

	@Before
	public void setUp() throws Exception {
		CameraScreen.prepare();
		served = new File(FileTool.SDCARD_ROOT, "served-scenes");
		for (String key : KEYS) {
			File dir = new File(served, key);
			dir.mkdirs();
			// Each key gets a 40 by 30 cover JPEG from the shadow device and a frame.png whose
			// bytes are the key's own text, so the two templates differ in content.
			FileTool.write(ShadowCameraDevice.jpeg(40, 30), new File(dir, "cover.jpg").getPath());
			FileTool.write(key.getBytes("UTF-8"), new File(dir, "frame.png").getPath());
		}
		// The server starts only once every file it will serve exists.
		server = SceneTemplateServer.start(8094, served);
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
		FileTool.deleteDir(served.getPath());
		for (String key : KEYS) {
			FileTool.deleteDir(new File(SceneTemplateUtil.LOCAL_TEMPLATE_PATH, key).getPath());
			new File(SceneTemplateUtil.LOCAL_TEMPLATE_PATH, key + ".jpg").delete();
		}
	}

	/**
	 * Clicks every position whose template has the key. Each item view is built fresh through the
	 * adapter, so the item need not be laid out on screen, and the position is passed as the id
	 * too.
	 */
	private static void tap(GridView grid, String key) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((SceneTemplate) grid.getAdapter().getItem(i)).getKey().equals(key)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
	}

	/** Taps the template of the key and, off Wi-Fi, confirms the download. */
	private static Dialog download(CameraMain camera, GridView grid, String key) {
		tap(grid, key);
		// The first dialog after the tap is the confirmation. Clicking the button labelled with
		// the go_on string starts the download, after which the latest dialog must be a showing
		// BSProgressDialog that the caller can cancel or wait on.
		Dialog confirm = ShadowDialog.getLatestDialog();
		CameraScreen.find(confirm.getWindow().getDecorView(), Button.class,
				camera.getString(R.string.go_on)).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof BSProgressDialog && progress.isShowing());
		return progress;
	}

	@Test
	public void theSceneTabSyncsAndATappedTemplateIsDownloadedAndChosen() throws Exception {
		// The effect image and then the scene text open the tab. The grid fills from the stub
		// server in the background, so waitFor polls until the adapter exists and holds both
		// templates.
		final CameraMain camera = CameraScreen.start().get();
		camera.findViewById(R.id.effectImageView).performClick();
		camera.findViewById(R.id.sceneTextView).performClick();
		final GridView grid = (GridView) camera.findViewById(R.id.gv_scene_template_main);
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// The tabs have no chosen state, so neither looks chosen.
		assertEquals(((TextView) camera.findViewById(R.id.sceneTextView)).getCurrentTextColor(),
				((TextView) camera.findViewById(R.id.effectTextView)).getCurrentTextColor());
		// The preferences are read directly to see which template key a tap chose.
		final ComboPreferences pref = ComboPreferences.get(camera);

		// a cancelled download chooses nothing
		download(camera, grid, "park").cancel();
		// Idles a second so that a late completion of the cancelled download would have had time
		// to store a key before the check.
		CameraScreen.idleFor(1000);
		assertEquals("", pref.getString("pref_scene_template_select_key", ""));

		final Dialog progress = download(camera, grid, "lake");
		// The progress dialog closing by itself marks the download as finished.
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertEquals("lake", pref.getString("pref_scene_template_select_key", ""));

		// Downloaded, it is chosen on the next tap with no second download.
		pref.setString("pref_scene_template_select_key", "");
		// After the key is cleared, the tap must show no new dialog: the latest dialog is still
		// the old progress one, and the key is stored again at once.
		tap(grid, "lake");
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertEquals("lake", pref.getString("pref_scene_template_select_key", ""));
	}

	@Test
	public void withoutACardTheSceneTabLeavesTheEffectsToChooseFrom() throws Exception {
		CameraMain camera = CameraScreen.start().get();
		// Storage is reported removed only after the camera has started, so the scene tab opens
		// with no card and its refresh view must be gone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CameraScreen.tap(camera.findViewById(R.id.effectImageView));
		CameraScreen.tap(camera.findViewById(R.id.sceneTextView));
		assertEquals(View.GONE, camera.findViewById(R.id.refreshView).getVisibility());
		GridView effects = (GridView) camera.findViewById(R.id.gv_shutter_pop_content);
		// Tapping the effect grid's third child must set the camera mode to 2.
		CameraScreen.tap(effects.getChildAt(2));
		assertEquals(2, ComboPreferences.get(camera).getCameraMode());
	}
}
