/*
 * Checks BaseCamera with ShadowCameraDevice registered and installed before each test, reading
 * what Robolectric's ShadowCamera records. Opening by camera type picks the device id, parameters
 * round-trip through getParameters and setParameters, and reopening another camera brings that
 * device's own parameters. The focus test wires a FocusManager to the opened camera and logs its
 * listener calls, showing that touches do nothing while the static closeAutoFocus switch is set
 * and act again after openAutoFocus.
 */
package com.zaltaria.opencam.activity.fix.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.zaltaria.opencam.ShadowCameraDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class BaseCameraTest {

	/**
	 * JUnit builds a new test instance for each test, so every test starts with its own
	 * BaseCamera.
	 */
	private final BaseCamera camera = new BaseCamera();

	@Before
	public void cameras() {
		ShadowCameraDevice.install();
	}

	@Test
	public void opensBackThenFrontAndAppliesFlashAndFocus() {
		// BACK must open device id 0 and FRONT id 1, as getLastOpenedCameraId shows.
		camera.open(BaseCamera.CameraType.BACK);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		BaseParam param = camera.getParameters();
		param.setFlashMode("on");
		param.setFocusMode("macro");
		camera.setParameters(param);
		assertEquals("on", camera.getParameters().getFlashMode());
		assertEquals("macro", camera.getParameters().getFocusMode());

		camera.open(BaseCamera.CameraType.FRONT);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(BaseCamera.CameraType.FRONT, camera.getCameraType());
		// A flash mode of auto after reopening on the front shows that the on set for the back
		// camera does not carry over.
		assertEquals("auto", camera.getParameters().getFlashMode());
	}

	@Test
	public void touchFocusWaitsWhileAPopupHasClosedAutoFocus() {
		camera.open(BaseCamera.CameraType.BACK);
		final StringBuilder shown = new StringBuilder();
		FocusManager focus = new FocusManager("auto", new FocusManager.Listener() {
			public void showStart() {
				shown.append("start ");
			}

			public void showSuccess(boolean continuousFocus) {
				shown.append("success ");
			}

			public void showFail(boolean continuousFocus) {
				shown.append("fail ");
			}

			public void clear() {
			}

			public void onSetFocusArea(int x, int y, int previewW, int previewH) {
				shown.append("area ");
			}

			public void onResetFocusArea() {
			}

			public Point getFocusSize() {
				return new Point(100, 100);
			}

			public void onSetFocusSize(int x, int y) {
			}
		});
		focus.setCamera(camera);
		assertEquals("auto", focus.getFocusMode());

		// closeAutoFocus and openAutoFocus are static, so the switch holds across FocusManager
		// instances; the test leaves it open.
		FocusManager.closeAutoFocus();
		// A touch at (300, 200) in a 640×480 preview reaches no listener while closed; after
		// opening, the same touch must set the area and then start focusing.
		focus.onTouch(300, 200, 640, 480);
		assertEquals("", shown.toString());

		FocusManager.openAutoFocus();
		focus.onTouch(300, 200, 640, 480);
		assertEquals("area start ", shown.toString());
	}
}
