/*
 * Runs the update library against a local HTTP server from stubserver.UpdateServer, which serves a
 * properties file with the newest versionCode, and records which UpdateInterface callbacks fire.
 * The check runs on a worker thread and posts its outcome to the main looper. waitForOutcome
 * therefore polls until the paused looper has work, then runs it. Network state is faked through
 * Robolectric's ConnectivityManager shadow, and any server started is stopped after each test.
 */
package us.dormelia.android.updateonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.UpdateServer;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.dormelia.android.updateonline.util.PropertiesUtil;

@RunWith(RobolectricTestRunner.class)
public class UpdateLibraryTest {

	/**
	 * Server of the current test, or null if the test started none.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			// Stopped with no delay so no server is left running into the next test.
			server.stop(0);
		}
	}

	/** Serves the newest versionCode and points the library's update url at the server. */
	public static HttpServer startServer(Context context, int versionCode) throws IOException {
		// The update url uses the port the server actually bound, read back from getAddress.
		HttpServer server = UpdateServer.start(0, writeLatest(versionCode));
		// The update url is set on the bean PropertiesUtil returns for this context.
		PropertiesUtil.getPropertiesBean(context)
				.setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update");
		return server;
	}

	static File writeLatest(int versionCode) throws IOException {
		// Every call writes the same path; the first test rewrites it with versionCode 1 while the
		// server still runs and expects no update.
		File file = new File("target/update-test/latest.properties");
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		// Keys are versionCode, feature, bugfix and url; the tests expect feature as the offer's
		// title, bugfix as its text and url as its path.
		out.write("versionCode=" + versionCode + "\nfeature=OpenCam 2.0\nbugfix=Sharper previews\n"
				+ "url=http://127.0.0.1/opencam.apk\n");
		out.close();
		return file;
	}

	/**
	 * Lets the main looper run the library's handler once its worker has posted the outcome; false
	 * if nothing was posted.
	 */
	public static boolean waitForOutcome() throws InterruptedException {
		// Real time, not virtual, because the worker thread runs on its own: the loop sleeps in 20
		// ms steps, for at most 20 seconds, while the main looper stays idle.
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// If the deadline passed with the looper still idle, posted is false.
		boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
		// Running the looper delivers the posted outcome to the callbacks before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return posted;
	}

	public static void setNetwork(Context context, int type) {
		// A negative type clears the active network; any other type becomes an active, connected
		// network.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void manualUpdateReportsTheOfferOnlyForAnOlderVersion() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		setNetwork(activity, ConnectivityManager.TYPE_WIFI);
		// The server offers versionCode 2, and the check is expected to report an update.
		server = startServer(activity, 2);
		Recorder recorder = new Recorder();

		UpdateManager.ManualUpdate(activity, recorder);
		waitForOutcome();
		// start comes before the outcome, and the offer carries feature, bugfix and url from the
		// file.
		assertEquals("[start, updateOutThread]", recorder.events.toString());
		assertEquals("OpenCam 2.0", recorder.offer.getTitle());
		assertEquals("Sharper previews", recorder.offer.getContext());
		assertEquals("http://127.0.0.1/opencam.apk", recorder.offer.getPath());

		// With versionCode 1 served, the same check reports no update.
		writeLatest(1);
		recorder.events.clear();
		UpdateManager.ManualUpdate(activity, recorder);
		waitForOutcome();
		assertEquals("[start, noUpdateOutThread]", recorder.events.toString());
	}

	@Test
	public void manualUpdateWithoutNetworkSaysNoWifi() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		setNetwork(activity, -1);
		Recorder recorder = new Recorder();

		UpdateManager.ManualUpdate(activity, recorder);
		// Without a network the call stops at noWifi at once, with no start and no waiting.
		assertEquals("[noWifi]", recorder.events.toString());
	}

	@Test
	public void sampleActivityChecksSilentlyOnWifi() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		setNetwork(context, ConnectivityManager.TYPE_WIFI);
		server = startServer(context, 2);

		// Starting the sample activity on Wi-Fi triggers a check; it must get an answer without
		// showing any dialog.
		Robolectric.buildActivity(Update_onlineActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The message names what was expected if nothing was posted within the wait.
		assertTrue("the check answered", waitForOutcome());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Several callbacks add their name to events in call order, and updateOutThread also keeps the
	 * offer; the rest do nothing.
	 */
	static class Recorder implements UpdateInterface {
		final List<String> events = new ArrayList<String>();
		UpdateReturnBean offer;

		public void onGetUpdatedInformation() {
			events.add("start");
		}

		public void updateInThread(UpdateReturnBean updateBean) {
			events.add("updateInThread");
		}

		public void updateOutThread(UpdateReturnBean updateBean) {
			offer = updateBean;
			events.add("updateOutThread");
		}

		public void noUpdateInThread() {
		}

		public void noUpdateOutThread() {
			events.add("noUpdateOutThread");
		}

		public void beforeShow() {
		}

		public void fail() {
			events.add("fail");
		}

		public void isCmwap() {
			events.add("isCmwap");
		}

		public void noWifi() {
			events.add("noWifi");
		}

		public void onGetUpdatedInformationOK() {
		}
	}
}
