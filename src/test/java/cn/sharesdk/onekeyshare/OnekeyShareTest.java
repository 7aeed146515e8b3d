package cn.sharesdk.onekeyshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnekeyShareTest {

	@Test
	public void showOffersTheImageFileToTheShareChooser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OnekeyShare share = new OnekeyShare();
		share.setTitle("Share");
		share.setText("OpenCam");
		share.setImagePath("/sdcard/sandbox/1/share.jpg");
		share.show(activity);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file:///sdcard/sandbox/1/share.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("OpenCam", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
