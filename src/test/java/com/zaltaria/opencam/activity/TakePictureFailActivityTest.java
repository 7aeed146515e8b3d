/*
 * Starts TakePictureFailActivity through startMe with a message resource. It checks that the
 * activity shows that message in a dialog whose yes button dismisses the dialog and finishes the
 * activity. The texts are looked up with CameraScreen.find in the dialog window's decor view,
 * because the dialog is outside the activity's own view tree.
 */
package com.zaltaria.opencam.activity;

import com.zaltaria.opencam.CameraScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.opencam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TakePictureFailActivityTest {

	@Test
	public void showsTheMessageAndItsButtonFinishes() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TakePictureFailActivity.startMe(host, R.string.str_take_picture_failed_msg);
		// The intent startMe sent is captured and reused, so the message id travels through the
		// real extras.
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(TakePictureFailActivity.class, started).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View window = dialog.getWindow().getDecorView();
		assertTrue(CameraScreen.find(window, TextView.class,
				activity.getString(R.string.str_take_picture_failed_msg)) != null);
		// Before the button is clicked, the activity stays open behind the dialog.
		assertEquals(false, activity.isFinishing());

		CameraScreen.find(window, TextView.class, activity.getString(R.string.api_yes)).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
	}
}
