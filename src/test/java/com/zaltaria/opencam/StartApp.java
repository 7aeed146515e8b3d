/*
 * Launches one activity under Robolectric with a shadowed camera and a connected Wi-Fi network,
 * then draws its window and any dialog that is showing into one bitmap and saves it as a PNG. The
 * start method reads the target class and the extras from system properties and builds the intent.
 * It sets the activity up and drains the main looper, so work posted during startup has run. Only
 * then does it draw, so the picture shows the settled screen.
 */
package com.zaltaria.opencam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app: the manifest's launcher activity, or the one named by -Dactivity=CLASS, with
 * string extras from -Dextra.NAME=VALUE. Writes target/screens/SimpleName.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// ShadowCameraDevice.install() runs first, before the application context is used or any
		// activity is built.
		ShadowCameraDevice.install();
		Context context = RuntimeEnvironment.getApplication();
		// The device is on Wi-Fi, where the update library checks by itself.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A missing or empty property falls back to the package's launch intent. A non-empty one
		// is taken as a fully qualified class name resolved in this app's context.
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		// Every property whose key begins with "extra." becomes a string extra named by the rest
		// of the key. For example, -Dextra.log=hi gives the extra "log" with the value "hi".
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
			}
		}
		// The class is loaded from the intent's component, so a name that is not an Activity
		// subclass makes asSubclass throw ClassCastException here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		// Idling the main looper runs the messages posted during setup, so what gets drawn
		// includes layout and content posted after onResume.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = controller.get().getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which is known only after setup and
		// idling.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// A dialog has its own window, outside the decor view, so it is drawn over the bitmap
		// centred. For a 1080x1920 screen and an 800x600 dialog the canvas shifts by 140 and 660
		// before drawing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f,
					(bitmap.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The file is named after the activity's simple class name and resolved against the
		// working directory. mkdirs creates target/screens when it is absent.
		File out = new File("target/screens/" + cls.getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		OutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("StartApp: " + cls.getName() + " started, screenshot " + out.getPath());
	}
}
