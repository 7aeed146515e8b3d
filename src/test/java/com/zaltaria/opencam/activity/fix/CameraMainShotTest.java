package com.zaltaria.opencam.activity.fix;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainShotTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	@Test
	public void theShutterTakesAPhoto() throws Exception {
		final long start = System.currentTimeMillis();
		final CameraMain camera = CameraScreen.start().get();
		camera.findViewById(R.id.seekBarLayout).performClick();
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
				return p != null && p.getTokenMillis() >= start;
			}
		});
	}
}
